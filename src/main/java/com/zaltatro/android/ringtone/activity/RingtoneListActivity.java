/*
 * Hosts one ringtone list fragment chosen from intent extras, then sets a title and back handling.
 * A pack-style fragment is used when ctgType is 2 and a chart name is present. Otherwise a search
 * or category list fragment is used and given the keyword, id and flags.
 */
package com.zaltatro.android.ringtone.activity;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.banner.PackRingtoneListFragment;
import com.zaltatro.android.ringtone.banner.RingtoneListFragment;

public class RingtoneListActivity extends BaseUmengActivity {
	private int ctId;
	private int ctgType;
	private boolean fromClassify;
	private String chartName;
	private String searchKeyword;
	private RingtoneListFragment searchFragment;
	private PackRingtoneListFragment chartFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		fromClassify = bundle.getBoolean("isFromRingtoneClassify");
		if (bundle.containsKey("chartname")) {
			chartName = bundle.getString("chartname");
		}
		// ctId and ctgType are read only for category entry; for a search they stay 0, so the pack
		// fragment is never chosen.
		if (fromClassify) {
			ctId = bundle.getInt("ctId");
			ctgType = bundle.getInt("ctgType");
		} else {
			searchKeyword = getIntent().getExtras().getString("search");
		}

		setContentView(getLayoutInflater().inflate(
				R.layout.ringting_activity_classify, null));
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// For example, ctgType 2 with chartname "Top" picks the pack fragment, while ctgType 2
		// without a chartname falls back to the list fragment.
		if (ctgType == 2 && null != chartName) {
			chartFragment = PackRingtoneListFragment
					.newInstance(this, ctId, chartName);
			transaction.add(R.id.search_result_view, chartFragment);
		} else {
			searchFragment = RingtoneListFragment.newInstance(this, searchKeyword,
					ctId, fromClassify, chartName);

			transaction.add(R.id.search_result_view, searchFragment);
		}
		transaction.commit();

		// A category screen uses the chart name as title, which can be null if no chartname extra
		// was given.
		if (fromClassify) {
			showTitle(chartName);
		} else {
			showSearchTitle();
		}
		setTitleClickListener(backListener);

	}

	public void showSearchTitle() {
		setTitleText(getResources().getString(
				R.string.classify_search_title_txt));
		setBackButtonVisible(true);
		setHelpButtonVisible(false);
	}

	public void showTitle(String title) {
		setTitleText(title);
		setBackButtonVisible(true);
		setHelpButtonVisible(false);
	}

	/** Tells the user the search or category gave no ringtones. */
	public void showEmptyTip(boolean show) {
		// Passing false does nothing; nothing here hides an already shown tip.
		if (show) {
			showToast("暂无相关铃声");
		}
	}

	public void hideSearchResult() {
		findViewById(R.id.search_result_view).setVisibility(View.GONE);
	}

	/**
	 * Field initializers run before onCreate, so this listener already exists when it is set in
	 * onCreate.
	 */
	private View.OnClickListener backListener = new StartupClickListener(
			this);

}
