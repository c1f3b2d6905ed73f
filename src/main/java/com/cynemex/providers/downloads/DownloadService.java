/*
 * Drains pending download rows on one background thread. Each pass queries the lowest-id PENDING
 * row, streams its URL into the destination file and writes SUCCESSFUL or FAILED back through the
 * provider, so no row is picked twice. When a query finds nothing pending, the service stops
 * itself, and the next start command creates a fresh worker.
 */
package com.cynemex.providers.downloads;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches each pending download into external storage on a worker thread, recording its progress
 * in the provider, and stops itself when none is left.
 */
public class DownloadService extends Service {
	private static final String TAG = "DownloadService";
	private Thread mWorker;
	private Uri mUri;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mUri = DownloadManager.getContentUri(getPackageName());
		// While the worker is alive, nothing new starts; its loop queries again after each
		// download and so picks up rows added in the meantime.
		if (mWorker == null || !mWorker.isAlive()) {
			mWorker = new Thread(new Runnable() {
				public void run() {
					downloadPending();
				}
			});
			mWorker.start();
		}
		// The system does not recreate the service after killing it, and pending rows wait for the
		// next start.
		return START_NOT_STICKY;
	}

	private void downloadPending() {
		while (true) {
			Cursor cursor = getContentResolver().query(mUri,
					new String[] { DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI,
							DownloadManager.COLUMN_DESTINATION },
					DownloadManager.COLUMN_STATUS + "=?",
					new String[] { String.valueOf(DownloadManager.STATUS_PENDING) },
					DownloadManager.COLUMN_ID);
			if (!cursor.moveToFirst()) {
				cursor.close();
				stopSelf();
				return;
			}
			long id = cursor.getLong(0);
			String src = cursor.getString(1);
			String destination = cursor.getString(2);
			cursor.close();
			ContentValues values = new ContentValues();
			values.put(DownloadManager.COLUMN_STATUS, download(id, src, destination)
					? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
			update(id, values);
		}
	}

	/**
	 * Gives true only after the whole body is written; a non-200 reply or an IOException gives
	 * false, and the IOException path also deletes the file.
	 */
	private boolean download(long id, String src, String destination) {
		File file = new File(destination);
		if (file.isDirectory()) {
			// A directory destination gets the shared default name if one is set, or else a name
			// guessed from the URL.
			String name = Constants.DEFAULT_DL_FILENAME != null ? Constants.DEFAULT_DL_FILENAME
					: URLUtil.guessFileName(src, null, null);
			file = new File(file, name);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(src).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "HTTP " + conn.getResponseCode() + " for " + src);
				return false;
			}
			ContentValues values = new ContentValues();
			values.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_RUNNING);
			// This is -1 when the server sends no length, and DownloadList then shows no total.
			values.put(DownloadManager.COLUMN_TOTAL_BYTES, conn.getContentLengthLong());
			update(id, values);
			long done = 0, reported = 0;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[64 * 1024];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// reported starts at 0, so the first chunk always reports, and later chunks
					// report at most about twice a second. The reused values also resend RUNNING
					// and the total each time.
					if (System.currentTimeMillis() - reported > 500) {
						reported = System.currentTimeMillis();
						values.put(DownloadManager.COLUMN_CURRENT_BYTES, done);
						update(id, values);
					}
				}
			}
			// Stores the final count, which the throttled updates may have skipped.
			values.put(DownloadManager.COLUMN_CURRENT_BYTES, done);
			update(id, values);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "download failed: " + src, e);
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void update(long id, ContentValues values) {
		getContentResolver().update(mUri, values, DownloadManager.COLUMN_ID + "=?",
				new String[] { String.valueOf(id) });
	}
}
