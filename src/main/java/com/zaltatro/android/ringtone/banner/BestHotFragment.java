/*
 * Shows one recommendation category: a header with an endlessly sliding banner carousel above a
 * paged list of ringtones. sendWorkerMessage requests a load (257 for the first page, 258 for the
 * next), and handleWorkerMessage runs it. Results and errors come back as messages to
 * onHandleMessage: 513/514 carry items, 515-517 report errors, 519 carries banners and 520 slides
 * the carousel. On start, onActivityCreated shows cached banners and items, then requests page one
 * from the network. The static activity and imageLoader are shared by all instances and are read
 * by the listener, receiver and slide-task classes.
 */
package com.zaltatro.android.ringtone.banner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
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
import com.zaltatro.android.ringtone.adapter.RingtoneAdapter2;
import com.zaltatro.android.ringtone.adapter.ViewListPagerAdapter;
import com.zaltatro.android.ringtone.dialog.LoadingDialog;
import com.zaltatro.android.ringtone.data.RingtoneMusicData;
import com.zaltatro.android.ringtone.model.ChartItem;
import com.zaltatro.android.ringtone.model.ExtraInfo;
import com.zaltatro.android.ringtone.model.ImageInfo;
import com.zaltatro.android.ringtone.model.ListPageInfo;
import com.zaltatro.android.ringtone.setting.ChannelUtil;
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

