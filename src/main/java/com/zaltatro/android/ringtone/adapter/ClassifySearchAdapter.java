/*
 * List adapter that shows one text row per item, using the item's name as a PlayHistory; setItems
 * swaps in the list and redraws, and getView reuses row views through a ViewHolder kept in each
 * view's tag.
 */
package com.zaltatro.android.ringtone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.model.PlayHistory;

import java.util.ArrayList;

public class ClassifySearchAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private ArrayList items = null;
	
	public ClassifySearchAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setItems(ArrayList items) {
		// A null list keeps the previous items but still triggers a redraw.
		if (items != null) {
			this.items = items;
		}

		notifyDataSetChanged();
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		//若传入的convertView为空，即没有进行缓存
		if (convertView == null || (holder = (ViewHolder)convertView.getTag()) == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ringtone_activity_classify_search_item, null);
			holder.label = (TextView)convertView.findViewById(R.id.classify_search_item_txt);
			convertView.setTag(holder);                   
		}

		// Items are cast to PlayHistory here, so setItems must be given a list of PlayHistory
		// objects.
		holder.label.setText(((PlayHistory) items.get(position)).getName().toString());
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView label;
		
	}
}
