/*
 * Lists the file names found in the My_Video folder on external storage, and on a tap asks the
 * system to open the chosen file as video. onCreate fills the files array, and the click handler
 * reads it.
 */
package com.cynemex;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

/**
 * Lists the downloaded files in My_Video; tapping one plays it.
 */
public class FileListActivity extends ListActivity {
	/**
	 * Kept in the same order as the adapter rows, so a list position indexes it directly.
	 */
	File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File dir = new File(Environment.getExternalStorageDirectory(), "My_Video");
		files = dir.listFiles();
		// listFiles gives null when the folder is missing or unreadable, and an empty array then
		// shows an empty list.
		if (files == null) {
			files = new File[0];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (File file : files) {
			adapter.add(file.getName());
		}
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(files[position]), "video/*");
		startActivity(intent);
	}
}