public class BestHotFragment extends RingtoneBaseHost implements ViewPager.OnPageChangeListener,
        SlideImageViewPager.DragListener, XXListView.LoadMoreListener {

    /**
     * Shared by every instance and used by the helper classes; set in newInstance and refreshed in
     * onResume.
     */
    static Activity activity;
    protected LoadingDialog progressDialog;
    /**
     * Shared by all instances and rebuilt by initBannerImageLoader each time an instance builds
     * its views.
     */
    public static BannerImageLoader imageLoader;

    XXListView listView;
    private LinearLayout noInternetView;
    private LinearLayout bannerContainer;
    private ProgressBar refreshProgress;
    private PointWidget pointWidget;
    RingtoneAdapter2 adapter;
    private Date lastRefreshDate;
    private SlideImageViewPager bannerPager;

    private static Bundle args = new Bundle();
    /**
     * One-based page the worker requests; reset to 1 for the first page and recomputed in loadPage
     * from the item count.
     */
    private int currentPage = 0;
    private int pageSize = 10;
    private boolean hasMoreData = true;
    private int pageOffset = 0;
    /**
     * Pages of the banner pager. With n > 1 banners it holds a copy of the last banner, the n real
     * banners, then a copy of the first, giving n+2 views.
     */
    ArrayList bannerViews = new ArrayList();
    /**
     * Milliseconds between automatic slides; each drag end or page selection restarts this
     * countdown.
     */
    private int slideIntervalMs = 5000;
    RecommendFragment host;
    BestHotFragment self = this;
    private int categoryId = 0;
    private ChartItem categoryBean;
    /**
     * Chooses the banner cache file, and decides which slot refresh broadcast makes this fragment
     * reload.
     */
    int slotId;
    String bannerTitle;
    private String categoryName = "";
    /**
     * Holds the banner. Its tag keeps the last banner ExtraInfo, and a non-null tag keeps the
     * empty view hidden even when the list has no items.
     */
    RelativeLayout headView;

    /**
     * Sets the shared static activity from the host before any views exist, then copies the
     * category's title, id and slot into the new fragment.
     */
    public static BestHotFragment newInstance(RecommendFragment host,
            ChartItem categoryBean) {
        activity = host.getActivity();
        BestHotFragment f = new BestHotFragment();
        f.host = host;
        f.onIndexChanged(categoryBean.getCtId());
        f.categoryBean = categoryBean;
        f.bannerTitle = categoryBean.getTitle();
        f.categoryId = categoryBean.getCtId();
        f.slotId = categoryBean.getSlotId();
        return f;
    }


    /**
     * These values are read back in onCreateView. categoryName is not saved; it is rebuilt there
     * from the saved bean's title.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        if (state != null) {
            state.putInt("ctId", categoryId);
            state.putInt("slotId", slotId);
            state.putSerializable("CategoryBean", categoryBean);
        }
    }

    /**
     * Configures the shared loader: the cache path comes from MyApplication, 512 and 10 are passed
     * as max size and pool size, and one placeholder drawable serves for both loading and error.
     */
    public static void initBannerImageLoader(Activity context){
        imageLoader = new BannerImageLoader(context);
        MyApplication.getInstance();
        imageLoader.setCachePath(MyApplication.picCachePath);
        imageLoader.setMaxSize(512);
        imageLoader.setPoolSize(10);
        imageLoader.setLoadingImage(R.drawable.load_banner);
        imageLoader.setErrorImage(R.drawable.load_banner);
    }

    /**
     * Relies on onCreateView having built the adapter through initListView. The adapter gets the
     * UI handler before any data is loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter.setHandler(messageHandler);

        loadCachedThenNetwork();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_kgbesthotfragment, null);

        // Restored state overrides the fields set in newInstance. categoryName only gets a value
        // here, so a freshly created instance passes an empty name to the adapter.
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getInt("ctId");
            categoryBean = (ChartItem) savedInstanceState.getSerializable("CategoryBean");
            if (categoryBean != null) {
                categoryName = categoryBean.getTitle();
            }
            slotId = savedInstanceState.getInt("slotId");
        }
        if (isAdded()) {
            initListView(layout,inflater);
        }
        return layout;
    }

    private void initListView(View layout, LayoutInflater inflater) {

        // Each instance that builds its views replaces the shared image loader.
        initBannerImageLoader(activity);

        adapter = new RingtoneAdapter2(activity,categoryName);

        listView = (XXListView) layout.findViewById(R.id.besthot_listview);
        listView.setLoadMoreListener(this);
        listView.setCurrentPage(1);

        // The no-internet view and the refresh spinner are looked up in the host activity's
        // layout, not in this fragment's layout.
        noInternetView = (LinearLayout) activity.findViewById(R.id.no_internet_id);
        noInternetView.setOnClickListener(retryListener);

        listView.setPageSize(pageSize);

        initHeadView(inflater);
        // The header is added before setAdapter. Passing false for isSelectable keeps taps on it
        // from acting as list item clicks.
        listView.addHeaderView(headView, null, false);

        refreshProgress = (ProgressBar) activity
                .findViewById(R.id.ringtone_page_refreshing_img);

        listView.setAdapter(adapter);
        // Loads the stored recommend date into lastRefreshDate; the returned value is that same
        // object.
        lastRefreshDate = refreshDate();

        // 接收其他界面设置完成后的通知重新设置
        IntentFilter iFilter = new IntentFilter();
        // Play and download broadcasts update item states. The three slot broadcasts trigger a
        // reload only in the fragment whose slotId matches.
        iFilter.addAction("com.zaltatro.android.ringtone.load_play");
        iFilter.addAction("com.zaltatro.android.ringtone.load_down");
        iFilter.addAction("com.zaltatro.android.refresh_recommend_slot1");
        iFilter.addAction("com.zaltatro.android.refresh_recommend_slot2");
        iFilter.addAction("com.zaltatro.android.refresh_recommend_slot3");
        // Registered on the activity; onDestroy unregisters it.
        getActivity().registerReceiver(stateReceiver, iFilter);
    }


    private void initHeadView(LayoutInflater inflater) {
        headView = (RelativeLayout) inflater.inflate(R.layout.recommend_ring_head, null);
        bannerContainer = (LinearLayout) headView.findViewById(R.id.avd_view);
        pointWidget = (PointWidget) headView.findViewById(R.id.pointWidget1);
        // All header children start hidden; showBanners makes them visible once banner data
        // arrives.
        for (int i = 0; i < headView.getChildCount(); i++) {
            headView.getChildAt(i).setVisibility(View.GONE);
        }
        pointWidget.setPointSize(8, 8);

    }

    /**
     * 获取上次刷新日期
     *
     */
    private Date refreshDate() {
        long time = RingtonePrefs.getRecommendDate(activity);
        // An existing Date object is reused, so earlier references to it see the new time.
        if (lastRefreshDate == null) {
            lastRefreshDate = new Date(time);
        } else {
            lastRefreshDate.setTime(time);
        }
        return lastRefreshDate;
    }

    /**
     * Package-private so that RetryClickListener can call it.
     */
    final void showList() {
        noInternetView.setVisibility(View.GONE);
        listView
                .setVisibility(View.VISIBLE);
    }


    private View.OnClickListener retryListener = new RetryClickListener(this);

    private void showEmptyView() {
        noInternetView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private BroadcastReceiver stateReceiver = new RingtoneStateReceiver(this);

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 注销广播
        if (stateReceiver != null) {
            // Nulling the field makes a repeated onDestroy skip the unregister.
            getActivity().unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    /**
     * Runs on the UI handler. The item cases update the adapter and then decide between the list
     * and the empty view. The banner and slide cases drive the carousel, and 528/529 show or
     * dismiss the progress dialog.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        List items;
        switch (msg.what) {
            case 513: // first page loaded
                // Items are cleared even when the result is empty, so a parsed but empty first
                // page empties the list.
                adapter.clearItems();
                items = (List) msg.obj;
                if (items != null && items.size() > 0) {
                    adapter.clearItems();
                    adapter.addItems(items);
                    adapter.notifyDataSetChanged();
                }
                MyApplication.getInstance().releasePlayback();
                // The empty view appears only when there are no items and no banner data has been
                // attached to the header.
                if (adapter.getCount() <= 0
                        && headView.getTag() == null) {
                    showEmptyView();
                }
                refreshProgress.setVisibility(View.GONE);
                break;
            case 514: // next page loaded
                items = (List) msg.obj;
                if (items != null && items.size() > 0) {
                    adapter.addItems(items);
                }
                listView.setLoading(false);
                // When the list holds at most one page (10 items by default), it scrolls back to
                // the top.
                if (adapter.getCount() <= pageSize) {
                    listView.setSelection(0);
                }
                adapter.notifyDataSetChanged();
                if (adapter.getCount() <= 0
                        && headView.getTag() == null) {
                    showEmptyView();
                }
                if (adapter.getCount() > 0) {
                    showList();
                }
                refreshProgress.setVisibility(View.GONE);
                break;
            // handleWorkerMessage posts this on ConnectTimeoutException, 516 on IOException and
            // 517 on JSONException. Each of them ends the loading state and shows its own footer
            // text.
            case 515:
                listView.setLoading(false);
                listView.showFooterMessage("\u7f51\u7edc\u52a0\u8f7d\u5931\u8d25");
                break;
            case 516:
                listView.setLoading(false);
                listView.showFooterMessage("\u7a0b\u5e8f\u5f02\u5e38");
                break;
            case 517:
                listView.setLoading(false);
                listView.showFooterMessage("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                break;
            case 518:
                listView.showFooterMessage("\u6682\u65e0\u66f4\u591a");
                break;
            case 519: // banner data
                showBanners(msg);
                break;
            case 520: // auto slide to the next banner
                if (bannerPager != null) {
                    // Moves one page right. onPageSelected jumps from the trailing copy back to
                    // index 1, which keeps the carousel looping.
                    bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                }
                break;

            // Posted when the first-page load produced no result. Existing items stay; only
            // visibility and the spinner are updated.
            case 521:
                if (adapter.getCount() <= 0
                        && headView.getTag() == null) {
                    showEmptyView();
                }
                if (adapter.getCount() > 0) {
                    showList();
                }
                refreshProgress.setVisibility(View.GONE);
                break;
            case 528: // show the setting progress dialog
                // Created once, on the first 528 message, and reused after that.
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(activity);
                }
                progressDialog.showMessage("\u6b63\u5728\u8bbe\u7f6e,\u8bf7\u7a0d\u5019...");
                break;
            case 529: // dismiss the setting progress dialog
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the carousel from an ExtraInfo whose payload is the banner list. It is used for
     * both cached data (arg1 typeLocal) and network data (typeNetwork); a null payload changes
     * nothing.
     */
    private void showBanners(Message msg) {
        ExtraInfo extraInfo = (ExtraInfo) msg.obj;
        ArrayList<ImageInfo> banners = (ArrayList<ImageInfo>) extraInfo
                .getPayload();
        if (banners != null) {
            // A new pager is built on every call, and it replaces the earlier one in
            // bannerContainer at the end of this method.
            bannerPager = new SlideImageViewPager(activity, host.viewPager);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            bannerPager.setLayoutParams(linearParams);
            bannerPager.setOffscreenPageLimit(0);
            bannerPager.setListView(listView);
            int msgType = msg.arg1;
            // Tagging the header records that banner data exists, which stops onHandleMessage from
            // showing the empty view.
            headView.setTag(extraInfo);
            // Only network data removes the point views at this step.
            if (msgType == BannerLoadTask.typeNetwork)
                pointWidget.removeAllViews();
            bannerViews.clear();
            // Sorts the banners, then trims them so at most MyApplication.retryLimit remain. With
            // a limit of 5 and 7 banners, the loop removes indices 6 and 5.
            Collections.sort(banners, new ItemIdComparator());
            if (banners.size() > MyApplication.retryLimit) {
                for (int i = banners.size() - 1; i > MyApplication.retryLimit
                        - 1; i--) {
                    banners.remove(i);
                }
            }
            // View ids run from 100 upward (index i gets i+100). Only the first banner's image
            // loads now; the others load when onPageSelected reaches them.
            for (int i = 0; i < banners.size(); i++) {
                ImageView item = new ImageView(activity);
                item.setScaleType(ImageView.ScaleType.FIT_XY);
                item.setId(i+100);
                item.setImageResource(R.drawable.load_banner);
                item.setOnClickListener(bannerClickListener);
                item.setTag(banners.get(i));
                bannerViews.add(item);
                if (i == 0) {
                    imageLoader.displayImage(item, banners.get(i).getPicUrl());
                }
            }

            int truePosition;

            // wrap the pages with a copy of the last and the first banner for endless sliding
            if (banners != null && banners.size() > 1) {
                // With banners A, B and C the views become [C', A, B, C, A'], and truePosition
                // becomes 5 - 2 = 3, the real banner count. The copies get no click listener.
                int position = bannerViews.size() - 1;
                ImageView item = new ImageView(activity);
                item.setImageResource(R.drawable.load_banner);
                item.setScaleType(ImageView.ScaleType.FIT_XY);
                item.setTag(banners.get(position));
                imageLoader.displayImage(item, banners.get(position).getPicUrl());
                bannerViews.add(0, item);

                ImageView item1 = new ImageView(activity);
                item1.setImageResource(R.drawable.load_banner);
                item1.setTag(banners.get(0));
                item1.setScaleType(ImageView.ScaleType.FIT_XY);
                imageLoader.displayImage(item1, banners.get(0).getPicUrl());
                bannerViews.add(item1);
                truePosition = bannerViews.size() - 2;
            } else {
                // With a single banner there are no copies, so truePosition equals the view count.
                // Later checks use that equality to skip the start offset and the auto-slide.
                truePosition = bannerViews.size();
            }

            ViewListPagerAdapter pagerAdapter = new ViewListPagerAdapter(activity,
                    bannerViews);
            bannerPager.setAdapter(pagerAdapter);
            bannerPager.setOnPageChangeListener(this);
            bannerPager.setDragListener(this);

            pointWidget.clearPoints();
            // When the counts are equal there is no wrap-around, so the first point is selected.
            // Otherwise the pager starts on index 1, the first real banner, past the leading copy.
            if (truePosition == bannerViews.size()) {
                pointWidget.selectPoint(0);
            } else {
                bannerPager.setCurrentItem(1);
                pointWidget.selectPoint(1);
            }
            // Points are recreated only when their count differs from the real banner count.
            if (pointWidget.getPointCount() != truePosition) {
                pointWidget.createPoints(truePosition);
            }

            // Auto-slide is scheduled only for the looping layout. Any pending task and queued 520
            // message are removed first, so only one countdown runs.
            if (truePosition != bannerViews.size()) {
                messageHandler.removeCallbacks(autoSlideTask);
                messageHandler.removeMessages(520);
                messageHandler.postDelayed(autoSlideTask, slideIntervalMs);
            }
            for (int i = 0; i < headView.getChildCount(); i++) {
                headView.getChildAt(i).setVisibility(View.VISIBLE);
            }

            if (banners != null && banners.size() == 1) {
                pointWidget.setVisibility(View.GONE);
            } else {
                pointWidget.setVisibility(View.VISIBLE);
            }

            bannerContainer.removeAllViews();
            bannerContainer.addView(bannerPager);
        }
    }

    /**
     * Both helpers keep a reference to this fragment and are created together with it.
     */
    private Runnable autoSlideTask = new AutoSlideTask(this);
    private View.OnClickListener bannerClickListener = new BannerClickListener(
            this);

    /**
     * Runs the loads requested through sendWorkerMessage and reports every outcome by posting
     * messages to messageHandler for onHandleMessage.
     */
    @Override
    protected void handleWorkerMessage(Message msg) {

        String channel = ChannelUtil.getChannel(activity);
        // Reset before each load; the branches below then set it from the returned total.
        hasMoreData = true;
        ListPageInfo info;
        switch (msg.what) {
            case 257: // read the first page
                // The first page always requests page 1 and resets currentPage to 1.
                currentPage = 1;
                info = null;
                // Each exception type posts its own error message, and info then stays null.
                try {
                    info = new RingtoneMusicData().loadCtgMusic(
                            activity, channel, categoryId, currentPage,
                            pageSize);
                } catch (ConnectTimeoutException e1) {
                    postEmptyMessage(515);
                } catch (IOException e1) {
                    postEmptyMessage(516);
                } catch (JSONException e1) {
                    postEmptyMessage(517);
                }
                // A full page (total equal to pageSize) means more may follow. A shorter non-empty
                // page, for example total 7, ends paging. No result or a zero total leaves it
                // true, so a later scroll can try again.
                if (info != null && info.getTotal() == pageSize) {
                    hasMoreData = true;
                } else if (info != null && info.getTotal() > 0) {
                    hasMoreData = false;
                } else {
                    hasMoreData = true;
                }
                if(info!=null) {
                    super.postMessage(messageHandler.obtainMessage(
                            513, info.getItems()));
                } else {
                    // With no result, 521 only updates visibility and the spinner; any cached
                    // items already shown remain.
                    postEmptyMessage(521);
                }
                break;
            case 258: // read the next page
                info = null;
                try {
                    // currentPage was set by loadPage before message 258 was sent.
                    info = new RingtoneMusicData().loadCtgMusic(
                            activity, channel, categoryId, currentPage,
                            pageSize);
                } catch (ConnectTimeoutException e1) {
                    postEmptyMessage(515);
                } catch (IOException e1) {
                    postEmptyMessage(516);
                } catch (JSONException e1) {
                    postEmptyMessage(517);
                }

                if (info != null && info.getTotal() == pageSize) {
                    hasMoreData = true;
                } else if (info != null && info.getTotal() > 0) {
                    hasMoreData = false;
                } else {
                    hasMoreData = true;
                }
                // Unlike the first page, a missing result posts nothing here; only the error
                // messages above clear the loading flag.
                if(info!=null) {
                    postMessage(messageHandler.obtainMessage(
                            514, info.getItems()));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Restarts the full interval after the user lets go, so a manual swipe is not followed at once
     * by an automatic one.
     */
    @Override
    public void onDragEnd() {
        messageHandler.removeCallbacks(autoSlideTask);
        messageHandler.removeMessages(520);
        messageHandler.postDelayed(autoSlideTask, slideIntervalMs);
    }

    /**
     * Cancels any pending slide while the user drags; onDragEnd schedules it again.
     */
    @Override
    public void onDragMove() {
        messageHandler.removeCallbacks(autoSlideTask);
        messageHandler.removeMessages(520);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Loads the selected page's image, then keeps the loop seamless. Landing on the leading copy
     * jumps without animation to the last real banner, and landing on the trailing copy jumps to
     * the first. With [C', A, B, C, A'], index 0 jumps to 3 and index 4 jumps to 1.
     */
    @Override
    public void onPageSelected(int position) {
        if (bannerPager != null) {
            if (position < bannerViews.size()) {
                View imageView = (View) bannerViews.get(position);
                ImageInfo tag = (ImageInfo) imageView.getTag();
                if (tag != null) {
                    if (tag != null) {
                        ImageView imageView2 = (ImageView) bannerViews
                                .get(position);
                        imageLoader.displayImage(imageView2,
                                tag.getPicUrl());
                        Logger.log("test", "URL:" + tag.getPicUrl());
                    }
                }
            }
            int truePosition = position;
            if (position == 0) {
                bannerPager.setCurrentItem(bannerViews.size() - 2, false);
                truePosition = bannerViews.size() - 2;
            } else if (position == bannerViews.size() - 1) {
                bannerPager.setCurrentItem(1, false);
                truePosition = 1;
            }
            // The point index is the page index minus one, because index 0 holds the leading copy;
            // page 3 (banner C) selects point 2.
            int pos = truePosition - 1;
            pointWidget.selectPoint(pos);

            // This repost is what makes auto-slide repeat. AutoSlideTask fires once, and the page
            // change it causes schedules the next one.
            messageHandler.removeCallbacks(autoSlideTask);
            messageHandler.removeMessages(520);
            messageHandler.postDelayed(autoSlideTask, slideIntervalMs);
        }
    }

    // for load cache data
    @SuppressWarnings("unchecked")
    public void loadCachedThenNetwork() {

        // The cache key combines slotId with the banner file name; slot 2, for example, reads "2_"
        // followed by BannerLoadTask.bannerFile.
        ExtraInfo extraInfo = (ExtraInfo) NetworkUtil.readCache(
                activity,
                slotId
                        + "_"
                        + BannerLoadTask.bannerFile);
        if (extraInfo != null) {
            ArrayList<ImageInfo> banners = (ArrayList<ImageInfo>) extraInfo
                    .getPayload();
            // A cached entry without a payload hides the header. Otherwise the banners are shown
            // at once by calling onHandleMessage directly, without posting a message.
            if (banners == null) {
                for (int i = 0; i < headView.getChildCount(); i++) {
                    headView.getChildAt(i).setVisibility(View.GONE);
                }
            } else {
                Message msg = new Message();
                msg.obj = extraInfo;
                msg.arg1 = BannerLoadTask.typeLocal;
                msg.what = 519;
                onHandleMessage(msg);
            }
        }

        ListPageInfo info = null;
        try {
            info = new RingtoneMusicData().loadCachedCtgMusic(
                    activity, categoryId, 1);
        } catch (Exception e) {
        }
        // Cached items are only appended here; the later 513 message clears them and replaces them
        // with the network first page.
        if (info != null && info.getTotal() > 0) {
            adapter.addItems(info.getItems());
            listView.setSelection(0);
            adapter.notifyDataSetInvalidated();

        }

        loadFirstPage();
    }

    // load the first page from the network
    public void loadFirstPage() {
        // The 513 or 521 handler hides the spinner again.
        refreshProgress.setVisibility(View.VISIBLE);
        sendWorkerMessage(257);
    }

    // for pull up listview
    @Override
    public void loadPage(int itemsPerPage, int pageFlag) {
        listView.setLoading(true);
        // The next page number follows from the number of items already loaded: 20 items at 10 per
        // page gives page 3.
        currentPage = adapter.getCount() / itemsPerPage + 1;
        listView.setCurrentPage(currentPage);
        sendWorkerMessage(258);
    }

    @Override
    public boolean hasMore() {
        // More pages exist only when the item count is a whole number of pages and the last load
        // did not come back short. For example, 25 items gives 25 % 10 = 5, so there are no more.
        return adapter.getCount() % pageSize == 0 && hasMoreData;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the shared static activity at the activity resumed now, for the helper classes to
        // use.
        activity = getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
