/*
 * Adapts two parallel lists to two-line list rows, showing the type string above the extension
 * string at the same index. The row count comes from exts, so types must be at least as long.
 */
package com.cynemex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per found link: its type label above its extension.
 */
public class FileTypeAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> exts, types;

	public FileTypeAdapter(Context context, ArrayList<String> exts, ArrayList<String> types) {
		this.context = context;
		this.exts = exts;
		this.types = types;
	}

	public int getCount() {
		return exts.size();
	}

	/**
	 * The item handed back is the type string, not the extension.
	 */
	public Object getItem(int position) {
		return types.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the row the list passes back and inflates a new one only when there is none.
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) row.findViewById(android.R.id.text1)).setText(types.get(position));
		((TextView) row.findViewById(android.R.id.text2)).setText(exts.get(position));
		return row;
	}
}
