/*
 * Sends one ping for the named ringtone on its own thread through RingtoneApi.pingRingtone, using
 * the context given at construction.
 */
package com.zaltatro.android.ringtone.task;

import android.content.Context;

import java.io.IOException;

import com.zaltatro.android.ringtone.data.RingtoneApi;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class DataSaveThread extends Thread{

	private String name;
	private Context context;
	public DataSaveThread(String str,Context cxt){
		name = str;
		context = cxt;
	}
	
	@Override
	public void run() {
		// Timeout, IO and JSON failures are only printed, so the thread ends without retrying or
		// reporting a result.
		try {
			RingtoneApi api = new RingtoneApi();
			api.pingRingtone(context, name);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
