package com.zaltatro.android.ringtone.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.ringtone.activity.ManageDetailActivity;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.model.RingtoneDetail;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of a manage detail list (the activity's item list, of one type), each tagged with a
 * ListItemHolder that carries its ringtone.
 */
public class ManageDetailAdapter extends BaseAdapter {
	Handler handler;
	ManageDetailActivity activity;
	ArrayList items;
	String type;
	private LayoutInflater inflater;
	private HashMap<Integer, Ringtone> selectedMap = new HashMap<Integer, Ringtone>();

	public ManageDetailAdapter(Handler handler, ManageDetailActivity activity, ArrayList items, String type) {
		this.handler = handler;
		this.activity = activity;
		this.items = items;
		this.type = type;
		this.inflater = LayoutInflater.from(activity);
	}

	/** The items of the colour-ringtone type. */
	public ArrayList<RingtoneDetail> getToneList() {
		return items;
	}

	/** Rows chosen for a batch delete, by position. */
	public HashMap<Integer, Ringtone> getSelectedMap() {
		return selectedMap;
	}

	public void removeSelected(int position) {
		selectedMap.remove(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ListItemHolder holder;
		if (view == null) {
			view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder = new ListItemHolder();
			view.setTag(holder);
		} else {
			holder = (ListItemHolder) view.getTag();
		}
		holder.ringtone = (Ringtone) items.get(position);
		((TextView) view).setText(holder.ringtone.getGenre());
		return view;
	}

	public static class ListItemHolder {
		public Ringtone ringtone;
	}
}
