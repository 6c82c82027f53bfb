/*
 * Shows a paging list of ringtones either for a category type or for a search keyword, as chosen
 * by useCategory in newInstance. onCreateView builds the adapter and views, asks the activity to
 * check the network and registers the play-state receiver. onActivityCreated shows cached category
 * rows, if there are any, and sends request 257. handleWorkerMessage serves 257 and 258: category
 * mode fetches by type and page and falls back to the cache, while search mode builds a search URL
 * for page 1 and then follows the cursor that each response returns. Results come back to
 * onHandleMessage as 513 or 514, or as 521 when there is none.
 */
package com.zaltatro.android.ringtone.banner;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.activity.RingtoneListActivity;
import com.zaltatro.android.ringtone.adapter.RingtoneListAdapter2;
import com.zaltatro.android.ringtone.dialog.LoadingDialog;
import com.zaltatro.android.ringtone.model.ListPageInfo;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.data.RingtoneMusicData;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.widget.XXListView;
import com.zaltatro.framework.component.base.WorkerThreadActivity;
import com.zaltatro.framework.component.prefs.UrlPrefs;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class RingtoneListFragment extends WorkerThreadActivity implements
		AbsListView.OnScrollListener, XXListView.LoadMoreListener {
	/**
	 * Last worker result; set to null at the start of each request and shared by the 257 and 258
	 * branches.
	 */
	private ListPageInfo result = null;
	private int pageIndex = 0;
	private int pageSize = 10;
	private Date lastUpdateTime;
	/**
	 * Returned as it is by hasMore(). Category mode sets it from the page total, and search mode
	 * from whether a next cursor exists.
	 */
	private boolean hasMore = true;
	RingtoneListAdapter2 adapter;
	XXListView listView;
	private int type;
	/**
	 * Used only when useCategory is false; it also chooses the footer text shown for an empty
	 * first page.
	 */
	private String searchKeyword = null;
	private String categoryName = "";
	private boolean useCategory;
	FragmentActivity activity;
	private LinearLayout noInternetView;
	/**
	 * Cursor URL from the last search response; an empty value or the text "null" means there is
	 * no further search page.
	 */
	private String nextPageUrl;
	private View.OnClickListener reloadListener = new RingtoneReloadClickListener(
			this);
	private ProgressBar refreshProgress;
	private BroadcastReceiver stateReceiver = new PlayStateReceiver(this);
	protected LoadingDialog loadingDialog;

	/**
	 * Every setting is stored in an instance field and must be set before onCreateView uses
	 * activity and categoryName.
	 */
	public static RingtoneListFragment newInstance(FragmentActivity activity,
			String keyword, int type, boolean useCategory, String categoryName) {
		RingtoneListFragment fragment = new RingtoneListFragment();
		fragment.searchKeyword = keyword;
		fragment.activity = activity;
		fragment.type = type;
		fragment.useCategory = useCategory;
		fragment.categoryName = categoryName;
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// adapter exists only if initViews ran during onCreateView.
		adapter.setHandler(messageHandler); // 关联主线程
		loadInitialData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_kgbesthotfragment, null);
		if (isAdded()) {
			initViews(view, inflater);
		}
		return view;
	}

	private void initViews(View view, LayoutInflater inflater) {
		adapter = new RingtoneListAdapter2(activity, categoryName);
		listView = (XXListView) view.findViewById(R.id.besthot_listview);
		listView.setLoadMoreListener(this);
		listView.setCurrentPage(1);
		// Both views are looked up in the activity's layout, so the activity must contain these
		// ids.
		noInternetView = (LinearLayout) activity.findViewById(R.id.no_internet_id);
		noInternetView.setOnClickListener(reloadListener);
		refreshProgress = (ProgressBar) activity
				.findViewById(R.id.ringtone_page_refreshing_img);
		listView.setPageSize(pageSize);
		listView.setAdapter(adapter);
		// Next, the host is cast to RingtoneListActivity to check the network, so the host must be
		// of that type.
		lastUpdateTime = refreshUpdateTime();
		((RingtoneListActivity) activity).checkNetwork(activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.ringtone.load_play");
		filter.addAction("com.zaltatro.android.check_network_state");
		filter.addAction("com.zaltatro.android.ringtone.load_down");
		// The receiver is registered on getActivity(), the same activity onDestroy unregisters it
		// from.
		getActivity().registerReceiver(stateReceiver, filter);
	}

	private Date refreshUpdateTime() {
		long updateDate = RingtonePrefs.getRecommendDate(activity);
		if (lastUpdateTime == null) {
			lastUpdateTime = new Date(updateDate);
		} else {
			lastUpdateTime.setTime(updateDate);
		}
		return lastUpdateTime;
	}

	/**
	 * Hides the no-network view and shows the result container; showEmptyView does the reverse and
	 * also shows the activity's empty tip.
	 */
	final void showResultList() {
		noInternetView.setVisibility(View.GONE);
		activity.findViewById(R.id.search_result_view).setVisibility(
				View.VISIBLE);
	}

	private void showEmptyView() {
		noInternetView.setVisibility(View.VISIBLE);
		((RingtoneListActivity) activity).findViewById(R.id.search_result_view)
				.setVisibility(View.GONE);
		((RingtoneListActivity) activity).showEmptyTip(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the field to null keeps a later onDestroy from unregistering a second time.
		if (stateReceiver != null) {
			getActivity().unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 513: // first page loaded
			List<Ringtone> list1 = (List<Ringtone>) msg.obj;
			// A non-empty first page replaces every row. An empty or null page keeps the current
			// rows and shows a footer text that depends on whether this is a keyword search.
			if (list1 != null && list1.size() > 0) {
				adapter.clearRingtones();
				adapter.addRingtones(list1);
				adapter.notifyDataSetChanged();
			} else {
				if (searchKeyword != null) {
					listView.showFooterMessage("没有找到相关铃声，换个关键词试试吧");
				} else
					listView.showFooterMessage("获取数据失败");
			}
			// Playback is released and the progress bar hidden after every first-page result.
			MyApplication.getInstance().releasePlayback();
			refreshProgress.setVisibility(View.GONE);
			break;
		case 514: // next page loaded
			List<Ringtone> morelist = (List<Ringtone>) msg.obj;
			if (morelist != null && morelist.size() > 0) {
				adapter.addRingtones(morelist);
			}
			listView.setLoading(false);
			if (adapter.getCount() <= pageSize)
				listView.setSelection(0);
			adapter.notifyDataSetChanged();

			// After each next-page result the view switches: with no rows the empty view is shown,
			// and with any rows the result list.
			if (adapter.getCount() <= 0) {
				showEmptyView();
			}
			if (adapter.getCount() > 0) {
				showResultList();
			}

			refreshProgress.setVisibility(View.GONE);

			break;
		case 515: // connection timeout
			// Error codes end the loading state and show a footer text, but leave the progress bar
			// as it is.
			listView.setLoading(false);
			listView.showFooterMessage("网络加载失败");

			break;
		case 516: // I/O error
			listView.setLoading(false);
			listView.showFooterMessage("程序异常");

			break;
		case 517: // JSON parse error
			listView.setLoading(false);
			listView.showFooterMessage("数据解析异常");

			break;
		case 518: // no more records
			listView.showFooterMessage("暂无更多");

			break;
		case 521: // no result from the first page request
			// Posted when a request ends with no result, for example when offline or when no
			// search cursor is left; the view shown depends only on whether rows are already
			// present.
			if (adapter.getCount() <= 0) {
				showEmptyView();
			}
			if (adapter.getCount() > 0) {
				showResultList();
			}
			refreshProgress.setVisibility(View.GONE);
			break;
		case 528: // show progress dialog
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
			}
			loadingDialog.showMessage("正在设置,请稍候...");
			break;
		case 529: // dismiss progress dialog
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleWorkerMessage(Message msg) {
		hasMore = true;
		result = null;
		switch (msg.what) {
		case 257: // load first page
			pageIndex = 1;
			try {
				// When offline, result stays null, so 521 is sent below and no page is requested.
				if (NetworkUtil.isNetworkAvailable(activity)) {
					if (useCategory) { // 第一页取当前数据
						RingtoneMusicData musicData = new RingtoneMusicData();
						result = musicData.fetchCtgMusic(activity, "0", type,
								pageIndex, pageSize);
						// A null fetch falls back to the cached page for this type.
						if (result == null) {
							result = musicData.loadCachedCtgMusic(activity,
									type, pageIndex);
						}
					} else {
						// Example with keyword x and pageSize 10: the search URL followed by
						// ?q=x&t=0&p=1&pn=10.
						String url = UrlPrefs.getPrefs().getSearchUrl()
								+ "?q="
								+ URLEncoder.encode(searchKeyword)
								+ "&t=0&p=" + pageIndex + "&pn=" + pageSize;
						result = new RingtoneMusicData()
								.loadMusicByUrl(url);
						// The cursor from this response becomes the URL of the next search page,
						// used by request 258.
						nextPageUrl = result.getCursor();
					}
				}
			} catch (ConnectTimeoutException e) {
				postEmptyMessage(515);
			} catch (IOException e) {
				postEmptyMessage(516);
			} catch (JSONException e) {
				postEmptyMessage(517);
			}
			// Example with pageSize 10: a total of 10 sets hasMore to true, 3 sets it to false,
			// and no result or a total of 0 sets it to true.
			if (result != null && result.getTotal() == pageSize) {
				hasMore = true;
			} else if (result != null && result.getTotal() > 0) {
				hasMore = false;
			} else {
				hasMore = true;
			}
			// A null result, whether from being offline or from an exception, sends 521 instead of
			// 513.
			if (result != null)
				postMessage(messageHandler.obtainMessage(513,
						result.getItems()));
			else
				messageHandler.sendEmptyMessage(521);
			break;
		case 258: // load next page
			try {
				if (NetworkUtil.isNetworkAvailable(activity)) {
					// Category mode uses the pageIndex set by loadNextPage or loadPage; search
					// mode ignores it and follows nextPageUrl.
					if (useCategory) {
						RingtoneMusicData musicData = new RingtoneMusicData();
						result = musicData.fetchCtgMusic(activity, "0", type,
								pageIndex, pageSize);
						if (result == null) {
							result = musicData.loadCachedCtgMusic(activity,
									type, pageIndex);
						}
					} else {
						// With no usable cursor, result stays null and 521 is sent.
						if (TextUtils.isEmpty(nextPageUrl)
								|| nextPageUrl.equals("null"))
							result = null;
						else {
							Logger.debug("9999", nextPageUrl);
							result = new RingtoneMusicData()
									.loadMusicByUrl(nextPageUrl);
							nextPageUrl = result.getCursor();
						}
					}
				} else {
					// Offline, category mode reads only this page from the cache, while search
					// mode leaves result null.
					if (useCategory)
						result = new RingtoneMusicData().loadCachedCtgMusic(
								activity, type, pageIndex);
				}
				if (result != null) {
					Message message = messageHandler.obtainMessage(
							514, result.getItems());
					messageHandler.sendMessage(message);
				} else {
					messageHandler.sendEmptyMessage(521);
				}
			} catch (ConnectTimeoutException e) {
				postEmptyMessage(515);
			} catch (IOException e) {
				postEmptyMessage(516);
			} catch (JSONException e) {
				postEmptyMessage(517);
			}

			// Category mode judges hasMore by the page total, as request 257 does. Search mode
			// judges it by whether a usable cursor remains, so a search stops once the server
			// returns no cursor or the text null.
			if (useCategory) {
				if (result != null && result.getTotal() == pageSize) {
					hasMore = true;
				} else if (result != null && result.getTotal() > 0) {
					hasMore = false;
				} else {
					hasMore = true;
				}
			} else {
				if (TextUtils.isEmpty(nextPageUrl) || nextPageUrl.equals("null"))
					hasMore = false;
				else
					hasMore = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only category mode shows cached page 1 first, and any error while reading that cache is
	 * ignored. Both modes then start the network load.
	 */
	public void loadInitialData() {
		if (useCategory) {
			ListPageInfo localResult = null;
			try {
				localResult = new RingtoneMusicData().loadCachedCtgMusic(
						activity, type, 1);
			} catch (Exception ignored) {
			}
			if (localResult != null && localResult.getTotal() > 0) {
				adapter.addRingtones(localResult.getItems());
				listView.setSelection(0);
				adapter.notifyDataSetInvalidated();
			}
		}
		startLoading();
	}

	public void startLoading() {
		// The progress bar stays visible until 513, 514 or 521 hides it.
		refreshProgress.setVisibility(View.VISIBLE);
		sendWorkerMessage(257);
	}

	public void loadNextPage() {
		// Example with pageSize 10: 20 rows give page 3.
		pageIndex = adapter.getCount() / pageSize + 1;
		listView.setCurrentPage(pageIndex);
		sendWorkerMessage(258);
	}

	@Override
	public void loadPage(int totalItemCount, int totalPage) {
		listView.setLoading(true);
		// Divides by the totalItemCount argument, not by pageSize; with 20 rows and a
		// totalItemCount of 10 this requests page 3.
		pageIndex = adapter.getCount() / totalItemCount + 1;
		listView.setCurrentPage(pageIndex);
		sendWorkerMessage(258);
	}

	@Override
	public boolean hasMore() {
		// Only the flag decides; the row count is not checked.
		return hasMore;
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scroll events and scroll-state changes are passed to the adapter unchanged.
		adapter.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		adapter.onScrollStateChanged(absListView, scrollState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end are reported under the same name in onResume and onPause.
		MobclickAgent.onPageStart("RingtoneListFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RingtoneListFragment");
	}
}
