/*
 * Persists the app's ringtone choices in two ways. Small values go to the private
 * SharedPreferences file "ringtonePref" and are written with commit; these are a counter, version
 * strings and the ids of the current call, message and alarm ringtones. Whole Ringtone or
 * RingtoneDetail objects go to named files through NetworkUtil.readObject and writeObject. The
 * "last" files hold the user's most recent choice per slot; StateThread and RingtoneStateManager
 * compare against them and then write the current id and object for slots that match.
 */
package com.zaltatro.android.ringtone.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.model.RingtoneDetail;

import java.util.Date;

/**
 * 存储数据到客户端，存入ringtonePref中
 * 
 */
public class RingtonePrefs {
	/**
	 * File names handed to NetworkUtil, one per slot for the current and the last chosen ringtone;
	 * each getter casts what is read back to the type its setter wrote.
	 */
	public static String messageFile = "message.data";
	public static String callFile = "call.data";
	public static String alarmFile = "alarm.data";
	private static String colorRingtoneFile = "colorringtones.data";
	public static String lastMessageFile = "lastmessage.data";
	public static String lastCallFile = "lastcall.data";
	public static String lastAlarmFile = "lastalarm.data";

	/**
	 * With nothing stored the current time is returned, so an unset date reads as now and changes
	 * between calls.
	 */
	public static long getRecommendDate(Context mContext) {
		SharedPreferences prefs =
				mContext.getSharedPreferences("ringtonePref", Context.MODE_PRIVATE);
		return prefs.getLong("recommend_date", new Date().getTime());
	}

	/**
	 * Adds one to the stored count (0 when unset) by a read followed by a commit.
	 */
	public static void incrementMineNum(Context mContext, int num) {
		int mineNum = getMineNum(mContext);
		mineNum += 1;
		setMineNum(mContext, mineNum);
	}

	public static void setMineNum(Context mContext, int mineNum) {
		SharedPreferences prefs =
				mContext.getSharedPreferences("ringtonePref", Context.MODE_PRIVATE);
		// commit writes synchronously before returning; the boolean it returns is ignored here and
		// in the other setters.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("mine_num", mineNum);
		editor.commit();
	}

	public static int getMineNum(Context mContext) {
		SharedPreferences prefs =
				mContext.getSharedPreferences("ringtonePref", Context.MODE_PRIVATE);
		return prefs.getInt("mine_num", 0);
	}

