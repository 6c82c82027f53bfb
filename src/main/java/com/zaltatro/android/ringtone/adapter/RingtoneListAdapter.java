package com.zaltatro.android.ringtone.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of the local music picker, one map per file under the keys given as from: the first key
 * holds the index letter code, shown as a letter header when it differs from the row above.
 */
public class RingtoneListAdapter extends SimpleAdapter implements SectionIndexer {

	private List<HashMap<String, Object>> rows;
	private String[] from;
	private int[] to;
	List items;

	public RingtoneListAdapter(Context context, Handler handler, int layout, String[] from, int[] to) {
		// Starts empty. addItem and reset change this list, which SimpleAdapter shows.
		this(context, new ArrayList<HashMap<String, Object>>(), layout, from, to);
	}

	private RingtoneListAdapter(Context context, List<HashMap<String, Object>> rows, int layout, String[] from, int[] to) {
		// The same list object is given to SimpleAdapter and kept here, so both always agree.
		super(context, rows, layout, from, to);
		this.rows = rows;
		this.from = from;
		this.to = to;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void addItem(HashMap<String, Object> item) {
		rows.add(item);
		notifyDataSetChanged();
	}

	public void reset() {
		rows.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView alpha = (TextView) view.findViewById(to[0]);
		// to[0] is the letter view bound from from[0]. It is hidden unless this row starts a new
		// letter.
		String letter = letterAt(position);
		alpha.setText(letter);
		// "-1" (no index letter) never gets a header.
		boolean header = !"-1".equals(rows.get(position).get(from[0]))
				&& (position == 0 || !letter.equals(letterAt(position - 1)));
		alpha.setVisibility(header ? View.VISIBLE : View.GONE);
		return view;
	}

	/** Upper-case first letter of the row's code, or "#" for none or a non-letter. */
	private String letterAt(int position) {
		Object code = rows.get(position).get(from[0]);
		String text = code == null ? "" : code.toString().trim();
		// For example, code "b12" gives "B", and " 7" or "" gives "#".
		if (text.length() > 0 && text.substring(0, 1).matches("[A-Za-z]")) {
			return text.substring(0, 1).toUpperCase();
		}
		return "#";
	}

	/** Position + 1 of the first row under the section letter (the side bar subtracts the 1), or -1. */
	@Override
	public int getPositionForSection(int section) {
		// section is compared as a char code, e.g. 'C' is 67. Linear scan from the top.
		for (int i = 0; i < rows.size(); i++) {
			if (letterAt(i).charAt(0) == section) {
				// For example, a first "C" row at position 4 returns 5.
				return i + 1;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
