/*
 * Starts a download for the url and title passed as intent extras, then hands over to the download
 * list. onCreate starts DownloadService, registers a receiver that opens the list when a
 * notification click is broadcast, and enqueues the request. The request step itself opens the
 * list and finishes, so the activity closes right after it is created, and onDestroy unregisters
 * the receiver.
 */
package com.cynemex.providers.downloads.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.cynemex.providers.downloads.Constants;
import com.cynemex.providers.downloads.DownloadManager;
import com.cynemex.providers.downloads.DownloadService;

import java.io.File;

public class DownloadActivity extends Activity {

	String TAG = "DownloadActivity";
	DownloadManager mDownloadManager;
	private BroadcastReceiver mReceiver;
	private long downloadReference;

	String url, strTitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDownloadManager = new DownloadManager(getContentResolver(),
				getPackageName());
		Intent intent = this.getIntent();
		url = intent.getStringExtra("url");
		strTitle = intent.getStringExtra("title");
		
		startDownloadService();

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showDownloadList();
			}

		};
		registerReceiver(mReceiver, new IntentFilter(
				"android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));
		startDownload();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void startDownloadService() {
		Intent intent = new Intent();
		intent.setClass(this, DownloadService.class);
		startService(intent);
	}

	private void showDownloadList() {
		Intent intent = new Intent();
		intent.setClass(this, DownloadList.class);
		startActivity(intent);
		finish();
	}

	private void startDownload() {
		Uri srcUri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(srcUri);
		String fullPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/My_Video";
		File dir = new File(fullPath);
		// The My_Video folder is created first so the destination directory exists before the
		// request is queued.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		request.setDestinationInExternalPublicDir("/My_Video", "/");
		request.setTitle(strTitle);
		// This is a static field, so the title is shared by the whole process and each later
		// download overwrites it.
		Constants.DEFAULT_DL_FILENAME = strTitle;
		
		mDownloadManager.enqueue(request);
		Log.e(TAG, "Download URL" + srcUri);
		// This calls finish, so the activity ends as soon as the download is queued.
		showDownloadList();
	}

}