	public static void setDeclinedVersion(Context mContext, String version) {
		SharedPreferences prefs =
				mContext.getSharedPreferences("ringtonePref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The declined version is kept under the key "update_time_string"; with nothing stored the
		// getter returns an empty string.
		editor.putString("update_time_string", version);
		editor.commit();
	}

	public static String getDeclinedVersion(Context mContext) {
		SharedPreferences prefs =
				mContext.getSharedPreferences("ringtonePref", Context.MODE_PRIVATE);
		return prefs.getString("update_time_string", "");
	}

	public static void setLastAppVersion(Context mContext, String version) {
		SharedPreferences prefs =
				mContext.getSharedPreferences("ringtonePref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("last_app_version", version);
		editor.commit();
	}

	public static String getLastAppVersion(Context mContext) {
		SharedPreferences prefs =
				mContext.getSharedPreferences("ringtonePref", Context.MODE_PRIVATE);
		// Unlike getDeclinedVersion, this returns null when nothing is stored.
		return prefs.getString("last_app_version", null);
	}

	/**
	 * Current ids are written by StateThread and RingtoneStateManager when a slot is applied; each
	 * getter returns null when none is stored.
	 */
	public static void setCurrentCallId(Context mContext, String ringtoneID) {
		SharedPreferences prefs =
				mContext.getSharedPreferences("ringtonePref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("current_call_id", ringtoneID);
		editor.commit();
	}

	public static String getCurrentCallId(Context mContext) {
		SharedPreferences prefs =
				mContext.getSharedPreferences("ringtonePref", Context.MODE_PRIVATE);
		return prefs.getString("current_call_id", null);
	}

	public static void setCurrentMessageId(Context mContext, String ringtoneID) {
		SharedPreferences prefs =
				mContext.getSharedPreferences("ringtonePref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("current_message_id", ringtoneID);
		editor.commit();
	}

	public static String getCurrentMessageId(Context mContext) {
		SharedPreferences prefs =
				mContext.getSharedPreferences("ringtonePref", Context.MODE_PRIVATE);
		return prefs.getString("current_message_id", null);
	}

	public static void setCurrentAlarmId(Context mContext, String ringtoneID) {
		SharedPreferences prefs =
				mContext.getSharedPreferences("ringtonePref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("current_alarm_id", ringtoneID);
		editor.commit();
	}

	public static String getCurrentAlarmId(Context mContext) {
		SharedPreferences prefs =
				mContext.getSharedPreferences("ringtonePref", Context.MODE_PRIVATE);
		return prefs.getString("current_alarm_id", null);
	}

	/**
	 * The current ringtone objects per slot, written together with the current ids when a slot is
	 * applied.
	 */
	public static Ringtone getMessageRingtone(Context mContext) {
		return (Ringtone) NetworkUtil.readObject(mContext, messageFile);
	}

	public static void setMessageRingtone(Context mContext, Ringtone ringtone) {
		NetworkUtil.writeObject(mContext, messageFile, ringtone);
	}

	public static Ringtone getCallRingtone(Context mContext) {
		return (Ringtone) NetworkUtil.readObject(mContext, callFile);
	}

	public static void setCallRingtone(Context mContext, Ringtone ringtone) {
		NetworkUtil.writeObject(mContext, callFile, ringtone);
	}

	public static Ringtone getAlarmRingtone(Context mContext) {
		return (Ringtone) NetworkUtil.readObject(mContext, alarmFile);
	}

	public static void setAlarmRingtone(Context mContext, Ringtone ringtone) {
		NetworkUtil.writeObject(mContext, alarmFile, ringtone);
	}

  /**
   * The colour ringtone is a RingtoneDetail and uses a private file name, so only these two
   * methods reach it.
   */
  public static void setColorRingtone(Context mContext,RingtoneDetail ringtone) {
    NetworkUtil.writeObject(mContext, colorRingtoneFile, ringtone);
  }
  public static RingtoneDetail getColorRingtone(Context mContext) {
    return (RingtoneDetail) NetworkUtil.readObject(mContext, colorRingtoneFile);
  }
  
	/**
	 * These last-chosen files are what the id match in StateThread and RingtoneStateManager reads,
	 * so saveLastRingtone has to run before either of them.
	 */
	public static Ringtone getLastMessageRingtone(Context mContext) {
		return (Ringtone) NetworkUtil.readObject(mContext, lastMessageFile);
	}

	public static void setLastMessageRingtone(Context mContext,
			Ringtone ringtone) {
		NetworkUtil.writeObject(mContext, lastMessageFile, ringtone);
	}

	public static Ringtone getLastCallRingtone(Context mContext) {
		return (Ringtone) NetworkUtil.readObject(mContext, lastCallFile);
	}

	public static void setLastCallRingtone(Context mContext, Ringtone ringtone) {
		NetworkUtil.writeObject(mContext, lastCallFile, ringtone);
	}

	public static Ringtone getLastAlarmRingtone(Context mContext) {
		return (Ringtone) NetworkUtil.readObject(mContext, lastAlarmFile);
	}

	public static void setLastAlarmRingtone(Context mContext, Ringtone ringtone) {
		NetworkUtil.writeObject(mContext, lastAlarmFile, ringtone);
	}

	/** 保存最后设置过的铃声 */
	public static void saveLastRingtone(Context mContext, Ringtone ringtone) {
		// A ringtone flagged for several types (the "set as" dialog) is saved under each of them;
		// one with no type flag is not saved.
		if (ringtone.isCall())
			RingtonePrefs.setLastCallRingtone(mContext, ringtone);
		if (ringtone.isAlarm())
			RingtonePrefs.setLastAlarmRingtone(mContext, ringtone);
		if (ringtone.isMessage())
			RingtonePrefs.setLastMessageRingtone(mContext, ringtone);
	}
	
}
