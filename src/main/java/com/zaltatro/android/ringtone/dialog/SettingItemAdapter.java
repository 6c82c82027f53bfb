/*
 * A list adapter for three fixed rows (call, notification and alarm), each stored as a map with
 * title, checked and type keys. The type string passed in decides which row starts checked, and
 * getView draws a filled or empty checkbox from it.
 */
package com.zaltatro.android.ringtone.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingItemAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<HashMap> items;

	public SettingItemAdapter(Context context, String type) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		loadItems(type);
	}

	/**
	 * Rows are added in the fixed order call, notification, alarm, with type 0, 1 and 2. type must
	 * be non-null. The values "28" through "32" check the call row, "33" checks notification and
	 * "34" checks alarm. For example, "33" checks only the second row, and any other value leaves
	 * all three unchecked.
	 */
	private void loadItems(String type) {
		items = new ArrayList();
		HashMap map = new HashMap();
		map.put("title", context.getResources().getString(R.string.setting_call));
		if (type.equals("28") || type.equals("29") || type.equals("30")|| type.equals("31")|| type.equals("32")) {
			map.put("checked", true);
		} else
			map.put("checked", false);
		map.put("type", 0);
		items.add(map);
		map = new HashMap();
		map.put("title", context.getResources().getString(R.string.setting_notification));
		if (type.equals("33")) {
			map.put("checked", true);
		} else
			map.put("checked", false);
		map.put("type", 1);
		items.add(map);
		map = new HashMap();
		map.put("title", context.getResources().getString(R.string.setting_alarm));
		if (type.equals("34")) {
			map.put("checked", true);
		} else
			map.put("checked", false);
		map.put("type", 2);
		items.add(map);
	}

	public List<HashMap> getItems() {
		return items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses convertView when one is given and reads its ViewHolder from the tag, so findViewById
	 * runs only for newly inflated rows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.dialog_setting_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ring_rb);
			holder.title = (TextView) convertView.findViewById(R.id.ring_type_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every map built in loadItems has a Boolean under "checked", so this unboxing never meets
		// a missing key for those rows.
		boolean checked = (Boolean) ((Map) items.get(position)).get("checked");
		if (checked) {
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_ringtone_checkbox));
		} else{
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_ringtone_checkbox_empty));
		}
		// The icon is made non-clickable so that it does not take clicks itself.
		holder.icon.setClickable(false);

		holder.title.setText((((Map) items.get(position)).get("title")).toString());
		return convertView;
	}

	/**
	 * Caches a row's icon and title views on the row through setTag.
	 */
	public static final class ViewHolder {
		public ImageView icon;
		public TextView title;
	}

}
