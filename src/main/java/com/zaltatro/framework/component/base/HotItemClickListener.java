/*
 * Item listener for the search dialog's list: it reads the text of the tapped row and passes it to
 * doSearch.
 */
package com.zaltatro.framework.component.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;

class HotItemClickListener implements AdapterView.OnItemClickListener {
	final SearchDialogBase owner;
	
	HotItemClickListener(SearchDialogBase owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		TextView textView = (TextView) view
				.findViewById(R.id.classify_search_item_txt);
		// Rows without this TextView, such as the header added by setupResultList, do nothing when
		// tapped.
		if (textView == null) {
			return;
		}
		owner.doSearch(textView.getText().toString());
	}
}
