/*
 * Builds a category page of eight image tiles from one server request and opens a ringtone list
 * for the tapped tile. onCreateView measures the screen, sizes the tiles, registers a broadcast
 * receiver and sends MSG_LOAD_DATA. handleWorkerMessage fetches the result, sorts its items by
 * slot id, stores it in classifyData and posts MSG_DATA_LOADED. onHandleMessage then fills the
 * tiles or switches to the no-network or blank view. The load, the tile clicks and the reload
 * paths of the receiver and retry listener all share classifyData, and needLoad records whether a
 * full page has been shown yet.
 */
package com.zaltatro.android.ringtone.banner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.activity.RingtoneListActivity;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.data.RingtoneRemoteData;
import com.zaltatro.android.ringtone.model.ChartItem;
import com.zaltatro.android.ringtone.model.SearchResult;
import com.zaltatro.android.ringtone.setting.DensityUtil;
import com.zaltatro.android.ringtone.setting.DeviceInfo;
import com.zaltatro.framework.component.base.SearchDialogBase;
import com.zaltatro.framework.component.prefs.AppPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows eight fixed category tiles built from one server result. The page only fills in when the
 * result holds exactly eight items, and tile N always shows item N of the list after it is sorted
 * by slot id.
 */
public class ColorClassifyFragment extends SearchDialogBase implements View.OnClickListener {

    private LinearLayout mainLayout;
    private LinearLayout noInternetLayout;
    private LinearLayout headGridLayout;
    private TextView tvOne, tvTwo, tvThree, tvFour, tvFive, tvSix, tvService, tvEight;
    public static final String TAG = ColorClassifyFragment.class.getName();

    /**
     * Full display size in pixels, set by readScreenSize. The width drives every tile size below,
     * and both values are added to each image URL.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Tile sizes in pixels, all derived from screenWidth in showSearchDialog. They stay zero until
     * it runs, so scheduleShowKeyboard must come after it.
     */
    private int itemWidth;
    private int itemGap;
    private int itemHeight;
    private int contentWidth;

    /**
     * sidePadding is the left and right margin. tallItemSize is the side of the square third tile:
     * two cells tall plus one gap.
     */
    private int sidePadding;
    private int tallItemSize;

    /**
     * Host activity saved in onAttach. It is the Context for sizing, the request, receiver
     * registration and starting list screens, so it must be set before onCreateView runs.
     */
    private Activity activity;

    /**
     * Latest server result. Each MSG_LOAD_DATA run writes it, even with null, and onClick reads
     * it, so a tap uses whatever the most recent load stored.
     */
    private SearchResult classifyData;
    /**
     * ClassifyReceiver answers this action by calling showContent. onCreateView also adds it to
     * the registered filter.
     */
    public static String ACTION = "action";

    private ScrollView classifyScrollView;
    private ImageView iconOne;
    private ImageView iconTwo;
    private ImageView iconThree;
    private ImageView iconFour;
    private ImageView iconFive;
    private ImageView iconSix;
    private ImageView iconService;
    private ImageView iconEight;

    /**
     * Shadow overlays. scheduleShowKeyboard gives each one the same layout params object as its
     * icon, so both cover the same area.
     */
    private ImageView iconOneShadow;
    private ImageView iconTwoShadow;
    private ImageView iconThreeShadow;
    private ImageView iconFourShadow;
    private ImageView iconFiveShadow;
    private ImageView iconSixShadow;
    private ImageView iconServiceShadow;
    private ImageView iconEightShadow;

    /**
     * True until an eight-item result has been shown. ClassifyReceiver checks it, so network-state
     * broadcasts only reload a page that has not filled yet.
     */
    boolean needLoad = true;

    /**
     * 重试按钮响应
     */
    private View.OnClickListener retryListener = new RetryClickListener3(this);

    public ColorClassifyFragment() {
    }

