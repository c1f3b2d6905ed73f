/*
 * Turns a Request into a new provider row and returns its id. The row carries the source URI, an
 * optional title, the destination path and status PENDING, which is the state DownloadService
 * looks for, while the byte counts take the table's defaults.
 */
package com.cynemex.providers.downloads;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Queues downloads as rows of the app's downloads provider, for DownloadService to fetch.
 */
public class DownloadManager {
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_URI = "uri";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DESTINATION = "destination";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_CURRENT_BYTES = "current_bytes";
	public static final String COLUMN_TOTAL_BYTES = "total_bytes";

	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	private ContentResolver mResolver;
	private Uri mBaseUri;

	public DownloadManager(ContentResolver resolver, String packageName) {
		mResolver = resolver;
		mBaseUri = getContentUri(packageName);
	}

	public static Uri getContentUri(String packageName) {
		return Uri.parse("content://" + packageName + ".downloads/downloads");
	}

	public long enqueue(Request request) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_URI, request.mUri.toString());
		// A null title stays null, and DownloadList then shows a name guessed from the URI.
		values.put(COLUMN_TITLE, request.mTitle == null ? null : request.mTitle.toString());
		values.put(COLUMN_DESTINATION, request.mDestination);
		values.put(COLUMN_STATUS, STATUS_PENDING);
		// The inserted URI ends in the new row id, which parseId reads back.
		return ContentUris.parseId(mResolver.insert(mBaseUri, values));
	}

	public static class Request {
		private Uri mUri;
		private CharSequence mTitle;
		private String mDestination;

		public Request(Uri uri) {
			mUri = uri;
		}

		public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// Resolves under the external storage root with dirType as a folder name; if the
			// result is an existing directory, the service adds a file name inside it.
			File dir = new File(Environment.getExternalStorageDirectory(), dirType);
			mDestination = new File(dir, subPath).getAbsolutePath();
			return this;
		}

		public Request setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}
	}
}
