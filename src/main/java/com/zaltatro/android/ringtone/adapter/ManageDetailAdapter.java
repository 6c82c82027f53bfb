package com.zaltatro.android.ringtone.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.activity.ManageDetailActivity;
import com.zaltatro.android.ringtone.dialog.DeleteRingtoneDialog;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.model.RingtoneDetail;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of ManageDetailActivity. For "type_color_ringtone" they are the user's colour ringtones
 * (toneList) with price and a mark on the current default (duration 1); "设置" makes one the
 * default through worker message 13 with arg1 = index + 1. For the other types they are the
 * activity's ringtones with their play state; "设置" posts message 6553 with the button, which is
 * tagged with the ringtone. "删除" asks first, then the dialog sends 10649 to the worker.
 */
public class ManageDetailAdapter extends BaseAdapter implements View.OnClickListener {

	/** Tag of a ringtone row; colour rows carry none. */
	public static class ListItemHolder {
		public Ringtone ringtone;
	}

	private Handler uiHandler;
	private ManageDetailActivity activity;
	private ArrayList items;
	private String type;
	private ArrayList<RingtoneDetail> toneList = new ArrayList<RingtoneDetail>();
	private HashMap<Integer, Ringtone> selectedMap = new HashMap<Integer, Ringtone>();

	public ManageDetailAdapter(Handler uiHandler, ManageDetailActivity activity, ArrayList items, String type) {
		this.uiHandler = uiHandler;
		this.activity = activity;
		this.items = items;
		this.type = type;
	}

	public ArrayList<RingtoneDetail> getToneList() {
		return toneList;
	}

	public HashMap<Integer, Ringtone> getSelectedMap() {
		return selectedMap;
	}

	public void removeSelected(int position) {
		selectedMap.remove(position);
	}

	private boolean isColor() {
		return "type_color_ringtone".equals(type);
	}

	public int getCount() {
		// The row count follows the type. toneList starts empty and is filled by callers through
		// getToneList.
		return isColor() ? toneList.size() : items.size();
	}

	public Object getItem(int position) {
		return isColor() ? toneList.get(position) : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.ringtone_managedetail_item, parent, false);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView info = (TextView) view.findViewById(R.id.info);
		ImageView state = (ImageView) view.findViewById(R.id.playback_id);
		View set = view.findViewById(R.id.right_view);
		View delete = view.findViewById(R.id.isdelete);
		Object item = getItem(position);
		if (isColor()) {
			RingtoneDetail detail = (RingtoneDetail) item;
			title.setText(detail.getToneName());
			info.setText(detail.getPrice() + (detail.getDurationSeconds() == 1 ? "  当前默认" : ""));
			state.setVisibility(View.GONE);
			// Tag cleared because a recycled view may still carry a ringtone holder.
			view.setTag(null);
		} else {
			Ringtone ringtone = (Ringtone) item;
			title.setText(ringtone.getSong());
			info.setText(ringtone.getSinger());
			state.setImageResource(ringtone.getPlayState() == 1 ? R.drawable.ringtone_player_playing
					: ringtone.getPlayState() == 2 ? R.drawable.ringtone_player_loading_bg : R.drawable.ringtone_player_normal);
			// A new holder on each bind, so the tag always points at this row's ringtone.
			ListItemHolder holder = new ListItemHolder();
			holder.ringtone = ringtone;
			view.setTag(holder);
		}
		// Both buttons are tagged with the item itself. onClick finds it again with indexOf, which
		// uses equals, so equal items resolve to the first match.
		set.setTag(item);
		delete.setTag(item);
		set.setOnClickListener(this);
		delete.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Object item = v.getTag();
		if (v.getId() == R.id.isdelete) {
			// -1 when the item is no longer in the list.
			int position = isColor() ? toneList.indexOf(item) : items.indexOf(item);
			new DeleteRingtoneDialog(activity, item, type, activity.workerHandler, position).show();
		} else if (isColor()) {
			Message message = activity.workerHandler.obtainMessage(13);
			// The index is sent plus one. An item no longer in toneList gives 0.
			message.arg1 = toneList.indexOf(item) + 1;
			message.sendToTarget();
		} else {
			// The button view goes as obj. The receiver reads the ringtone from its tag.
			uiHandler.obtainMessage(6553, v).sendToTarget();
		}
	}
}