    /**
     * 创建实例并传入索引
     */
    public static ColorClassifyFragment newInstance(int index) {
        ColorClassifyFragment hkFragment = new ColorClassifyFragment();
        hkFragment.onIndexChanged(index);
        return hkFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建Fragment的布局,查找控件并注册广播接收器
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated with a null parent, so the layout params of the root XML element are not
        // resolved against a container.
        View contentView = inflater.inflate(R.layout.ringtone_activity_color_ringtone, null);
        initViews(contentView);
        bindSearchViews(contentView);
        // Registers the three actions that ClassifyReceiver handles. The matching
        // unregisterReceiver is in onDestroy, so the receiver stays registered until the fragment
        // is destroyed, not just while the view exists.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        intentFilter.addAction("com.zaltatro.android.check_network_state");
        intentFilter.addAction("com.zaltatro.android.refresh_ringtone_category_page");
        activity.registerReceiver(receiver, intentFilter);
        checkNetwork(activity);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 查找控件,调整尺寸,并开始加载数据
     */
    private void bindSearchViews(View contentView) {
        // Order matters. readScreenSize fills screenWidth, showSearchDialog turns it into tile
        // sizes, and scheduleShowKeyboard below applies those sizes to icons that must already be
        // found.
        readScreenSize();
        showSearchDialog();

        mainLayout = (LinearLayout) contentView.findViewById(R.id.main_linearlayout);
        noInternetLayout = (LinearLayout) contentView.findViewById(R.id.no_internet_id);
        headGridLayout = (LinearLayout) contentView.findViewById(R.id.color_head_gridview);
        noInternetLayout.setOnClickListener(retryListener);
        classifyScrollView = (ScrollView) contentView.findViewById(R.id.color_ringtone_classify_gridView);
        // The scroll bar sits over the content at the view's outer edge and adds no padding.
        classifyScrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        iconOne = (ImageView) contentView.findViewById(R.id.color_classify_iv_one);
        iconTwo = (ImageView) contentView.findViewById(R.id.color_classify_iv_two);
        iconThree = (ImageView) contentView.findViewById(R.id.color_classify_iv_three);
        iconFour = (ImageView) contentView.findViewById(R.id.color_classify_iv_four);
        iconFive = (ImageView) contentView.findViewById(R.id.color_classify_iv_five);
        iconSix = (ImageView) contentView.findViewById(R.id.color_classify_iv_six);
        iconService = (ImageView) contentView.findViewById(R.id.color_classify_iv_service);
        iconEight = (ImageView) contentView.findViewById(R.id.color_classify_iv_eight);

        iconOneShadow = (ImageView) contentView.findViewById(R.id.color_classify_iv_one_shadow);
        iconTwoShadow = (ImageView) contentView.findViewById(R.id.color_classify_iv_two_shadow);
        iconThreeShadow = (ImageView) contentView.findViewById(R.id.color_classify_iv_three_shadow);
        iconFourShadow = (ImageView) contentView.findViewById(R.id.color_classify_iv_four_shadow);
        iconFiveShadow = (ImageView) contentView.findViewById(R.id.color_classify_iv_five_shadow);
        iconSixShadow = (ImageView) contentView.findViewById(R.id.color_classify_iv_six_shadow);
        iconServiceShadow = (ImageView) contentView.findViewById(R.id.color_classify_iv_service_shadow);
        iconEightShadow = (ImageView) contentView.findViewById(R.id.color_classify_iv_eight_shadow);

        tvOne = (TextView) contentView.findViewById(R.id.color_classify_tv_one);
        tvTwo = (TextView) contentView.findViewById(R.id.color_classify_tv_two);
        tvThree = (TextView) contentView.findViewById(R.id.color_classify_tv_three);
        tvFour = (TextView) contentView.findViewById(R.id.color_classify_tv_four);
        tvFive = (TextView) contentView.findViewById(R.id.color_classify_tv_five);
        tvSix = (TextView) contentView.findViewById(R.id.color_classify_tv_six);
        tvService = (TextView) contentView.findViewById(R.id.color_classify_tv_service);
        tvEight = (TextView) contentView.findViewById(R.id.color_classify_tv_eight);
        // Tile sizes are applied here. Click listeners wait for an eight-item result, so taps
        // before then do nothing.
        scheduleShowKeyboard();
        createHotSearchHeader();
        // The loading view is shown before the first request is queued. The page therefore shows
        // loading while it waits.
        showLoading();
        sendWorkerMessage(MSG_LOAD_DATA);
    }

    /**
     * 根据屏幕宽度计算各分类图片的尺寸
     */
    public void showSearchDialog() {
        // Three square cells and two gaps fill the width between the side margins. Example: on a
        // 1080 px wide screen where dipToPx gives 45 and 15, itemWidth = (1080 - 90 - 30) / 3 =
        // 320, tallItemSize = 320 * 2 + 15 = 655 and contentWidth = 990. Integer division drops
        // any leftover pixels.
        sidePadding = DensityUtil.dipToPx(activity, 15);
        itemGap = DensityUtil.dipToPx(activity, 5);
        itemWidth = (screenWidth - sidePadding * 2 - itemGap * 2) / 3;
        itemHeight = itemWidth;
        tallItemSize = itemHeight * 2 + itemGap;
        contentWidth = screenWidth - sidePadding * 2;
    }

    /**
     * 调整FrameLayout中ImageView的像素大小
     */
    public void scheduleShowKeyboard() {

        FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(contentWidth, itemHeight);
        // Each icon and its shadow share one params object, so they get the same size and top-left
        // anchoring. Tiles one and two span the full content width at one cell height.
        flp1.gravity = (Gravity.TOP | Gravity.LEFT);
        iconOne.setLayoutParams(flp1);
        iconOneShadow.setLayoutParams(flp1);

        FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(contentWidth, itemHeight);
        flp2.gravity = (Gravity.TOP | Gravity.LEFT);
        iconTwo.setLayoutParams(flp2);
        iconTwoShadow.setLayoutParams(flp2);

        // Tile three is a square whose side equals two cells plus the gap between them, 655 px in
        // the example above.
        FrameLayout.LayoutParams flp3 = new FrameLayout.LayoutParams(tallItemSize, tallItemSize);
        flp3.gravity = (Gravity.TOP | Gravity.LEFT);
        iconThree.setLayoutParams(flp3);
        iconThreeShadow.setLayoutParams(flp3);

        // Tiles four to eight are single cells, itemWidth by itemHeight.
        FrameLayout.LayoutParams flp4 = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        flp4.gravity = (Gravity.TOP | Gravity.LEFT);
        iconFour.setLayoutParams(flp4);
        iconFourShadow.setLayoutParams(flp4);

        FrameLayout.LayoutParams flp5 = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        flp5.gravity = (Gravity.TOP | Gravity.LEFT);
        iconFive.setLayoutParams(flp5);
        iconFiveShadow.setLayoutParams(flp5);

        FrameLayout.LayoutParams flp6 = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        flp6.gravity = (Gravity.TOP | Gravity.LEFT);
        iconSix.setLayoutParams(flp6);
        iconSixShadow.setLayoutParams(flp6);

        FrameLayout.LayoutParams flp7 = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        flp7.gravity = (Gravity.TOP | Gravity.LEFT);
        iconService.setLayoutParams(flp7);
        iconServiceShadow.setLayoutParams(flp7);

        FrameLayout.LayoutParams flp8 = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        flp8.gravity = (Gravity.TOP | Gravity.LEFT);
        iconEight.setLayoutParams(flp8);
        iconEightShadow.setLayoutParams(flp8);

    }

    /**
     * 设置标题栏
     */
    public void createHotSearchHeader() {
        setTitle(getResources().getString(R.string.classify_title_txt));
        setBackVisible(false);
        setHelpVisible(false);
        setSearchVisible(false);
    }

    @Override
    protected void onHandleMessage(Message m) {
        // The base class handles the message first. This switch then reacts to the load result and
        // to the loading request.
        super.onHandleMessage(m);
        switch (m.what) {
            case MSG_DATA_LOADED:
                // obj is classifyData from the worker, so a request that produced nothing ends in
                // the no-network view.
                if (m.obj == null || !(m.obj instanceof SearchResult)) {
                    showNoInternet();
                    break;
                }
                final SearchResult c = (SearchResult) m.obj;
                // An invalid result changes no views, so the loading view shown before the load
                // stays up.
                if (!c.isValid()) {
                    break;
                }
                // Only exactly eight items fill the page. Any other count, more or fewer, goes to
                // showBlank. needLoad is cleared before the tiles are filled.
                if (c.isValid() && c.getItems().size() == 8) {
                    needLoad = false;
                    // The screen size is appended to each image URL. Indexes 0 to 7 rely on the
                    // sort by slot id done in the worker.
                    MyApplication
                            .getInstance()
                            .imageLoader
                            .displayImage(
                                    iconOne,
                                    c.getItems().get(0).getImageUrl() + "?m/1/w/" + screenWidth + "/h/" + screenHeight);
                    // The label uses getTitle; onClick passes the same value as "chartname".
                    tvOne.setText(c.getItems().get(0).getTitle());
                    // Example: on a 1080 x 1920 screen each image is requested as its URL followed
                    // by ?m/1/w/1080/h/1920.
                    MyApplication
                            .getInstance()
                            .imageLoader
                            .displayImage(
                                    iconTwo,
                                    c.getItems().get(1).getImageUrl() + "?m/1/w/" + screenWidth + "/h/" + screenHeight);
                    tvTwo.setText(c.getItems().get(1).getTitle());
                    MyApplication
                            .getInstance()
                            .imageLoader
                            .displayImage(
                                    iconThree,
                                    c.getItems().get(2).getImageUrl() + "?m/1/w/" + screenWidth + "/h/" + screenHeight);
                    tvThree.setText(c.getItems().get(2).getTitle());
                    MyApplication
                            .getInstance()
                            .imageLoader
                            .displayImage(
                                    iconFour,
                                    c.getItems().get(3).getImageUrl() + "?m/1/w/" + screenWidth + "/h/" + screenHeight);
                    tvFour.setText(c.getItems().get(3).getTitle());
                    MyApplication
                            .getInstance()
                            .imageLoader
                            .displayImage(
                                    iconFive,
                                    c.getItems().get(4).getImageUrl() + "?m/1/w/" + screenWidth + "/h/" + screenHeight);
                    tvFive.setText(c.getItems().get(4).getTitle());
                    MyApplication
                            .getInstance()
                            .imageLoader
                            .displayImage(
                                    iconSix,
                                    c.getItems().get(5).getImageUrl() + "?m/1/w/" + screenWidth + "/h/" + screenHeight);
                    tvSix.setText(c.getItems().get(5).getTitle());
                    MyApplication
                            .getInstance()
                            .imageLoader
                            .displayImage(
                                    iconService,
                                    c.getItems().get(6).getImageUrl() + "?m/1/w/" + screenWidth + "/h/" + screenHeight);
                    tvService.setText(c.getItems().get(6).getTitle());
                    MyApplication
                            .getInstance()
                            .imageLoader
                            .displayImage(
                                    iconEight,
                                    c.getItems().get(7).getImageUrl() + "?m/1/w/" + screenWidth + "/h/" + screenHeight);
                    tvEight.setText(c.getItems().get(7).getTitle());
                    // Listeners are attached only after all eight tiles have data, so onClick's
                    // get(0) to get(7) match the items just shown.
                    setItemClickListeners();
                    // showContent also scrolls back to the top, so each successful reload starts
                    // at the first tile.
                    showContent();
                } else {
                    showBlank();
                }
                break;
            case MSG_SHOW_LOADING:
                // ClassifyReceiver posts this on a refresh broadcast before it queues the load.
                showLoading();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        // Runs what sendWorkerMessage queues. It calls loadClassifyRingtones with the activity,
        // the values 1 and 20 and the common device parameters, then returns the result through
        // postMessage.
        switch (msg.what) {
            case MSG_LOAD_DATA:
                //发送网络请求
                RingtoneRemoteData remoteData = new RingtoneRemoteData();
                // classifyData is replaced on every load, even by null, before onHandleMessage has
                // seen the new result.
                classifyData
                        = remoteData
                        .loadClassifyRingtones(
                                activity,
                                1,
                                20,
                                DeviceInfo.getCommonParams(activity));

                if (classifyData != null) {
                    List<ChartItem> items = classifyData.getItems();
                    if (items != null) {
                        // item only holds a value during a swap. The ChartItem created here is
                        // replaced on the first inner pass.
                        ChartItem item = new ChartItem();
                        // 按类型升序排列
                        for (int i = 0; i < items.size() - 1; i++) {
                            for (int j = i + 1; j < items.size(); j++) {
                                int m = items.get(i).getSlotId();
                                int n = items.get(j).getSlotId();
                                item = items.get(j);
                                if (m > n) {
                                    items.set(j, items.get(i));
                                    items.set(i, item);
                                }
                            }
                        }

                    }
                }
                // 发送消息
                Message m = new Message();
                m.what = MSG_DATA_LOADED;
                m.obj = classifyData;
                postMessage(m);
                //保存分类名与排行榜code
                if (classifyData != null && classifyData.getItems() != null && !classifyData.getItems().isEmpty()) {
                    AppPrefs.getPrefs().putString("order_chart_Code", classifyData.getItems().get(0).getTitle());
                    AppPrefs.getPrefs().putString("order_chart_name", classifyData.getItems().get(0).getTitle());
                    MobclickAgent.onEvent(activity, "color_classify");
                }
                break;
            default:
                break;
        }
    }

    /**
     * All eight icons share this fragment as their listener, and onClick tells them apart by view
     * id.
     */
    public void setItemClickListeners() {
        iconOne.setOnClickListener(this);
        iconTwo.setOnClickListener(this);
        iconThree.setOnClickListener(this);
        iconFour.setOnClickListener(this);
        iconFive.setOnClickListener(this);
        iconSix.setOnClickListener(this);
        iconService.setOnClickListener(this);
        iconEight.setOnClickListener(this);
    }

    /**
     * Each case reads classifyData at tap time, not the result the tiles were filled from, and
     * does nothing while it is null. The same title goes to the list screen as chartname and is
     * logged as the analytics event name.
     */
    @Override
    public void onClick(View v) {
        // Each tile opens the list for the item at its own index. ctId comes from getCtId and
        // ctgType from getCtgType. The order of the putExtra calls differs between cases and has no
        // effect.
        switch (v.getId()) {
            case R.id.color_classify_iv_one:
                if (classifyData != null) {
                    ChartItem item = classifyData.getItems().get(0);
                    Intent intent = new Intent(activity, RingtoneListActivity.class);
                    intent.putExtra("ctId", item.getCtId());
                    intent.putExtra("ctgType", item.getCtgType());
                    intent.putExtra("isFromRingtoneClassify", true);
                    intent.putExtra("chartname", item.getTitle());
                    startActivity(intent);
                    MobclickAgent.onEvent(activity, item.getTitle());
                }
                break;
            case R.id.color_classify_iv_two:
                if (classifyData != null) {
                    ChartItem item = classifyData.getItems().get(1);
                    Intent intent = new Intent(activity, RingtoneListActivity.class);
                    intent.putExtra("ctId", item.getCtId());
                    intent.putExtra("ctgType", item.getCtgType());
                    intent.putExtra("isFromRingtoneClassify", true);
                    intent.putExtra("chartname", item.getTitle());
                    startActivity(intent);
                    MobclickAgent.onEvent(activity, item.getTitle());
                }
                break;
            case R.id.color_classify_iv_three:
                if (classifyData != null) {
                    ChartItem item = classifyData.getItems().get(2);
                    Intent intent = new Intent(activity, RingtoneListActivity.class);
                    intent.putExtra("isFromRingtoneClassify", true);
                    intent.putExtra("ctgType", item.getCtgType());
                    intent.putExtra("ctId", item.getCtId());
                    intent.putExtra("chartname", item.getTitle());
                    startActivity(intent);
                    MobclickAgent.onEvent(activity, item.getTitle());
                }
                break;
            case R.id.color_classify_iv_four:
                if (classifyData != null) {
                    ChartItem item = classifyData.getItems().get(3);
                    Intent intent = new Intent(activity, RingtoneListActivity.class);
                    intent.putExtra("ctId", item.getCtId());
                    intent.putExtra("ctgType", item.getCtgType());
                    intent.putExtra("isFromRingtoneClassify", true);
                    intent.putExtra("chartname", item.getTitle());
                    startActivity(intent);
                    MobclickAgent.onEvent(activity, item.getTitle());
                }
                break;
            case R.id.color_classify_iv_five:
                if (classifyData != null) {
                    ChartItem item = classifyData.getItems().get(4);
                    Intent intent = new Intent(activity, RingtoneListActivity.class);
                    intent.putExtra("ctgType", item.getCtgType());
                    intent.putExtra("isFromRingtoneClassify", true);
                    intent.putExtra("ctId", item.getCtId());
                    intent.putExtra("chartname", item.getTitle());
                    startActivity(intent);
                    MobclickAgent.onEvent(activity, item.getTitle());
                }
                break;
            case R.id.color_classify_iv_six:
                if (classifyData != null) {
                    ChartItem item = classifyData.getItems().get(5);
                    Intent intent = new Intent(activity, RingtoneListActivity.class);
                    intent.putExtra("isFromRingtoneClassify", true);
                    intent.putExtra("ctgType", item.getCtgType());
                    intent.putExtra("ctId", item.getCtId());
                    intent.putExtra("chartname", item.getTitle());
                    startActivity(intent);
                    MobclickAgent.onEvent(activity, item.getTitle());
                }
                break;
            case R.id.color_classify_iv_service:
                if (classifyData != null) {
                    ChartItem item = classifyData.getItems().get(6);
                    Intent intent = new Intent(activity, RingtoneListActivity.class);
                    intent.putExtra("isFromRingtoneClassify", true);
                    intent.putExtra("ctgType", item.getCtgType());
                    intent.putExtra("ctId", item.getCtId());
                    intent.putExtra("chartname", item.getTitle());
                    startActivity(intent);
                    MobclickAgent.onEvent(activity, item.getTitle());
                }
                break;
            case R.id.color_classify_iv_eight:
                if (classifyData != null) {
                    ChartItem item = classifyData.getItems().get(7);
                    Intent intent = new Intent(activity, RingtoneListActivity.class);
                    intent.putExtra("isFromRingtoneClassify", true);
                    intent.putExtra("ctgType", item.getCtgType());
                    intent.putExtra("ctId", item.getCtId());
                    intent.putExtra("chartname", item.getTitle());
                    startActivity(intent);
                    MobclickAgent.onEvent(activity, item.getTitle());
                }
                break;
        }
    }

    @Override
    public ArrayList getSearchHistory() {
        // Gives the base class the recent searches read from RingtoneDatabase.
        return RingtoneDatabase.getRecentSearches(activity);
    }

    /**
     * 显示页面内容
     */
    final void showContent() {
        // Shows the tiles and hides the no-internet panel and the loading grid. An eight-item
        // result leads here, and so does the ACTION broadcast, which shows the views whether or
        // not they hold data.
        mainLayout.setVisibility(View.VISIBLE);
        classifyScrollView.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
        headGridLayout.setVisibility(View.GONE);
        classifyScrollView.smoothScrollTo(0, 0);

        MyApplication.readyFlag = false;
    }

    /**
     * 显示正在加载
     */
    final void showLoading() {
        // headGridLayout is the only view left visible while a load is pending, and every other
        // state hides it again.
        noInternetLayout.setVisibility(View.GONE);
        classifyScrollView.setVisibility(View.GONE);
        headGridLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * 没有网络
     */
    private void showNoInternet() {
        noInternetLayout.setVisibility(View.VISIBLE);
        // Also hides the base class's network-state indicator. showLoading and showBlank leave
        // that indicator as it is.
        setNetworkStateVisible(false);
        classifyScrollView.setVisibility(View.GONE);
        headGridLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * 空白
     */
    private void showBlank() {
        // Used when a valid result does not have exactly eight items. The retry panel is hidden
        // too, so only a refresh broadcast, or a network-state broadcast while needLoad is true,
        // loads again.
        noInternetLayout.setVisibility(View.GONE);
        classifyScrollView.setVisibility(View.GONE);
        headGridLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * 读取屏幕尺寸
     */
    public void readScreenSize() {
        DisplayMetrics metric = new DisplayMetrics();
        // Reads the full display size in pixels. showSearchDialog uses the width for the tile
        // sizes, and both values are added to the image URLs.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
    }


    /**
     * 注销广播接收器
     */
    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreateView.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 接收显示内容、网络状态与刷新分类页的广播
     */
    private BroadcastReceiver receiver = new ClassifyReceiver(this);


    /**
     * RetryClickListener3 and ClassifyReceiver send MSG_LOAD_DATA and MSG_SHOW_LOADING too.
     */
    final int MSG_LOAD_DATA = 1;
    /**
     * Private because only handleWorkerMessage posts it and only onHandleMessage reads it.
     */
    private final int MSG_DATA_LOADED = 2;
    final int MSG_SHOW_LOADING = 11;

}
