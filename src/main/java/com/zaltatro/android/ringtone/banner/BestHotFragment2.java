/*
 * Shows one recommendation category as a list of ringtone packs with a looping banner header.
 * loadData first renders any cached banner and the packs already stored for the category, then
 * requestFirstPage sends worker message 257; handleWorkerMessage fetches a page from RingtoneApi,
 * or from the database when offline, stores it, and posts 513 or 514 with the rows, or 515 to 517
 * on failure, back to onHandleMessage. Banners arrive as message 519 and are wrapped with copies
 * of the last and first image so the pager can loop. AutoScrollTask, onPageSelected and the drag
 * callbacks re-post the timed auto-scroll, and the helper classes in this package read the
 * fragment's package-private fields directly.
 */
package com.zaltatro.android.ringtone.banner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaltatro.android.image.BannerImageLoader;
import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.adapter.PackRingtoneAdapter;
import com.zaltatro.android.ringtone.adapter.ViewListPagerAdapter;
import com.zaltatro.android.ringtone.dialog.LoadingDialog;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.data.RingtoneApi;
import com.zaltatro.android.ringtone.model.ChartItem;
import com.zaltatro.android.ringtone.model.ExtraInfo;
import com.zaltatro.android.ringtone.model.ImageInfo;
import com.zaltatro.android.ringtone.model.PageResult;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.sort.ItemIdComparator;
import com.zaltatro.android.ringtone.task.BannerLoadTask;
import com.zaltatro.android.ringtone.widget.PointWidget;
import com.zaltatro.android.ringtone.widget.SlideImageViewPager;
import com.zaltatro.android.ringtone.widget.XXListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class BestHotFragment2 extends RingtoneBaseHost implements ViewPager.OnPageChangeListener,
		SlideImageViewPager.DragListener, XXListView.LoadMoreListener {
	private static Bundle defaultArgs = new Bundle();
	RecommendFragment parent;
	FragmentActivity activity;
	/**
	 * Static, so one loader is shared by every instance of this fragment and is replaced each time
	 * initBannerLoader runs from initViews.
	 */
	public static BannerImageLoader imageLoader;
	RelativeLayout headerView;
	PackRingtoneAdapter adapter;
	XXListView listView;
	private SlideImageViewPager bannerPager;
	private LinearLayout bannerContainer;
	protected LoadingDialog settingDialog;
	ChartItem category;
	int slotId;
	private PointWidget pointWidget;
	private LinearLayout noInternetView;
	private ProgressBar loadingBar;
	/**
	 * pageIndex is 1-based for the API call, while the database query uses pageIndex - 1 as its
	 * page offset; pageSize 5 is the page length for both sources and for the divisibility test in
	 * hasMore.
	 */
	private int pageIndex = 0, pageSize = 5;
	/**
	 * Reset to true at the start of each worker message; only a non-empty page whose count differs
	 * from pageSize clears it.
	 */
	private boolean hasMore = true;
	private int loadState = 0;
	private Date lastRefreshDate;
	/**
	 * Banner pages in pager order. With n > 1 images it holds n + 2 views: a copy of the last
	 * image at the front and a copy of the first image at the end.
	 */
	ArrayList<View> bannerViews = new ArrayList<View>();
	private int bannerIntervalMs = 5000;
	int categoryId = 0;// 分类id
	String categoryName;// 分类名称，用于banner点击统计
	private View.OnClickListener retryClickListener = new RetryClickListener2(this);
	/**
	 * 播放/下载状态及刷新推荐页的广播接收器
	 */
	private BroadcastReceiver loadReceiver = new LoadReceiver(this);

	/**
	 * Re-posted with a bannerIntervalMs delay after each page change or drag end; it only queues
	 * message 520, so the actual page move happens in onHandleMessage.
	 */
	private Runnable autoScrollTask = new AutoScrollTask(this);

	/**
	 * slotId comes from the item's slot id and categoryId from its ct id. categoryName comes from its
	 * title and only labels banner click statistics.
	 */
	public static BestHotFragment2 newInstance(RecommendFragment parent, ChartItem item) {
		BestHotFragment2 fragment = new BestHotFragment2();
		// parent supplies the outer viewPager that showBanners hands to each new
		// SlideImageViewPager.
		fragment.parent = parent;
		fragment.onIndexChanged(item.getCtId());
		fragment.slotId = item.getSlotId();
		fragment.categoryId = item.getCtId();
		fragment.categoryName = item.getTitle();
		return fragment;
	}

	public BestHotFragment2() {
		// self is the same object as this; RetryClickListener2 calls sendWorkerMessage through it.
		self = this;
	}
	BestHotFragment2 self;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only these three values are saved; onCreateView reads them back when it receives a saved
		// state. categoryName and parent are not part of the saved state.
		if (outState != null) {
			outState.putInt("ctId", categoryId);
			outState.putSerializable("CategoryBean", category);
			outState.putInt("slotId", slotId);
		}
	}

	// 初始化banner图片加载器
	public static void initBannerLoader(Activity context) {
		// The same placeholder drawable is used both while loading and on error, and it is also
		// what every new banner view shows first.
		imageLoader = new BannerImageLoader(context);
		imageLoader.setCachePath(MyApplication.getInstance().picCachePath);
		imageLoader.setMaxSize(512);
		imageLoader.setPoolSize(10);
		imageLoader.setLoadingImage(R.drawable.load_banner);
		imageLoader.setErrorImage(R.drawable.load_banner);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// adapter is created in initViews, so onCreateView must have run with the fragment added
		// before this point; the adapter gets the UI handler so its messages reach
		// onHandleMessage.
		adapter.setHandler(messageHandler);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View v = inflater.inflate(R.layout.fragment_kgbesthotfragment, null);
		// initViews sets adapter, listView, headerView and the receiver registration, which
		// onActivityCreated, loadData and onDestroy all rely on.
		if (isAdded()) {
			initViews(v, inflater);
		}
		// Restored values are applied after initViews and override the ones newInstance set.
		if (savedInstanceState != null) {
			categoryId = savedInstanceState.getInt("ctId");
			category = (ChartItem) savedInstanceState.getSerializable("CategoryBean");
			slotId = savedInstanceState.getInt("slotId");
		}
		return v;
	}

	private void initData() {
		loadData();
	}

	private void initViews(View ct, LayoutInflater inflater) {
		initBannerLoader(activity);
		inflateHeader(inflater);
		adapter = new PackRingtoneAdapter(activity);
		listView = (XXListView) ct.findViewById(R.id.besthot_listview);
		listView.setLoadMoreListener(this);
		listView.setCurrentPage(1); // 默认从第1页开始加载
		// noInternetView and loadingBar are looked up in the host activity's layout, not in this
		// fragment's own view.
		noInternetView = (LinearLayout) activity.findViewById(R.id.no_internet_id);
		noInternetView.setOnClickListener(retryClickListener);
		loadingBar = (ProgressBar) activity.findViewById(R.id.ringtone_page_refreshing_img);
		listView.setPageSize(pageSize);
		// The header is added before setAdapter and passed as not selectable, so taps on the
		// header area are not list item clicks.
		listView.addHeaderView(headerView, null, false);
		listView.setAdapter(adapter);
		lastRefreshDate = updateRefreshTime();
		// Registered here and unregistered in onDestroy. The receiver handles play and download
		// state for every slot, while each of the three refresh actions acts only when it matches
		// this fragment's slotId.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.ringtone.load_play");
		filter.addAction("com.zaltatro.android.ringtone.load_down");
		filter.addAction("com.zaltatro.android.refresh_recommend_slot1");
		filter.addAction("com.zaltatro.android.refresh_recommend_slot2");
		filter.addAction("com.zaltatro.android.refresh_recommend_slot3");
		activity.registerReceiver(loadReceiver, filter);
	}

	/*
	 * init header
	 */
	private void inflateHeader(LayoutInflater inflater) {
		// The header starts with all children hidden; showBanners reveals them once banner data
		// arrives, and loadData hides them again when the cached banner has no payload.
		headerView = (RelativeLayout) inflater.inflate(R.layout.recommend_ring_head, null);
		bannerContainer = (LinearLayout) headerView.findViewById(R.id.avd_view);
		pointWidget = (PointWidget) headerView.findViewById(R.id.pointWidget1);
		for (int i = 0; i < headerView.getChildCount(); i++) {
			headerView.getChildAt(i).setVisibility(View.GONE);
		}
		pointWidget.setPointSize(8, 8);
	}

	/*
	 * 读取上次的刷新时间
	 */
	private Date updateRefreshTime() {
		// An existing Date object is reused instead of replaced, so any holder of lastRefreshDate
		// sees the new time.
		long refreshTime = RingtonePrefs.getRecommendDate(activity);
		if (lastRefreshDate == null) {
			lastRefreshDate = new Date(refreshTime);
		} else {
			lastRefreshDate.setTime(refreshTime);
		}
		return lastRefreshDate;
	}

	/** 显示列表内容 */
	final void showList() {
		noInternetView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/** 显示空内容，同时显示“重新加载”按钮 */
	private void showEmptyView() {
		noInternetView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadReceiver != null) {
			activity.unregisterReceiver(loadReceiver);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandleMessage(Message msg) {
		List<PackRingtone> ringtones;
		super.onHandleMessage(msg);
		switch (msg.what) {
		// 513 is the first-page result. A non-empty result replaces the adapter contents, while an
		// empty one keeps whatever loadData already showed from the database.
		case 513:
			ringtones = (List<PackRingtone>) msg.obj;
			if (ringtones != null && ringtones.size() > 0) {
				adapter.clearRingtones();
				adapter.addRingtones(ringtones);
				adapter.notifyDataSetChanged();
			}
			// The empty view appears only when there is neither a banner (the header tag set by
			// showBanners) nor any list row.
			if (headerView.getTag() == null && adapter.getCount() <= 0) {
				showEmptyView();
			}
			loadingBar.setVisibility(View.GONE);
			MyApplication.getInstance().releasePlayback();
			break;
		// 514 is a later page, appended to the rows already present; setLoading(false) ends the
		// load-more state that loadPage started.
		case 514:
			ringtones = (List<PackRingtone>) msg.obj;
			if (ringtones != null && ringtones.size() > 0) {
				adapter.addRingtones(ringtones);
				adapter.notifyDataSetChanged();
			}
			listView.setLoading(false);
			// When the list holds at most one page, for example 5 rows with pageSize 5, it is
			// scrolled back to the top.
			if (adapter.getCount() <= pageSize) {
				listView.setSelection(0);
			}
			adapter.notifyDataSetChanged();
			if (headerView.getTag() == null && adapter.getCount() <= 0) {
				showEmptyView();
			}
			if (adapter.getCount() > 0) {
				showList();
			}
			loadingBar.setVisibility(View.GONE);
			break;

		/*
		 * 显示加载失败: 网络超时
		 */
		case 515:
			// Each failure code ends the loading state and hides the progress bar, but leaves the
			// rows already shown in place.
			listView.setLoading(false);
			listView.showFooterMessage("网络加载失败");
			loadingBar.setVisibility(View.GONE);
			break;

		/*
		 * 显示加载失败: IO异常
		 */
		case 516:
			listView.setLoading(false);
			listView.showFooterMessage("程序异常");
			loadingBar.setVisibility(View.GONE);
			break;

		/*
		 * 显示加载失败: 数据解析错误
		 */
		case 517:
			listView.setLoading(false);
			listView.showFooterMessage("数据解析异常");
			loadingBar.setVisibility(View.GONE);
			break;

		case 518:
			// Unlike the failure codes, 518 only changes the footer text and does not reset the
			// loading flag.
			listView.showFooterMessage("暂无更多");
			break;
		// 显示bannar
		case 519:
			showBanners(msg);
			break;
		// 520 is queued by AutoScrollTask. Moving to the next item leads to onPageSelected, which
		// handles the wrap copies and schedules the next tick.
		case 520:
			if (bannerPager != null) {
				bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
			}
			break;
		case 521:
			// 521 is posted by the worker when there is no network; it only picks between the
			// empty view and the list from the current header tag and row count.
			if (headerView.getTag() == null && adapter.getCount() <= 0) {
				showEmptyView();
			}
			if (adapter.getCount() > 0) {
				showList();
			}
			break;

		case 528:

			// The dialog is created once and reused for later 528 messages; 529 dismisses it only
			// if it was ever created.
			if (settingDialog == null) {
				settingDialog = new LoadingDialog(activity);
			}
			settingDialog.showMessage("正在设置,请稍候...");

			break;

		case 529:
			if (settingDialog != null) {
				settingDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示banner,显示banner的时候需要考虑的因素:<br>
	 * 1. array内容为空<br>
	 * 2. 数据长度为1<br>
	 * 3. array内容多于1张，则最前面添加最后一张，最后面添加第1张
	 * 4. 一张图片的情况下就不自动滚动了
	 * 例如{5,1,2,3,4,5,1}
	 * 滚到最后一张等于滚到第1张，滚到最前一张等于滚到第5张
	 * */
	@SuppressWarnings("unchecked")
	private void showBanners(Message msg) {
		ExtraInfo result = (ExtraInfo) msg.obj;
		ArrayList<ImageInfo> imageInfoArray = (ArrayList<ImageInfo>) result.getPayload();
		// A result without a payload leaves the existing pager and header untouched.
		if (imageInfoArray == null) {
			return;
		}
		ImageView iv_item;
		// A fresh pager is built on every call and later replaces the old one in bannerContainer.
		bannerPager = new SlideImageViewPager(activity, parent.viewPager);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bannerPager.setLayoutParams(layoutParams);
		bannerPager.setOffscreenPageLimit(0);
		bannerPager.setListView(listView);
		int dataType = msg.arg1;
		// Tagging the header with the result marks that a banner exists; onHandleMessage checks
		// this tag before showing the empty view.
		headerView.setTag(result);
		// 如果是网络层，则先清除pointWidget
		if (dataType == BannerLoadTask.typeNetwork) {
			pointWidget.removeAllViews();
		}
		bannerViews.clear();
		// Images are sorted with ItemIdComparator, then cut to the first MyApplication.retryLimit
		// entries. The removal runs from the end so indices stay valid; if the limit were 5 and 7
		// images arrived, indices 6 and then 5 would be removed.
		Collections.sort(imageInfoArray, new ItemIdComparator());
		if (imageInfoArray.size() > MyApplication.retryLimit) {
			for (int i = imageInfoArray.size() - 1; i > MyApplication.retryLimit - 1; i--) {
				imageInfoArray.remove(i);
			}
		}
		// 创建banner图片，只加载第1张
		for (int i = 0; i < imageInfoArray.size(); i++) {
			iv_item = new ImageView(activity);
			iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
			// Real images get ids from 100 upward. The two wrap copies made below get no id and no
			// click listener.
			iv_item.setId(i + 100);
			iv_item.setImageResource(R.drawable.load_banner);
			iv_item.setOnClickListener(bannerClickListener);
			iv_item.setTag(imageInfoArray.get(i));
			bannerViews.add(iv_item);
			if (i == 0) {
				// Other pages get their images in onPageSelected when they become the current
				// page.
				imageLoader.displayImage(iv_item, imageInfoArray.get(i).getPicUrl());
			}
		}
		// 如果array的个数大于1则加载第1张和前面最后1张
		int maxIndex = imageInfoArray.size();
		if (imageInfoArray != null && imageInfoArray.size() > 1) {
			// tail is taken before the front insert, so it indexes the last real image. With 3
			// images, tail is 2 and the views become copy of 3, then 1, 2, 3, then copy of 1.
			int tail = bannerViews.size() - 1;
			ImageView imageView = new ImageView(activity);
			imageView.setImageResource(R.drawable.load_banner);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setTag(imageInfoArray.get(tail));
			imageLoader.displayImage(imageView, imageInfoArray.get(tail).getPicUrl());
			bannerViews.add(0, imageView);
			ImageView imageView2 = new ImageView(activity);
			imageView2.setImageResource(R.drawable.load_banner);
			imageView2.setTag(imageInfoArray.get(0));
			imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(imageView2, imageInfoArray.get(0).getPicUrl());
			bannerViews.add(imageView2);
		}
		ViewListPagerAdapter viewPagerAdapter = new ViewListPagerAdapter(activity, bannerViews);
		bannerPager.setAdapter(viewPagerAdapter);
		bannerPager.setOnPageChangeListener(this);
		bannerPager.setDragListener(this);
		pointWidget.clearPoints();
		// Equal sizes mean zero or one image, so no wrap copies exist and the pager stays at item
		// 0; otherwise item 1 is the first real image.
		if (maxIndex == bannerViews.size()) {
			// 显示第一个点
			pointWidget.selectPoint(0);
		} else {
			// 重新选中第一个图片，第一个点
			bannerPager.setCurrentItem(1);
			pointWidget.selectPoint(1);
		}
		// Points are rebuilt only when their count differs from the number of real images.
		if (pointWidget.getPointCount() != maxIndex) {
			pointWidget.createPoints(maxIndex);
		}
		// Auto-scroll is scheduled only when the wrap copies exist, that is with more than one
		// image. Pending ticks and queued 520 messages are cleared first so only one timer is
		// running.
		if (maxIndex != bannerViews.size()) {
			messageHandler.removeCallbacks(autoScrollTask);
			messageHandler.removeMessages(520);
			messageHandler.postDelayed(autoScrollTask, bannerIntervalMs);
		}
		for (int i = 0; i < headerView.getChildCount(); i++) {
			headerView.getChildAt(i).setVisibility(View.VISIBLE);
		}
		if (imageInfoArray != null && imageInfoArray.size() == 1) {
			pointWidget.setVisibility(View.GONE);
		} else {
			pointWidget.setVisibility(View.VISIBLE);
		}
		// 最后在添加bannar
		bannerContainer.removeAllViews();
		bannerContainer.addView(bannerPager);
	}

	private void saveRingtones(List<PackRingtone> ringtones, int slotId, int categoryId) {
		if (ringtones != null) {
			for (PackRingtone ringtone : ringtones) {
				// Each row is stored under categoryId, which is the key getPackRingtonesByCategory
				// reads back by.
				RingtoneDatabase.savePackRingtone(activity, ringtone, categoryId);
			}
		}
	}

	@Override
	protected void handleWorkerMessage(Message msg) {
		hasMore = true;
		PageResult rs = null;
		switch (msg.what) {
		case 257:
			// 257 always reloads from page 1, whether it comes from requestFirstPage or from the
			// retry listener.
			pageIndex = 1;
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				// When offline, the first page comes from the database at offset pageIndex - 1 =
				// 0, and 521 is posted so the UI picks between the list and the empty view.
				postEmptyMessage(521);
				rs = new PageResult();
				rs.setItems(RingtoneDatabase.getPackRingtonesByCategory(activity, (pageIndex - 1), pageSize,
						categoryId));
			} else {
				try {
					rs = new RingtoneApi().getPackRingtones(activity, pageIndex, pageSize, categoryId, "0");
					if (rs != null && rs.getCount() > 0) {
						// Stored rows for this category are replaced only when the network returns
						// a non-empty page. The rows are then read back from the database, so the
						// list shows what was saved.
						RingtoneDatabase.deletePackRingtonesByCtId(activity, categoryId);
						saveRingtones(rs.getItems(), slotId, categoryId);
						rs.setItems(RingtoneDatabase.getPackRingtonesByCategory(activity, (pageIndex - 1), pageSize,
								categoryId));
					}
				} catch (ConnectTimeoutException e) {
					// When getPackRingtones throws, rs stays null, so the error message is sent
					// and no 513 follows it.
					postEmptyMessage(515);
				} catch (IOException e) {
					postEmptyMessage(516);
				} catch (JSONException je) {
					postEmptyMessage(517);
				}
			}
			// With pageSize 5: 5 items keep hasMore true, 3 items set it false, and 0 items or a
			// failed request leave it true.
			if (rs != null && rs.getCount() == pageSize) {
				hasMore = true;
			} else if (rs != null && rs.getCount() > 0) {
				hasMore = false;
			} else {
				hasMore = true;
			}
			if (rs != null) {
				super.postMessage(messageHandler.obtainMessage(513, rs.getItems()));
			}
			break;

		case 258:
			// 258 fetches the pageIndex that loadPage just set and appends the result; unlike 257,
			// it does not delete the stored rows first.
			rs = null;
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				postEmptyMessage(521);
				rs = new PageResult();
				rs.setItems(RingtoneDatabase.getPackRingtonesByCategory(activity, (pageIndex - 1), pageSize,
						categoryId));
			} else {
				try {
					rs = new RingtoneApi().getPackRingtones(activity, pageIndex, pageSize, categoryId, "0");
					if (rs != null && rs.getCount() > 0) {
						saveRingtones(rs.getItems(), slotId, categoryId);
						rs.setItems(RingtoneDatabase.getPackRingtonesByCategory(activity, (pageIndex - 1), pageSize,
								categoryId));
					}
				} catch (ConnectTimeoutException e) {
					postEmptyMessage(515);
				} catch (IOException e) {
					postEmptyMessage(516);
				} catch (JSONException je) {
					postEmptyMessage(517);
				}
			}
			if (rs != null && rs.getCount() == pageSize) {
				hasMore = true;
			} else if (rs != null && rs.getCount() > 0) {
				hasMore = false;
			} else {
				hasMore = true;
			}
			if (rs != null) {
				postMessage(messageHandler.obtainMessage(514, rs.getItems()));
			}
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
		if (bannerPager == null) {
			return;
		}
		int pageIndex = position;
		// The selected page's image is requested here, which is how pages other than the first get
		// loaded.
		if (pageIndex < bannerViews.size()) {
			ImageInfo info = (ImageInfo) bannerViews.get(pageIndex).getTag();
			if (info != null && info != null) {
				ImageView imageView = (ImageView) bannerViews.get(pageIndex);
				imageLoader.displayImage(imageView, info.getPicUrl());
				Logger.debug("test", "URL:" + info.getPicUrl());
			}
		}
		// Landing on a wrap copy jumps to the real page it copies, without animation: position 0
		// goes to size - 2, which is the last real image, and position size - 1 goes to 1.
		if (position == 0) {
			position = bannerViews.size() - 2;
			bannerPager.setCurrentItem(position, false);
		} else if (position == (bannerViews.size() - 1)) {
			position = 1;
			bannerPager.setCurrentItem(position, false);
		}
		// Points are 0-based over real images, so page p maps to point p - 1; with 3 images, page
		// 3 selects point 2.
		pointWidget.selectPoint(position - 1);
		// Each selection restarts the timer, so the next auto-scroll tick is a full interval away.
		messageHandler.removeCallbacks(autoScrollTask);
		messageHandler.removeMessages(520);
		messageHandler.postDelayed(autoScrollTask, bannerIntervalMs);
	}

	@Override
	public void onDragEnd() {
		messageHandler.removeCallbacks(autoScrollTask);
		messageHandler.removeMessages(520);
		messageHandler.postDelayed(autoScrollTask, bannerIntervalMs);
	}

	@Override
	public void onDragMove() {
		// While the user drags, auto-scroll is stopped; onDragEnd restarts it with a full delay.
		messageHandler.removeCallbacks(autoScrollTask);
		messageHandler.removeMessages(520);
	}

	@SuppressWarnings("unchecked")
	public void loadData() {
		// 读取缓存的banner,内容为空时隐藏header
		ExtraInfo result = (ExtraInfo) NetworkUtil.getCachedObject(activity, slotId + "_"
				+ BannerLoadTask.bannerFile);
		// The cached banner is shown at once by calling onHandleMessage directly with a 519
		// message marked typeLocal, so showBanners does not clear the point widget.
		if (result != null) {
			ArrayList<ImageInfo> imageInfoArray = (ArrayList<ImageInfo>) result.getPayload();
			if (imageInfoArray == null) {
				for (int i = 0; i < headerView.getChildCount(); i++) {
					headerView.getChildAt(i).setVisibility(View.GONE);
				}

			} else {
				Message msg1 = new Message();
				msg1.obj = result;
				msg1.arg1 = BannerLoadTask.typeLocal;
				msg1.what = 519;
				onHandleMessage(msg1);
			}
		}
		// Stored rows at offset 0 are shown immediately; the 257 request started next replaces
		// them through 513 when the network returns data.
		List<PackRingtone> rs = RingtoneDatabase.getPackRingtonesByCategory(activity, 0, pageSize, categoryId);
		if (rs != null && rs.size() > 0) {
			adapter.addRingtones(rs);
			listView.setSelection(0);
			adapter.notifyDataSetInvalidated();
		}
		requestFirstPage();

	}

	/*
	 * 显示加载进度并请求第一页数据
	 */
	public void requestFirstPage() {
		loadingBar.setVisibility(View.VISIBLE);
		sendWorkerMessage(257);
	}

	// 加载下一页数据
	@Override
	public void loadPage(int pageSize, int capacity) {
		listView.setLoading(true);
		// The next page number follows from the rows already shown; 10 rows with pageSize 5 gives
		// page 3. The pageSize parameter shadows the field here.
		pageIndex = (adapter.getCount() / pageSize) + 1;
		listView.setCurrentPage(pageIndex);
		sendWorkerMessage(258);
	}

	@Override
	public boolean hasMore() {
		// More rows are offered only when the row count is a whole number of pages and the last
		// fetch did not return a short page; 7 rows gives 7 % 5 = 2, so the answer is false.
		return (adapter.getCount() % pageSize == 0) && hasMore;
	}

	/**
	 * Although declared at the end, this field is initialized during construction with the other
	 * field initializers, so it is set before showBanners attaches it to any view.
	 */
	private View.OnClickListener bannerClickListener = new BannerClickListener2(this);
}
