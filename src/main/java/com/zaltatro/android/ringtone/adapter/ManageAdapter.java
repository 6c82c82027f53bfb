package com.zaltatro.android.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.activity.ManageDetailActivity;
import com.zaltatro.android.ringtone.activity.SelectMusicxActivity;
import com.zaltatro.android.ringtone.activity.SettingActivity;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.model.RingtoneDetail;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Rows of the manage page, over the caller's list of manage_strings entries. The colour-ringtone
 * entry (the third) shows the current default tone; when it is in the list it leads, the order in
 * which ManageItemClickListener maps the rows for channel "cmm". As the page's item listener it
 * opens what a tapped entry names (ManageFragment; ManageActivity has its own listener).
 */
public class ManageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context context;
	Activity activity;
	Handler handler;
	private ArrayList<String> items;

	/**
	 * The last argument is ignored. Note the argument order differs from the other constructor.
	 */
	public ManageAdapter(Context context, Handler handler, Activity activity, ArrayList<String> items, Object unused) {
		this(context, activity, items, handler);
	}

	public ManageAdapter(Context context, Activity activity, ArrayList<String> items, Handler handler) {
		this.context = context;
		this.activity = activity;
		this.items = items;
		this.handler = handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The sound the phone now uses for the slot (1 call, 2 message, 4 alarm: the RingtoneManager
	 * types), or null when there is none: the app's own record when the file is one of its
	 * ringtones, else one made from the media store row.
	 */
	public static Ringtone getRingtoneByType(int type, Context context) {
		// Null when the slot has no sound set.
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
		if (uri == null) {
			return null;
		}
		// Columns are read by index below: 0 _id, 1 title, 2 _data, 3 _size, 4 duration.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] {"_id", "title", "_data", "_size", "duration"}, null, null, null);
		if (cursor == null) {
			return null;
		}
		Ringtone ringtone = null;
		if (cursor.moveToFirst()) {
			// The app's database is matched by file path first.
			ringtone = RingtoneDatabase.getSongByPath(context, cursor.getString(2));
			if (ringtone == null) {
				ringtone = new Ringtone();
				ringtone.setId(cursor.getString(0));
				ringtone.setSong(cursor.getString(1));
				ringtone.setPath(cursor.getString(2));
				ringtone.setSize(cursor.getLong(3));
				// Duration is in milliseconds, cut down by integer division. For example, 30500
				// becomes 30.
				ringtone.setDuration(cursor.getInt(4) / 1000);
			}
		}
		// Closed on every path that got a cursor, including an empty result.
		cursor.close();
		return ringtone;
	}

	public static Ringtone getPendingRingtone(int type, Context context) {
		return getRingtoneByType(type, context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		// With more than three entries the rows are reordered: row 0 shows entry 2 (colour
		// ringtone), then entries 0, 1 and 3. The table has four slots, so this assumes exactly
		// four entries.
		return items.size() > 3 ? items.get(new int[] {2, 0, 1, 3}[position]) : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.ringtone_manage_item, parent, false);
		String item = (String) getItem(position);
		((TextView) view.findViewById(R.id.title)).setText(item);
		// The colour row is found by its text against manage_strings[2], not by position. Other
		// rows get empty info, which also clears a recycled view.
		RingtoneDetail color = RingtonePrefs.getColorRingtone(context);
		boolean colorRow = item.equals(context.getResources().getStringArray(R.array.manage_strings)[2]);
		((TextView) view.findViewById(R.id.info)).setText(colorRow && color != null && color.getToneName() != null ? color.getToneName() : "");
		return view;
	}

	/** Position 0 is the list header with the call, message and alarm slots. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] entries = context.getResources().getStringArray(R.array.manage_strings);
		Intent intent = new Intent();
		// position - 1 skips the header. The tapped entry's index in manage_strings picks the
		// action, so the reordering in getItem never changes which page opens. On the header or an
		// unknown entry, nothing opens.
		switch (position > 0 ? Arrays.asList(entries).indexOf(getItem(position - 1)) : -1) {
		case 0:
			intent.setClass(activity, SelectMusicxActivity.class);
			// The event is logged on every tap that opens a page.
			MobclickAgent.onEvent(activity, "Manage_onClick", "make");
			break;
		case 1:
			intent.setClass(activity, ManageDetailActivity.class);
			intent.putExtra("type", "type_down");
			MobclickAgent.onEvent(activity, "Manage_onClick", "down");
			break;
		case 2:
			intent.setClass(activity, ManageDetailActivity.class);
			intent.putExtra("type", "type_color_ringtone");
			MobclickAgent.onEvent(activity, "Manage_onClick", "colorRingtone");
			break;
		case 3:
			intent.setClass(activity, SettingActivity.class);
			MobclickAgent.onEvent(activity, "Manage_onClick", "setting");
			break;
		default:
			return;
		}
		activity.startActivity(intent);
	}
}
