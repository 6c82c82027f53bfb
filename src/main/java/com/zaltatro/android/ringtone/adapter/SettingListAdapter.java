package com.zaltatro.android.ringtone.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.activity.SettingActivity;
import com.zaltatro.android.ringtone.setting.AppPaths;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of the settings list. Each row view carries its action as its id (0 about, 1 feedback,
 * 2 check update, 3 clear cache, -1 clear cache with no cached files), which
 * SettingItemClickListener switches on. Feedback is marked while a developer reply is unread,
 * check update while the last check found a newer version.
 */
public class SettingListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList items;
	private boolean hasNewReply;
	/**
	 * -1 until set, so no update mark shows.
	 */
	private int updateStatus = -1;

	public SettingListAdapter(Handler handler, SettingActivity activity, ArrayList items) {
		inflater = LayoutInflater.from(activity);
		this.items = items;
	}

	public void setHasNewReply(boolean hasNewReply) {
		this.hasNewReply = hasNewReply;
		notifyDataSetChanged();
	}

	/** The stored status of the last update check (0 = newer version). */
	public void setClickPosition(int status) {
		setUpdateStatus(status);
	}

	public void setUpdateStatus(int status) {
		updateStatus = status;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ringtone_setting_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText((String) items.get(position));
		// The marks depend on position, so items must keep feedback at 1 and check update at 2.
		boolean marked = (position == 1 && hasNewReply) || (position == 2 && updateStatus == 0);
		convertView.findViewById(R.id.new_i).setVisibility(marked ? View.VISIBLE : View.GONE);
		// The view id carries the action. It is reset on every bind because views are recycled.
		int id = position;
		if (position == 3) {
			// Checked on every bind of row 3. A missing directory makes list() return null,
			// treated like an empty one.
			String[] files = new File(AppPaths.CACHE_DIR).list();
			if (files == null || files.length == 0) {
				id = -1;
			}
		}
		convertView.setId(id);
		return convertView;
	}
}
