/*
 * Plain mutable holder for four strings that describe one video format. Nothing is checked or
 * derived, each field stays null until its setter runs, and setting one field never touches
 * another.
 */
package com.cynemex.Modal;

/**
 * One video format offered by the web API: quality, url, format and filename.
 */
public class VideoTools {
    private String quality, url, format, filename;

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
