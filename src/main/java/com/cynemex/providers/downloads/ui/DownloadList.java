/*
 * Shows one entry per download row, ordered by id, as its title over a state string. A content
 * observer registered in onCreate rebuilds the whole list whenever the provider reports a change,
 * and onDestroy unregisters it.
 */
package com.cynemex.providers.downloads.ui;

import android.app.ListActivity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;

import com.cynemex.providers.downloads.DownloadManager;

/**
 * Lists every download with its title and state, kept current as the rows change.
 */
public class DownloadList extends ListActivity {
	private ArrayAdapter<String> mAdapter;
	private Uri mUri;
	private ContentObserver mObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUri = DownloadManager.getContentUri(getPackageName());
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		setListAdapter(mAdapter);
		// The Handler created here on the main thread makes onChange run there, where the adapter
		// may be changed.
		mObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				refresh();
			}
		};
		// Passing true also matches descendant URIs, such as a row URI with an id appended.
		getContentResolver().registerContentObserver(mUri, true, mObserver);
		refresh();
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(mObserver);
		super.onDestroy();
	}

	private void refresh() {
		Cursor cursor = getContentResolver().query(mUri,
				new String[] { DownloadManager.COLUMN_URI, DownloadManager.COLUMN_TITLE,
						DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_CURRENT_BYTES,
						DownloadManager.COLUMN_TOTAL_BYTES },
				null, null, DownloadManager.COLUMN_ID);
		mAdapter.clear();
		while (cursor.moveToNext()) {
			// Rows without a title show a name guessed from their source URI.
			String title = cursor.isNull(1) ? URLUtil.guessFileName(cursor.getString(0), null, null)
					: cursor.getString(1);
			mAdapter.add(title + "\n" + state(cursor.getInt(2), cursor.getLong(3), cursor.getLong(4)));
		}
		cursor.close();
	}

	private static String state(int status, long done, long total) {
		switch (status) {
		case DownloadManager.STATUS_PENDING:
			return "pending";
		case DownloadManager.STATUS_RUNNING:
			// For example, 1000 done of 5000 gives "running 1000 of 5000 bytes", and with total -1
			// it gives "running 1000 bytes".
			return "running " + done + (total > 0 ? " of " + total : "") + " bytes";
		case DownloadManager.STATUS_SUCCESSFUL:
			return "done";
		// Covers STATUS_FAILED and any status value not listed above.
		default:
			return "failed";
		}
	}
}
