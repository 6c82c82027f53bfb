/*
 * Shows a tabbed pager of recommendation pages built from a list of slots, read from a cached file
 * or fetched from the server. bindSearchViews wires the views and the network receiver, then posts
 * message 769, whose handler runs loadSlots. When the cache has no slots, loadSlots shows the
 * no-internet view and sends worker message 257, whose fetch caches any non-empty result and posts
 * 769 again. onClick moves the pager from a tab, and onPageSelected moves the tab highlight to
 * match. Each page change also compares three slot versions with stored ones and broadcasts a
 * refresh for each that differs.
 */
package com.zaltatro.android.ringtone.banner;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.data.RingtoneRemoteData;
import com.zaltatro.android.ringtone.model.ChartItem;
import com.zaltatro.android.ringtone.model.SearchResult;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.setting.DeviceInfo;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.sort.DataIdComparator;
import com.zaltatro.android.ringtone.widget.KGRecommendViewPager;
import com.zaltatro.framework.component.base.FragmentListPagerAdapter;
import com.zaltatro.framework.component.base.SearchDialogBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendFragment extends SearchDialogBase implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private FragmentListPagerAdapter pagerAdapter;
	private TextView bestHotTitle;
	private TextView packRingTitle;
	private TextView rbtRankingTitle;
	public KGRecommendViewPager viewPager;
	/**
	 * Resource id of the highlighted tab, or -1 until loadSlots builds the pages; resetTab ignores
	 * -1 because it matches no tab id.
	 */
	private int selectedTabId = -1;
	private LinearLayout radioGroup;
	private LinearLayout noInternetView;

	/**
	 * Set by every constructor call, so it holds the most recently created fragment; getInstance
	 * creates one only when none exists yet.
	 */
	private static RecommendFragment instance;
	/**
	 * Overwritten by the file read in loadSlots and by the fetch for message 257; the network
	 * receiver checks it for null to decide whether to fetch again.
	 */
	public SearchResult searchResult;
	private BroadcastReceiver networkReceiver = new RecommendNetworkReceiver(this);
	private View.OnClickListener noInternetClickListener = new RecommendNoInternetClickListener(this);
	/**
	 * Name of the file that caches a non-empty fetched slot list and that loadSlots reads back.
	 */
	public static String slotsFileName = "recommend_slots.data";


	public RecommendFragment() {
		super();
		instance = this;
	}

	/**
	 * Reuses the existing instance when there is one, and passes location to onIndexChanged on
	 * every call, new or reused.
	 */
	public static RecommendFragment getInstance(int location){
		if(instance == null){
			instance = new RecommendFragment();
		}
		instance.onIndexChanged(location);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_kgrecommend, null);
		initViews(view);

		// bindSearchViews needs getActivity() to register the receiver, so it runs only while the
		// fragment is attached.
		if (isAdded()) {
			bindSearchViews(view);
		}

		return view;

	}


	private void bindSearchViews(View view) {

		viewPager = (KGRecommendViewPager) view.findViewById(R.id.recommendPager);
		// Keeps up to three pages on each side alive, so moving between the tabbed pages does not
		// rebuild them.
		viewPager.setOffscreenPageLimit(3);

		bestHotTitle = (TextView) view.findViewById(R.id.rb_best_hot_title);
		packRingTitle = (TextView) view.findViewById(R.id.rb_pack_ring_title);
		rbtRankingTitle = (TextView) view.findViewById(R.id.rb_rbt_ranking_title);

		noInternetView = (LinearLayout) view.findViewById(R.id.no_internet_id);
		noInternetView.setOnClickListener(noInternetClickListener);

		radioGroup = (LinearLayout) view.findViewById(R.id.radio_group);

		setTitle("推荐");
		setBackVisible(false);
		setHelpVisible(false);
		setSearchVisible(false);

		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.check_network_state");
		// onDestroyView drops the receiver, and the next main screen reuses this instance.
		if (networkReceiver == null) {
			networkReceiver = new RecommendNetworkReceiver(this);
		}
		getActivity().registerReceiver(networkReceiver, filter);

		checkNetwork(activity);

		// Built through 769 once this view is in the main pager: the tab pages share the activity's
		// fragment manager, which must not be re-entered while it is adding this page.
		postEmptyMessage(769);
	}

	/**
	 * Runs from message 769. It rereads the cache file rather than using the fetched field, so a
	 * fetch that returned no slots, and so was not cached, leads back here to the no-internet view
	 * and another 257 fetch.
	 */
	private void loadSlots(View view) {
		searchResult = (SearchResult) NetworkUtil.readObject(activity, slotsFileName);
		if (searchResult == null || searchResult.getSlots() == null) {
			scheduleShowKeyboard();
			sendWorkerMessage(257);
			return;
		}
		// Every fetch chain (the start, each tap, the network receiver) ends here: the pages are
		// built once, and a second adapter would drop their views.
		if (viewPager.getAdapter() != null) {
			showSearchDialog();
			return;
		}
		ArrayList pageFragments = new ArrayList();
		DataIdComparator comparator = new DataIdComparator();
		List<ChartItem> slots = searchResult.getSlots();

		// Sorts the cached list in place. Page positions follow this order while the titles below
		// follow slot id, so tabs and pages line up only when the sort puts slot ids 1, 2, 3 at
		// positions 0, 1, 2.
		Collections.sort(slots, comparator);

		for (ChartItem p : slots) {
			// ctgType 2 gets BestHotFragment2, and any other value gets BestHotFragment.
			if (p.getCtgType() == 2) {
				pageFragments.add(BestHotFragment2.newInstance(this, p));
			} else {
				pageFragments.add(BestHotFragment.newInstance(this, p));
			}

			// Only slot ids 1 to 3 set a tab title. Other slots still add a page but change no
			// title.
			if (p.getSlotId() == 1) {
				bestHotTitle.setText(p.getTitle());
			} else if (p.getSlotId() == 2) {
				packRingTitle.setText(p.getTitle());
			} else if (p.getSlotId() == 3) {
				rbtRankingTitle.setText(p.getTitle());
			}
		}

		pagerAdapter = new FragmentListPagerAdapter(getActivity().getSupportFragmentManager(), pageFragments);
		viewPager.setAdapter(pagerAdapter);
		view.findViewById(R.id.rb_best_hot).setOnClickListener(this);
		view.findViewById(R.id.rb_pack_ring).setOnClickListener(this);
		view.findViewById(R.id.rb_rbt_ranking).setOnClickListener(this);

		// The page listener is attached only after setCurrentItem(0), so onPageSelected does not
		// run for the first page; the first tab is marked selected here instead.
		view.findViewById(R.id.rb_best_hot).setSelected(true);
		selectedTabId = R.id.rb_best_hot;
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		showSearchDialog();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MobclickAgent.onEvent(getActivity(), "page_recommend_click");
	}

	@Override
	protected void handleWorkerMessage(Message msg) {
		// 257 fetches the slots, caches them only when the list has at least one entry, and posts
		// 769 so loadSlots rereads the cache whether or not the fetch succeeded.
		switch (msg.what) {
			case 257:
				RingtoneRemoteData slotRqst = new RingtoneRemoteData();
				searchResult = slotRqst.loadSlotRecommend(activity, DeviceInfo.getCommonParams(activity));
				if (searchResult != null && searchResult.getSlots() != null && searchResult.getSlots().size() > 0) {
					NetworkUtil.writeObject(activity, slotsFileName, searchResult);
				}
				postEmptyMessage(769);
				break;
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
			case 769:
				this.loadSlots(getView());
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Tabs map to fixed pager positions 0, 1, 2; the highlight moves later in onPageSelected,
		// not here.
		switch (v.getId()) {
			case R.id.rb_best_hot:
				viewPager.setCurrentItem(0);
				break;
			case R.id.rb_pack_ring:
				viewPager.setCurrentItem(1);
				break;
			case R.id.rb_rbt_ranking:
				viewPager.setCurrentItem(2);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions above 2 match no case: the highlight stays on the previous tab and playback
		// keeps going, but the slot versions are still checked.
		if (getView() != null) {
			switch (position) {
				case 0:
					getView().findViewById(R.id.img_besthot_bottom_line).setVisibility(View.VISIBLE);
					resetTab(selectedTabId);
					View viewA = getView().findViewById(R.id.rb_best_hot);
					viewA.setSelected(true);
					selectedTabId = viewA.getId();
					// Playback is stopped on each switch to one of the three tabbed pages.
					PlaybackController2.stop();
					break;
				case 1:
					getView().findViewById(R.id.img_packring_bottom_line).setVisibility(View.VISIBLE);
					resetTab(selectedTabId);
					View viewB = getView().findViewById(R.id.rb_pack_ring);
					viewB.setSelected(true);
					selectedTabId = viewB.getId();
					PlaybackController2.stop();
					break;
				case 2:
					getView().findViewById(R.id.img_rbtranking_bottom_line).setVisibility(View.VISIBLE);
					resetTab(selectedTabId);
					View viewC = getView().findViewById(R.id.rb_rbt_ranking);
					viewC.setSelected(true);
					selectedTabId = viewC.getId();
					PlaybackController2.stop();
					break;

			}
			createHotSearchHeader();
		}
	}

	private void resetTab(int id) {
		if (getView() != null) {
			switch (id) {
				case R.id.rb_best_hot:
					getView().findViewById(R.id.rb_best_hot).setSelected(false);
					getView().findViewById(R.id.img_besthot_bottom_line).setVisibility(View.GONE);
					break;
				case R.id.rb_pack_ring:
					getView().findViewById(R.id.rb_pack_ring).setSelected(false);
					getView().findViewById(R.id.img_packring_bottom_line).setVisibility(View.GONE);
					break;
				case R.id.rb_rbt_ranking:
					getView().findViewById(R.id.rb_rbt_ranking).setSelected(false);
					getView().findViewById(R.id.img_rbtranking_bottom_line).setVisibility(View.GONE);
					break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling the field keeps a repeated call from unregistering the same receiver twice.
		if (networkReceiver != null) {
			getActivity().unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}

	/**
	 * Shows the pager and tab strip and hides the no-internet view; loadSlots calls it once slots
	 * are shown, and the receiver and the no-internet click call it before a refetch.
	 */
	final void showSearchDialog() {
		noInternetView.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
		radioGroup.setVisibility(View.VISIBLE);
	}

	/**
	 * Inverse of showSearchDialog, used on a cache miss: only the no-internet view is left
	 * visible.
	 */
	private void scheduleShowKeyboard() {
		setNetworkStateVisible(false);
		noInternetView.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);
		radioGroup.setVisibility(View.GONE);
	}
	
	/**
	 * Checks the three slot versions held in MyApplication against those stored under playDownKey,
	 * with one refresh action per slot.
	 */
	private void createHotSearchHeader() {
		 syncSlot(MyApplication.playDownKey, MyApplication.slot1VersionKey, MyApplication.slot1Version, "com.zaltatro.android.refresh_recommend_slot1");
		 syncSlot(MyApplication.playDownKey, MyApplication.slot2VersionKey, MyApplication.slot2Version, "com.zaltatro.android.refresh_recommend_slot2");
		 syncSlot(MyApplication.playDownKey, MyApplication.slot3VersionKey, MyApplication.slot3Version, "com.zaltatro.android.refresh_recommend_slot3");
	}
	
	/**
	 * Broadcasts action only when the stored and the current value are both non-empty and differ,
	 * then stores the current value so the same change is sent once. Example: stored "3" and
	 * current "4" stores "4" and broadcasts; stored "" with current "4" does nothing and stores
	 * nothing, so a first value is never written here.
	 */
	private void syncSlot(String fileName, String key, String value, String action) {
		String spValue = NetworkUtil.getString(fileName, activity, key, "");
		if (!TextUtils.isEmpty(spValue) && !TextUtils.isEmpty(value) && !TextUtils.equals(value, spValue)) {
			NetworkUtil.putString(fileName, activity, key, value);
			Intent intent = new Intent();
			intent.setAction(action);
			activity.sendBroadcast(intent);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
