/*
 * Shows the ringtones of one topic, chosen by the topicid extra, under a banner header whose
 * scroll position fades the title overlay. loadCachedTopic first shows cached rows, then
 * showLoading posts background message 257 to fetch page 1 from the network. Message 258 fetches
 * later pages when the list calls onLoadMore. Results return as UI message 513 (replace) or 514
 * (append), and failures as 515–517, which show a footer text and post 521 to choose between the
 * empty view and the list. headerView's tag is set only when the banner image loads, and the
 * scroll listener, the empty checks and the title refresh all read it.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaltatro.android.image.BannerImageLoader;
import com.zaltatro.android.image.callback.BitmapCallback;
import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.adapter.RingtoneListAdapter2;
import com.zaltatro.android.ringtone.data.RingtoneMusicData;
import com.zaltatro.android.ringtone.model.ListPageInfo;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.ChannelUtil;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.widget.RingPullListView;
import com.zaltatro.framework.component.prefs.AppPrefs;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * @ClassName: KGTopicRingtoneActivity
 * @Description: 专题铃声Activity
 * 
 */
public class KGTopicRingtoneActivity extends BaseUmengActivity implements RingPullListView.LoadMoreListener {
	RingPullListView listView;
	private LinearLayout noInternetView;
	RingtoneListAdapter2 adapter;
	private int topicId;
	private String topicName;
	private boolean fromPush;
	private RelativeLayout headerView;
	ImageView headerImage;
	private BannerImageLoader bannerLoader;
	private String bannerUrl;
	private ProgressBar refreshProgress;
	View titleLine;
	LinearLayout titleAlphaLayout;
	private KGTopicRingtoneActivity activity;
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Reset to true at the start of every background message, and set false only when a page
	 * reports a positive total other than pageSize. hasMore() combines it with the row count.
	 */
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.ringtone_activity_kgtopic);
		bannerLoader = new BannerImageLoader(this);
		bannerLoader.setCachePath(MyApplication.getInstance().picCachePath);
		bannerLoader.setMaxSize(512);
		bannerLoader.setPoolSize(10);
		bannerLoader.setErrorImage(R.drawable.load_banner);
		bannerLoader.setLoadingImage(R.drawable.load_banner);
		// getExtras is dereferenced directly, so the starting intent must carry extras. isFromPush
		// defaults to false, and BannerInTitle is passed on to the adapter.
		Bundle bundle = this.getIntent().getExtras();
		topicId = bundle.getInt("topicid");
		topicName = bundle.getString("name");
		String banner = bundle.getString("BannerInTitle");
		fromPush = bundle.getBoolean("isFromPush", false);
		bannerUrl = bundle.getString("bannerUrl");
		MobclickAgent.onEvent(this, "ringtone_topic_times", topicName);
		initTitleBar();
		listView = (RingPullListView) this.findViewById(R.id.topic_rintone_listview);
		headerView = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.ringtone_activity_kgtopic_header, null);
		adapter = new RingtoneListAdapter2(this, uiHandler, fromPush, banner);
		setTitleBackgroundResource(R.drawable.common_title_bar_translucent_bg);
		findViewById(R.id.common_bar_bg_line).setVisibility(View.GONE);
		// The adapter and headerView must exist before initViews, because initListView attaches
		// both to the list.
		initViews();
		updateNetworkState(this);
		titleView.setOnClickListener(this.titleClickListener);
		showListView();

	}

	private void initViews() {
		noInternetView = (LinearLayout) this.findViewById(R.id.no_internet_id);
		noInternetView.setOnClickListener(noInternetClickListener);
		refreshProgress = (ProgressBar) this.findViewById(R.id.ringtone_page_refreshing_img);
		titleLine = this.findViewById(R.id.common_bar_bg_line);
		titleAlphaLayout = (LinearLayout) findViewById(R.id.CommonTitleAphaLL);
		listView.setFooterVisible(true);
		listView.setPageSize(pageSize);
		listView.setPage(pageIndex);
		listView.setLoadMoreListener(this);
		// 注册接受广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.check_network_state");
		filter.addAction("com.zaltatro.android.ringtone.load_play");
		filter.addAction("com.zaltatro.android.ringtone.load_down");
		this.registerReceiver(receiver, filter);

		headerImage = (ImageView) headerView.findViewById(R.id.listHeaderImg);

		initListView();

		// With a banner URL the image is requested and the header shown. Without one, the header
		// image is shrunk to 50dp. In both cases the tag stays null unless the load callback later
		// succeeds.
		if (!TextUtils.isEmpty(bannerUrl)) {
			bannerLoader.loadImage(headerImage, bannerUrl, this.bannerLoadListener);
			headerImage.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout.LayoutParams rlpms = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, NetworkUtil.dip2px(this, 50.0F));
			headerImage.setLayoutParams(rlpms);
		}

		loadCachedTopic();
	}

	public void initListView() {
		// The dp values are converted to pixels once here, and the scroll listener and the banner
		// callback read them later.
		titleOffset = NetworkUtil.dip2px(activity, 50.0F);
		titleHeight = NetworkUtil.dip2px(activity, 50.0F);
		titleRange = NetworkUtil.dip2px(activity, 60.0F);

		listView.setHeaderBackground(R.drawable.load_banner);
		listView.setHeaderView(headerView);
		// 195dp is the header offset used while a banner may show. Banner failure and title
		// refresh lower it to 120dp.
		listView.setHeaderOffset(NetworkUtil.dip2px(activity, 195.0F));
		listView.setHeaderDividersEnabled(false);
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
	}

	/**
	 * 从本地数据库读取数据，更新UI（列表，底部加载动画）
	 */
	public void loadCachedTopic() {
		ListPageInfo pageInfo = null;
		try {
			RingtoneMusicData musicData = new RingtoneMusicData();
			// Any exception is printed and treated as having no cached rows.
			pageInfo = musicData.loadCachedCtgMusic(this, topicId, pageIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pageInfo != null && pageInfo.getItems() != null) {
			adapter.addRingtones(pageInfo.getItems());
			listView.setSelection(0);
		}
		// Runs even when the cache is empty, so a network refresh always follows the cached
		// display.
		showLoading();
	}

	public void showLoading() {
		refreshProgress.setVisibility(View.VISIBLE);
		// Message 257 resets pageIndex to 1 and replaces the list with the fetched page.
		sendEmptyBackgroundMessage(257);
	}

	/**
	 * 初始标题栏
	 */
	public void initTitleBar() {
		setTitleText(topicName);
		setBackButtonVisible(true);// 返回键
		this.showRightButton(false);
	}

	/**
	 * 前台Message执行类
	 * 
	 * @param msg
	 */
	@Override
	protected void handleMessage(Message msg) {

		switch (msg.what) {
		case 518:
			listView.showFooterMessage("暂无更多");
			break;
		case 515:
			listView.showFooterMessage("网络加载失败");
			refreshProgress.setVisibility(View.GONE);
			// Each error hides the spinner and posts 521, which shows the empty view only if there
			// are no rows and no banner has loaded.
			sendEmptyUiMessage(521);
			break;
		case 516:
			listView.showFooterMessage("程序异常");
			refreshProgress.setVisibility(View.GONE);
			sendEmptyUiMessage(521);
			break;
		case 517:
			listView.showFooterMessage("数据解析异常");
			refreshProgress.setVisibility(View.GONE);
			sendEmptyUiMessage(521);
			break;
		case 513:
			List<Ringtone> ctgTags = (List) msg.obj;
			// Rows are replaced only by a non-empty result, so an empty refresh keeps the cached
			// rows.
			if (ctgTags != null && ctgTags.size() > 0) {
				adapter.clearRingtones();
				adapter.addRingtones(ctgTags);
				adapter.notifyDataSetChanged();
			}
			MyApplication appS = MyApplication.getInstance();
			appS.releasePlayback();
			if (adapter.getCount() <= 0 && headerView.getTag() == null) {
				showEmptyView();
			}
			this.listView.setFooterVisible(false);
			refreshProgress.setVisibility(View.GONE);
			setTitleClickable(true);
			break;
		case 514:// 加载更多数据显示
			List<Ringtone> ctgTagslist = (List<Ringtone>) msg.obj;
			if (ctgTagslist != null && ctgTagslist.size() > 0) {// 显示更多数据
				adapter.addRingtones(ctgTagslist);
			}
			listView.setFooterVisible(false);
			// The list jumps to the top only while it holds at most one page. With pageSize 20,
			// that happens after the first 20 rows arrive but not once the list reaches 40.
			if (adapter.getCount() <= pageSize) {
				this.listView.setSelection(0);
			}
			adapter.notifyDataSetChanged();
			if (adapter.getCount() <= 0 && headerView.getTag() == null) {
				showEmptyView();
			}
			if (adapter.getCount() > 0) {
				showListView();
			}

			this.listView.setFooterVisible(false);
			refreshProgress.setVisibility(View.GONE);
			setTitleClickable(true);
			break;
		case 521:
			if (adapter.getCount() <= 0  && headerView.getTag() == null) {
				showEmptyView();
			}
			if (adapter.getCount() > 0) {
				showListView();
			}
			break;

		}
	}

	/**
	 * 后台Message执行类
	 * 
	 * @param msg
	 */
	@Override
	protected void handleBackgroundMessage(Message msg) {
		String channel = ChannelUtil.getChannel(this);
		// Because the flag is reset here, a failed fetch leaves hasMore true.
		hasMore = true;
		ListPageInfo pageInfo = null;
		switch (msg.what) {
		case 257:// 刷新当前列表
			pageIndex = 1;
			try {
				RingtoneMusicData musicData = new RingtoneMusicData();
				pageInfo = musicData.loadCtgMusic(this, channel, topicId, pageIndex,
						pageSize);
			} catch (ConnectTimeoutException e) {
				this.sendEmptyUiMessage(515);
			} catch (IOException e) {
				this.sendEmptyUiMessage(516);
			} catch (JSONException e) {
				this.sendEmptyUiMessage(517);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// With pageSize 20, a total of 20 keeps hasMore true, a total of 7 sets it false, and
			// a null page or a total of 0 leaves it true. On any caught exception pageInfo stays
			// null, so no 513 is sent; a generic exception is only printed.
			if (pageInfo != null && pageInfo.getTotal() == pageSize) {
				hasMore = true;
			} else if (pageInfo != null && pageInfo.getTotal() > 0) {
				hasMore = false;
			} else {
				hasMore = true;
			}

			if (pageInfo != null) {
				Message message = uiHandler.obtainMessage(
						513, pageInfo.getItems());
				super.sendUiMessage(message);
			}
			break;
		case 258:// 加载更多
			try {
				RingtoneMusicData musicData = new RingtoneMusicData();
				pageInfo = musicData.fetchCtgMusic(this, channel, topicId,
						pageIndex, pageSize);
			} catch (ConnectTimeoutException e) {
				this.sendEmptyUiMessage(515);
			} catch (IOException e) {
				this.sendEmptyUiMessage(516);
			} catch (JSONException e) {
				this.sendEmptyUiMessage(517);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Same rule as the refresh. When the fetch fails, only the error message 515–517
			// reaches the UI and no 514 is sent.
			if (pageInfo != null && pageInfo.getTotal() == pageSize) {
				hasMore = true;
			} else if (pageInfo != null && pageInfo.getTotal() > 0) {
				hasMore = false;
			} else {
				hasMore = true;
			}

			if (pageInfo != null) {
				Message message = uiHandler.obtainMessage(514,
						pageInfo.getItems());
				this.sendUiMessage(message);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	final void showListView() {
		noInternetView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void showEmptyView() {
		noInternetView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	/** 滚动事件监听 **/

	@Override

	public void onLoadMore(int pageSize, int pageIndex) {

		this.listView.setFooterVisible(true);

		// The page is worked out from the rows already shown, not from the pageIndex argument. For
		// example, 40 rows with pageSize 20 gives page 3.
		this.pageIndex = adapter.getCount() / pageSize + 1;

		listView.setPage(this.pageIndex);

		sendEmptyBackgroundMessage(258);

	}

	/** 是否还有更多数据 **/

	@Override
	public boolean hasMore() {

		// True only when the row count is a whole number of pages and the last fetch left the flag
		// set. For example, 40 rows can load more, 45 rows cannot, and 0 rows can if the flag is
		// true.
		return adapter.getCount() % pageSize == 0 && hasMore;
	}

	int titleOffset;
	private int titleHeight = 0;
	int titleRange;
	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			// With no banner loaded, the negative top padding set on failure or refresh is removed
			// once the first row reaches the top.
			if (firstVisibleItem == 0 && headerView.getTag() == null
					&& listView.getPaddingTop() != 0) {
				listView.setPadding(0, 0, 0, 0);
			}

			if (firstVisibleItem == 0 && headerView.getTag() != null) {
				// the banner view
				View firstChild = view.getChildAt(0);
				if (firstChild == null) {
					return;
				}
				// top is the header's top edge plus titleOffset, and h runs from 255 at top near 0
				// down to 0. For example, top 100 gives 255 - 35500/360 = 255 - 98 = 157, so the
				// alpha is about 0.62. Any top above 225 forces h to 0.
				int top = firstChild.getTop() + titleOffset;
				if (top > 0) {
					int h = 255 - top * 355 / 360;
					if (h < 0 || top > 225) {
						h = 0;
					}
					titleLine.setVisibility(View.VISIBLE);
					titleAlphaLayout.setVisibility(View.VISIBLE);
					ViewHelper.setAlpha(titleAlphaLayout, h / 255.0F);
				} else {
					titleAlphaLayout.setVisibility(View.GONE);
					titleLine.setVisibility(View.VISIBLE);
				}
			} else {
				titleLine.setVisibility(View.VISIBLE);
				titleAlphaLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			listView.onScrollStateChanged(view, scrollState);
		}
	};

	private BitmapCallback bannerLoadListener = new BitmapCallback() {

		@Override
		public void onLoadComplete(boolean success, Bitmap bitmap, String imageUrl) {
			// Success with a bitmap shows it and tags the header. Failure clears the tag, hides
			// the title overlay, pulls the list up by titleRange and lowers the header offset to
			// 120dp. Success with a null bitmap changes nothing.
			if (success) {
				if (bitmap != null) {
					headerImage.setImageBitmap(bitmap);
					headerImage.setVisibility(View.VISIBLE);
					headerView.setTag(true);
				}
			} else {
				headerView.setTag(null);
				listView.setPadding(0, -titleRange, 0, 0);
				titleAlphaLayout.setVisibility(View.GONE);
				listView.setHeaderOffset(NetworkUtil.dip2px(activity, 120.0F));
			}
		}

		@Override
		public void onLoadStart(String imageUrl) {

		}
	};

	private View.OnClickListener titleClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The right button finishes the activity. Any other title click with rows present
			// reloads the first page and collapses the header the same way as a banner failure.
			if (view.getId() == R.id.ringtone_common_bar_right_btn) {
				finish();
			} else {// 刷新事件 Ctg
				if (adapter.getCount() > 0) {
					headerView.setTag(null);
					showLoading();
					listView.setPadding(0, -titleRange, 0, 0);
					listView.setSelection(0);
					titleAlphaLayout.setVisibility(View.GONE);
					listView.setHeaderOffset(NetworkUtil.dip2px(activity, 120.0F));
				}
			}
		}
	};

	private View.OnClickListener noInternetClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.no_internet_id) {
				// A retry starts only when a network is available; otherwise a toast explains the
				// error.
				if (NetworkUtil.isNetworkAvailable(KGTopicRingtoneActivity.this)) {
					showLoading();
				} else {
					Toast.makeText(KGTopicRingtoneActivity.this,
							getResources().getString(R.string.ringtone_net_error), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = true;
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			currentVolume++;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			currentVolume--;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// When is_start is false, the main activity is opened and the flag stored as true
				// before finishing; when true, the activity just finishes. flag is then taken from
				// the parent or super.onKeyDown in the branch below.
				boolean isStart = AppPrefs.getPrefs()
						.getBoolean("is_start", true);

				if (isStart) {
					this.finish();
				} else {
					AppPrefs.getPrefs().putBoolean("is_start", true);
					// 点击启动程序
					Intent intent = new Intent(this, KGMainActivity.class);
					startActivity(intent);
					this.finish();
				}

				// 返回键处理后仍交给默认处理
			default:
				if (getParent() != null) {
					flag = getParent().onKeyDown(keyCode, event);
				} else {
					flag = super.onKeyDown(keyCode, event);
				}
			}
			break;

		}
		return flag;
	}

	// 接受广播的BroadcastReceiver
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The network-state action is received but changes nothing. The play and download
			// actions only redraw the rows.
			if (intent.getAction().equals("com.zaltatro.android.check_network_state")) {
				/** 检查网络状态 **/

			} else if (intent.getAction().equals("com.zaltatro.android.ringtone.load_play")) {
				// 接受来自RingtoneAdapter的广播，加载数据
				adapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("com.zaltatro.android.ringtone.load_down")) {
				// 接受来自RingtoneAdapter的广播，加载数据
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver !=null)
		{
			// Unregisters the receiver that initViews registered.
			this.unregisterReceiver(receiver);
		}
	}
}
