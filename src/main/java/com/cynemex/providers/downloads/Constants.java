package com.cynemex.providers.downloads;

/**
 * Values shared by the download classes.
 */
public class Constants {
	/** File name for the downloads that follow; DownloadActivity sets it on each enqueue. */
	public static String DEFAULT_DL_FILENAME;
}
