package com.zaltatro.android.ringtone.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows from a list of maps: the value under from[i] goes to the view with id to[i] of the row
 * layout, through setViewValue for text, setChecked for a check box (a Boolean) and bindButton
 * for a button. The adapter keeps its own row list.
 */
public class RingtoneSimpleAdapter extends BaseAdapter {
	protected Handler handler;
	private LayoutInflater inflater;
	private List<Map> rows = new ArrayList<Map>();
	private int layout;
	private String[] from;
	private int[] to;

	public RingtoneSimpleAdapter(Context context, Handler handler, List data, int layout, String[] from, int[] to) {
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.rows.addAll(data);
		this.layout = layout;
		this.from = from;
		this.to = to;
	}

	public void addItem(Map row) {
		rows.add(row);
		notifyDataSetChanged();
	}

	/** Callers may be off the UI thread; the list shows the change at its next refresh. */
	public void clearItems() {
		rows.clear();
	}

	public void setItemValue(int position, String key, Object value) {
		rows.get(position).put(key, value);
		notifyDataSetChanged();
	}

	public void setItemChecked(int position, String key, boolean checked) {
		setItemValue(position, key, checked);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
		Map row = rows.get(position);
		for (int i = 0; i < to.length; i++) {
			View v = view.findViewById(to[i]);
			Object value = row.get(from[i]);
			if (v instanceof CheckBox) {
				((CheckBox) v).setChecked(Boolean.TRUE.equals(value));
			} else if (v instanceof Button) {
				bindButton((Button) v, position, value == null ? "" : value.toString());
			} else if (v instanceof TextView) {
				setViewValue((TextView) v, value == null ? "" : value.toString(), position);
			}
		}
		return view;
	}

	public void setViewValue(TextView view, String value, int position) {
		view.setText(value);
	}

	public void bindButton(Button button, int position, String value) {
	}
}
