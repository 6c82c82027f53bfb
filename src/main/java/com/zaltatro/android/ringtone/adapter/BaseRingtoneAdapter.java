/*
 * Abstract BaseAdapter base that keeps the construction Context in a protected field, so
 * subclasses such as RingtoneAdapter can reach it without passing it around.
 */
package com.zaltatro.android.ringtone.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.HashSet;

public abstract class BaseRingtoneAdapter extends BaseAdapter {

	protected Context context;
	private int limit = 10;
	private HashSet itemSet = new HashSet();

	public BaseRingtoneAdapter(Context context) {
		super();
		this.context = context;
	}

}
