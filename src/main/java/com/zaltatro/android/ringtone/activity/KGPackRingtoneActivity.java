/*
 * Shows one topic's ringtone pack as a pull-to-load list under a banner header, filling it first
 * from the local database and then from the network. The intent extras give the topic id, name,
 * banner URL and push origin, and both onCreate and onNewIntent end in loadFromDatabase, which
 * shows cached rows and then queues a first-page request. The worker thread handles message 257
 * (first page) and 258 (next page): it fetches from RingtoneApi, stores the results in
 * RingtoneDatabase, reads the page back from the database and posts it to the UI as 513 or 514.
 * Failures post 515 to 517, which show a footer message and then run the 521 handling. A scroll
 * listener fades the title bar background, and a broadcast receiver reacts to network, download
 * and play events.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaltatro.android.image.BannerImageLoader;
import com.zaltatro.android.image.callback.BitmapCallback;
import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.adapter.PackRingtoneAdapter;
import com.zaltatro.android.ringtone.data.RingtoneApi;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.model.PageResult;
import com.zaltatro.android.ringtone.recevier.KGRingDownRelativeBroadCastRecevier;
import com.zaltatro.android.ringtone.setting.ChannelUtil;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.widget.RingPullListView;
import com.zaltatro.framework.component.prefs.AppPrefs;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class KGPackRingtoneActivity extends BaseUmengActivity implements
		RingPullListView.LoadMoreListener {
	private BannerImageLoader imageLoader;
	PackRingtoneAdapter ringtoneAdapter;

	private Date updateDate;
	RingPullListView pullListView;
	View titleBarLine;
	/**
	 * currentPage is 1-based, and database reads use currentPage - 1 as their page index.
	 */
	private int currentPage = 0;
	/**
	 * pageSize is 5 and sets the database and network page length, the hasMore rules and the "last
	 * page" test in hasMore().
	 */
	private int pageSize = 5;
	/**
	 * Reset to true at the start of each worker message, then set from the fetched count.
	 * hasMore() reads it.
	 */
	private boolean hasMore = true;
	KGPackRingtoneActivity activity;
	private LinearLayout noInternetLayout;
	private ProgressBar refreshProgress;
	private String topicName;
	private int topicId;
	private int newIntentFlag = 0;
	private String bannerUrl;
	ImageView bannerImage;
	LinearLayout titleAlphaLayout;
	private boolean isFromPush;
	private RelativeLayout headerLayout;
	int titleBarHeight;
	int headerHeight;

	/**
	 * headerOffset is how far the list has scrolled in pixels, measured from the first visible
	 * child's top. It drives the title alpha.
	 */
	private int headerOffset = 0;
	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			pullListView.onScrollStateChanged(view, scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Both callbacks are passed on to pullListView first, so its own scroll handling still
			// runs alongside the fade.
			pullListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			int alpha = 255;
			int visibleCount = firstVisibleItem + visibleItemCount;
			int totalCount = firstVisibleItem + totalItemCount;
				// The starting value is titleBarHeight - headerHeight (50 dp - 60 dp, which is
				// negative). If no child is found it stays negative and gives alpha 0.
				headerOffset = titleBarHeight - headerHeight;
				if (totalItemCount > visibleItemCount) {
					// 可滚动
					if (visibleCount < totalCount && view.getChildCount() >= 1) {
						headerOffset = - view.getChildAt(0).getTop();
					}

					if (headerOffset >= titleBarHeight) {
						alpha = 255;
					} else {
						if (headerOffset > 0) {
							// Full opacity is reached at half the title bar height. Example: a 150
							// px bar with an offset of 20 gives rate 40/150 ≈ 0.27 and alpha 68,
							// and an offset of 75 gives rate 1.0 and alpha 255.
							float rate = (float) headerOffset * 2 / titleBarHeight;
							alpha = (int) (rate * 255);
						} else {
							alpha = 0;
						}

					}
				} else {
					// 不可滚动
					headerOffset = titleBarHeight;
					alpha = 255;
				}
			if (alpha < 0)
				alpha = 0;
			// Offsets between half and all of titleBarHeight give a rate up to almost 2, so values
			// up to about 510 are capped at 255 here.
			if (alpha > 255)
				alpha = 255;
			titleAlphaLayout.getBackground().setAlpha(alpha);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.ringtone_activity_kgpackringtone);
		imageLoader = new BannerImageLoader(activity);
		imageLoader.setCachePath(MyApplication.getInstance().picCachePath);
		imageLoader.setMaxSize(512);
		imageLoader.setPoolSize(10);
		imageLoader.setLoadingImage(R.drawable.load_banner);
		imageLoader.setErrorImage(R.drawable.load_banner);
		LayoutInflater inflater = getLayoutInflater();
		newIntentFlag = 0;
		// The launching intent must carry extras. topicid, name, bannerUrl, isFromPush and
		// BannerInTitle are all read from them.
		Bundle bundle = getIntent().getExtras();
		topicId = bundle.getInt("topicid");
		topicName = bundle.getString("name");
		isFromPush = bundle.getBoolean("isFromPush", false);
		bannerUrl = bundle.getString("bannerUrl");
		MobclickAgent.onEvent(this, "ringtone_pack_topic_times", topicName);
		String recommendUrl = bundle.getString("BannerInTitle");
		// The receiver registered below is unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zaltatro.android.ringtone.load_play");
		intentFilter.addAction("com.zaltatro.android.check_network_state");
		intentFilter.addAction("com.zaltatro.android.ringtone.load_down");
		intentFilter.addAction("com.zaltatro.android.refresh_recommend_page");
		intentFilter.addAction("com.zaltatro.android.mesage_poll_banner");
		registerReceiver(refreshReceiver, intentFilter);
		super.refreshTitleBackground();
		setupTitle();

		initHeader(inflater);
		ringtoneAdapter = new PackRingtoneAdapter(this,
				uiHandler,isFromPush,recommendUrl);
		pullListView = (RingPullListView) findViewById(R.id.ring_packtopic_pull_list);
		pullListView.setPage(1);
		pullListView.setLoadMoreListener(this);
		noInternetLayout = (LinearLayout) findViewById(R.id.no_internet_id);
		titleAlphaLayout = (LinearLayout) findViewById(R.id.CommonTitleAphaLL);
		noInternetLayout.setOnClickListener(retryListener);
		refreshProgress = (ProgressBar) findViewById(R.id.ringtone_page_refreshing_img);
		titleBarLine = findViewById(R.id.common_bar_bg_line);
		pullListView.setPageSize(pageSize);
		updateDate = loadUpdateDate();

		initListView();
		// With a URL, the banner loads into the header image. Without one, the image view is
		// shrunk to 50 dp across the full width, the same height as titleBarHeight in
		// initListView.
		if (!TextUtils.isEmpty(bannerUrl)) {
			imageLoader.loadImage(bannerImage, bannerUrl,
					imageLoadListener);
			bannerImage.setVisibility(View.VISIBLE);
		} else {
			
			bannerImage
					.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, NetworkUtil.dipToPx(
									this, 50.0f)));
		}
		loadInitialData();
	}

	public void setupTitle() {
		setTitleText(topicName);
		setBackButtonVisible(true);
		setHelpButtonVisible(false);
	}

	/**
	 * Every size is turned from dp to pixels with the screen density: title bar 50 dp, the 60 dp
	 * used in the first scroll offset, and a 195 dp list header.
	 */
	public void initListView() {
		titleBarHeight = NetworkUtil.dipToPx(activity, 50.0f);
		headerOffset = NetworkUtil.dipToPx(activity, 50.0f);
		headerHeight = NetworkUtil.dipToPx(activity, 60.0f);
		pullListView.setHeaderBackground(R.drawable.load_banner);
		pullListView.setHeaderView(headerLayout);
		pullListView.setHeaderHeight(NetworkUtil.dipToPx(activity, 195.0f));
		pullListView.setHeaderDividersEnabled(false);
		pullListView.setDivider(null);
		pullListView.setAdapter(ringtoneAdapter);
		pullListView.setOnScrollListener(scrollListener);
	}

	/**
	 * showListView and showNoInternet each leave exactly one of the two views visible.
	 */
	final void showListView() {
		noInternetLayout.setVisibility(View.GONE);
		pullListView.setVisibility(View.VISIBLE);
	}

	private void showNoInternet() {
		noInternetLayout.setVisibility(View.VISIBLE);
		pullListView.setVisibility(View.GONE);
	}

	private void loadInitialData() {
		loadFromDatabase();
	}

	private View.OnClickListener retryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			requestFirstPage();
		}
	};

	private View.OnClickListener packClickListener = new PackStartClickListener(this);

	private void initHeader(LayoutInflater inflater) {
		headerLayout = (RelativeLayout) inflater.inflate(
				R.layout.ringtone_activity_kgpackringtone_header, null);
		bannerImage = (ImageView) headerLayout.findViewById(R.id.listHeaderImg);

	}

	/**
	 * Cached rows from page index 0 are shown straight away when there are any. A first-page
	 * request is queued either way, so fresh data replaces the cache when the network answers.
	 */
	public void loadFromDatabase() {
		List<PackRingtone> rings = RingtoneDatabase
				.getPackRingtonesByCategory(activity, 0, pageSize, topicId);
		if (rings != null && rings.size() > 0) {
			ringtoneAdapter.addRingtones(rings);
			pullListView.setSelection(0);
			ringtoneAdapter.notifyDataSetInvalidated();
		}
		requestFirstPage();

	}

	/**
	 * The spinner shown here is hidden by the 513, 514 and 515 to 517 UI handlers.
	 */
	public void requestFirstPage() {
		refreshProgress.setVisibility(View.VISIBLE);
		sendEmptyWorkerMessage(257);

	}

	public void requestNextPage() {
		// The next page follows from the rows already held. Example: 10 rows at page size 5 gives
		// page 3.
		currentPage = ringtoneAdapter.getCount() / pageSize + 1;
		pullListView.setPage(currentPage);
		sendEmptyWorkerMessage(258);
	}

	/**
	 * A null list saves nothing. Each element must be a PackRingtone or the cast throws
	 * ClassCastException, and every row is saved under bannerId, which callers pass as topicId.
	 */
	private void saveRingtones(List list, int pageIndex, int bannerId) {
		if (list != null) {
			for (PackRingtone ringtone : (List<PackRingtone>) list) {
				RingtoneDatabase.savePackRingtone(activity, ringtone,
						bannerId);
			}
		}
	}

	@Override
	protected void handleWorkerMessage(Message msg) {
		String channel = ChannelUtil.getChannel(activity);
		hasMore = true;
		PageResult recommend = null;
		switch (msg.what) {
		// Offline, the cached first page is posted after 521. Online, a non-empty response first
		// deletes every cached row for the topic, then saves the new rows and reads page index 0
		// back, so the UI always gets rows from the database.
		case 257:// 第一页
			currentPage = 1;
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				sendEmptyUiMessage(521);
				recommend = new PageResult();
				recommend.setItems(RingtoneDatabase
						.getPackRingtonesByCategory(activity, currentPage - 1,
								pageSize, topicId));
			} else {
				// ConnectTimeoutException is a subclass of IOException, so its catch must stay
				// before the IOException one. Every failure leaves recommend null and posts its
				// own UI code.
				try {
					recommend = new RingtoneApi().getPackRingtones(activity,
							currentPage, pageSize, topicId, channel);

					if (recommend != null && recommend.getCount() > 0) {
						RingtoneDatabase
								.deletePackRingtonesByCtId(activity, topicId);
						saveRingtones(recommend.getItems(), -1, topicId);
						recommend.setItems(RingtoneDatabase
								.getPackRingtonesByCategory(activity,
										currentPage - 1, pageSize, topicId));
					}
				} catch (ConnectTimeoutException e) {
					sendEmptyUiMessage(515);
				} catch (IOException e) {
					sendEmptyUiMessage(516);
				} catch (JSONException e) {
					sendEmptyUiMessage(517);
				}
			}
			// A full page of 5 keeps hasMore true. 1 to 4 items (for example 3) set it false. A
			// null or empty result leaves it true.
			if (recommend != null && recommend.getCount() == pageSize) {
				hasMore = true;// 还有更多
			} else if (recommend != null && recommend.getCount() > 0) {
				hasMore = false;
			} else {
				hasMore = true;// 已经到底
			}
			// If recommend is null, no items are posted, and the spinner is hidden only by the 515
			// to 517 error handlers.
			if (recommend != null)
				sendUiMessage(uiHandler.obtainMessage(
						513,
						recommend.getItems()));

			break;
		case 258:// 下一页
			// currentPage must already be set by onLoadMore or requestNextPage. Unlike 257, this
			// case keeps the cached rows and adds the new page to them.
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				sendEmptyUiMessage(521);
				recommend = new PageResult();
				recommend.setItems(RingtoneDatabase
						.getPackRingtonesByCategory(activity, currentPage - 1,
								pageSize, topicId));
			} else {
				recommend = null;
				try {
					recommend = new RingtoneApi().getPackRingtones(activity,
							currentPage, pageSize, topicId, channel);
					if (recommend != null && recommend.getCount() > 0) {
						saveRingtones(recommend.getItems(), -1, topicId);
						recommend.setItems(RingtoneDatabase
								.getPackRingtonesByCategory(activity,
										currentPage - 1, pageSize, topicId));
					}
				} catch (ConnectTimeoutException e) {
					sendEmptyUiMessage(515);
				} catch (IOException e) {
					sendEmptyUiMessage(516);
				} catch (JSONException e) {
					sendEmptyUiMessage(517);
				}
			}
			if (recommend != null && recommend.getCount() == pageSize) {
				hasMore = true;// 还有更多
			} else if (recommend != null && recommend.getCount() > 0) {
				hasMore = false;
			} else {
				hasMore = true;// 已经到底
			}
			if (recommend != null)
				sendUiMessage(uiHandler.obtainMessage(
						514,
						recommend.getItems()));

			break;
		default:
			break;
		}

	}

	@Override
	protected void handleUiMessage(Message msg) {

		super.handleUiMessage(msg);
		switch (msg.what) {
		case 513: {// 第一页已加载

			// Adapter content is replaced only when the list is not empty, so an empty answer
			// keeps the cached rows on screen.
			List<Object> items = (List<Object>) msg.obj;
			if (items != null && items.size() > 0) {
				ringtoneAdapter.clearRingtones();
				ringtoneAdapter.addRingtones(items);
				ringtoneAdapter.notifyDataSetChanged();
				showListView();
			}

			MyApplication.getInstance().releasePlayback();
			pullListView.setFooterVisible(false);
			refreshProgress.setVisibility(View.GONE);
			setTitleClickable(true);
		}
			break;
		case 514: {// 下一页已加载
			List<Object> items = (List<Object>) msg.obj;
			if (items != null && items.size() > 0) {
				ringtoneAdapter.addRingtones(items);
				ringtoneAdapter.notifyDataSetChanged();
			}

			pullListView.setFooterVisible(false);
			// When the list holds at most one page, it scrolls back to the top.
			if (ringtoneAdapter.getCount() <= pageSize) {
				pullListView.setSelection(0);
			}
			if (headerLayout.getTag() == null
					&& ringtoneAdapter.getCount() <= 0) {
				showNoInternet();
			}
			if (ringtoneAdapter.getCount() > 0) {
				showListView();
			}
			refreshProgress.setVisibility(View.GONE);
			setTitleClickable(true);

		}
			break;
		case 521:// 无网络
			// The no-internet view appears only when the adapter is empty and the header has no
			// tag. Any rows at all keep the list visible.
			if (headerLayout.getTag() == null
					&& ringtoneAdapter.getCount() <= 0) {
				showNoInternet();
			}
			if (ringtoneAdapter.getCount() > 0) {
				showListView();
			}

			break;
		case 515:
			pullListView.showFooterMessage("网络加载失败");
			refreshProgress.setVisibility(View.GONE);
			// Each of the error codes 515 to 517 shows its text in the footer, hides the spinner,
			// then posts 521 so the choice between the list and the no-internet view is made
			// again.
			sendEmptyUiMessage(521);
			break;
		case 516:
			pullListView.showFooterMessage("程序异常");
			refreshProgress.setVisibility(View.GONE);
			sendEmptyUiMessage(521);
			break;
		case 517:
			pullListView.showFooterMessage("数据解析异常");
			refreshProgress.setVisibility(View.GONE);
			sendEmptyUiMessage(521);
			break;
		case 518:
			pullListView.showFooterMessage("暂无更多");
			break;
		}
	}

	/**
	 * The existing Date object is reused when there is one, and only its time is updated.
	 */
	private Date loadUpdateDate() {
		long updateTime = RingtonePrefs.getRecommendDate(this);
		if (updateDate == null) {
			updateDate = new Date(updateTime);
		} else
			updateDate.setTime(updateTime);
		return updateDate;
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新列表
			if (intent == null)
				return;
			// On a network-state broadcast, an empty list shows the no-internet view and retries
			// the first page. Rows are redrawn either way.
			if (NetworkUtil.isNetworkStateAction(intent)) {
				if (ringtoneAdapter != null) {
					if (ringtoneAdapter.getCount() <= 0) {
						showNoInternet();
						requestFirstPage();
					}
					ringtoneAdapter.notifyDataSetChanged();
				}
			} else if (KGRingDownRelativeBroadCastRecevier.isDownloadCompleteAction(intent)) {
				if (ringtoneAdapter != null)
					ringtoneAdapter.notifyDataSetChanged();
			} else if("com.zaltatro.android.ringtone.load_play".equals(intent.getAction())){
				pullListView.setSelection(0);
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
		// Quitting the worker looper ends its thread, so page messages sent after this are not
		// handled.
		if (workerHandler != null && workerHandler.getLooper() != null) {
			workerHandler.getLooper().quit();
		}
	}

	@Override
	public void onLoadMore(int currentSize, int pageIndex) {
		Logger.d("packlog", "onPageChanging");
		pullListView.setFooterVisible(true);
		// currentSize is the page length reported by the list. Example: 10 rows with currentSize 5
		// requests page 3, and the footer shown here is hidden in the 514 handler.
		currentPage = ringtoneAdapter.getCount() / currentSize + 1;
		pullListView.setPage(pageIndex);
		sendEmptyWorkerMessage(258);
	}

	@Override
	public boolean hasMore() {
		// Both conditions must hold. Example: 10 rows with the flag true gives true, and 12 rows
		// gives false. An empty adapter (0 % 5 == 0) passes the first test.
		return ringtoneAdapter.getCount() % pageSize == 0 && hasMore;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The same instance is reused for another topic. The list is cleared before the reload, so
		// rows from the old topic are not mixed with the new one.
		newIntentFlag = 1;
		topicId = intent.getExtras().getInt("topicid");
		topicName = intent.getExtras().getString("name");
		bannerUrl = intent.getExtras().getString("bannerUrl");
		setupTitle();
		if (!TextUtils.isEmpty(bannerUrl))
			imageLoader.loadImage(bannerImage, bannerUrl, imageLoadListener);
		ringtoneAdapter.clearRingtones();
		ringtoneAdapter.notifyDataSetChanged();
		loadFromDatabase();
	}

	private BitmapCallback imageLoadListener = new BitmapCallback() {
		public void onLoadStart(String imageUrl) {}
		@Override
		public void onLoadComplete(boolean success, Bitmap b, String tag) {
			// A failed load (null bitmap) hides the banner image view, and a successful one makes
			// it visible.
			if(b == null) {
				bannerImage.setVisibility(View.GONE);
				return;
			}
			bannerImage.setVisibility(View.VISIBLE);
			Logger.d("packpp", "设置成功");
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnCode = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideKeyboard(this);

			// is_start counts as true when missing. KGMainActivity.onDestroy sets it to false, and
			// in that case back sets it to true again and opens KGMainActivity before this
			// activity finishes.
			if (AppPrefs.getPrefs().getBoolean("is_start", true)) {
				finish();
				return returnCode;
			}
			AppPrefs.getPrefs().putBoolean("is_start", true);
			startActivity(new Intent(this, KGMainActivity.class));
			finish();
		}
		returnCode = super.onKeyDown(keyCode, event);

		return returnCode;

	}
}
