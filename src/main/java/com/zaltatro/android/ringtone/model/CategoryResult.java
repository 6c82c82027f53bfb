/*
 * Holds the list from the server answer; getList returns that same list, or null until it is set.
 */
package com.zaltatro.android.ringtone.model;

import java.util.ArrayList;

/**
 * The ordered color ringtones of the user.
 */
public class CategoryResult extends BaseModel {
	private ArrayList<RingtoneDetail> list;

	public void setRingtoneDetails(ArrayList<RingtoneDetail> ringtoneDetails) {
		this.list = ringtoneDetails;
	}

	public ArrayList<RingtoneDetail> getList() {
		return list;
	}
}
