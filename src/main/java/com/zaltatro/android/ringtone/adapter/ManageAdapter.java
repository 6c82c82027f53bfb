package com.zaltatro.android.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;

import com.zaltatro.android.ringtone.model.Ringtone;

import java.util.ArrayList;

/**
 * Rows of the manage page, one per entry of R.array.manage_strings, over the caller's list.
 */
public class ManageAdapter extends ArrayAdapter<String> {
	Activity activity;
	Handler handler;

	public ManageAdapter(Context context, Activity activity, ArrayList<String> items, Handler handler) {
		super(context, android.R.layout.simple_list_item_1, items);
		this.activity = activity;
		this.handler = handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The sound the phone now uses for the slot (1 call, 2 message, 4 alarm: the RingtoneManager
	 * types), read from the media store, or null when there is none.
	 */
	public static Ringtone getRingtoneByType(int type, Context context) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
		if (uri == null) {
			return null;
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] {
				MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.DURATION }, null, null, null);
		if (cursor == null) {
			return null;
		}
		Ringtone ringtone = null;
		if (cursor.moveToFirst()) {
			ringtone = new Ringtone();
			ringtone.setId(cursor.getString(0));
			ringtone.setGenre(cursor.getString(1));
			ringtone.setLyricsUrl(cursor.getString(2));
			ringtone.setSize(cursor.getLong(3));
			ringtone.setDuration(cursor.getInt(4) / 1000);
		}
		cursor.close();
		return ringtone;
	}
}
