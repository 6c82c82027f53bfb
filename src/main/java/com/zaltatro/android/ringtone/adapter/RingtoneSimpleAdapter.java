package com.zaltatro.android.ringtone.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Row maps bound to a row layout like a SimpleAdapter: the value under from[i] goes to the view
 * with id to[i]. Checkable views take a Boolean, Buttons go through bindButton and other
 * TextViews through setViewValue, so subclasses can change how a value is shown.
 */
public class RingtoneSimpleAdapter extends BaseAdapter {

	private List<Map> rows;
	private LayoutInflater inflater;
	private int layout;
	private String[] from;
	private int[] to;

	public RingtoneSimpleAdapter(Context context, Handler handler, List data, int layout, String[] from, int[] to) {
		// The rows are copied, so a list shared between adapters is never changed here.
		rows = new ArrayList<Map>(data);
		inflater = LayoutInflater.from(context);
		this.layout = layout;
		this.from = from;
		this.to = to;
	}

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int position) {
		return rows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are rebound fully: every to[i] is set on each call.
		View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
		Map row = rows.get(position);
		for (int i = 0; i < to.length; i++) {
			View v = view.findViewById(to[i]);
			// A missing key shows as empty text.
			Object value = row.get(from[i]);
			String text = value == null ? "" : value.toString();
			// Order matters. Button is a TextView, so it is tested before the TextView branch. A
			// CheckBox is both Checkable and Button, and takes the Checkable branch. A Checkable
			// is checked only for Boolean.TRUE, so null or the string "true" leaves it unchecked.
			if (v instanceof Checkable) {
				((Checkable) v).setChecked(Boolean.TRUE.equals(value));
			} else if (v instanceof Button) {
				bindButton((Button) v, position, text);
			} else if (v instanceof TextView) {
				setViewValue((TextView) v, text, position);
			}
		}
		return view;
	}

	public void setViewValue(TextView view, String value, int position) {
		view.setText(value);
	}

	public void bindButton(Button b, int index, String value) {
		b.setText(value);
	}

	public void addItem(Map row) {
		rows.add(row);
		notifyDataSetChanged();
	}

	// Called on the loading thread, so the list is told of it by the addItem calls that follow.
	public void clearItems() {
		rows.clear();
	}

	public void setItemValue(int position, String key, Object value) {
		// Writes into the row map. Only the list was copied, so this map is the caller's own
		// object.
		rows.get(position).put(key, value);
		notifyDataSetChanged();
	}

	public void setItemChecked(int position, String key, boolean checked) {
		// Stored as a Boolean, the type the Checkable branch expects.
		setItemValue(position, key, checked);
	}
}
