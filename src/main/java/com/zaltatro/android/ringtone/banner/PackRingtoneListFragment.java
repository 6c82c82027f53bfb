/*
 * Shows one category's ringtone packs in a paging list, filled first from the local database and
 * then from the network. newInstance stores the host activity and category id in static fields
 * that every instance shares. onCreateView builds the adapter and views and registers the
 * broadcast receiver, and onActivityCreated shows cached rows before it sends request 257.
 * Requests 257 (first page) and 258 (next page) are served in handleWorkerMessage, which fetches
 * or reads rows and posts 513 or 514 with the items, or an error code. onHandleMessage applies
 * these results to the adapter, the footer and the progress bar.
 */
package com.zaltatro.android.ringtone.banner;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.activity.RingtoneListActivity;
import com.zaltatro.android.ringtone.adapter.PackRingtoneAdapter;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.dialog.LoadingDialog;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.model.PageResult;
import com.zaltatro.android.ringtone.data.RingtoneApi;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.widget.XXListView;
import com.zaltatro.framework.component.base.WorkerThreadActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * Registered in initViews as the list's load-more listener; loadPage and hasMore answer it.
 */
public class PackRingtoneListFragment extends WorkerThreadActivity implements XXListView.LoadMoreListener {
    /**
     * One-based page number of the current request: 257 sets it to 1, and loadNextPage or loadPage
     * sets it before each 258.
     */
    private int pageIndex = 0;
    /**
     * Rows per request and per database read, and the size that counts as a full page in the
     * hasMore checks.
     */
    private int pageSize = 10;
    private Date lastUpdateTime;
    /**
     * Set by each worker request: true on a full page or on no result, false on a short non-empty
     * page. hasMore() combines it with the adapter count.
     */
    private boolean hasMore = true;
     PackRingtoneAdapter adapter;
     XXListView listView;
    /**
     * Static, like categoryId: each newInstance call overwrites both for all instances, and
     * RingtoneStateReceiver2 reads activity directly.
     */
    static FragmentActivity activity;
    public static int categoryId;
    /**
     * Activity the receiver was registered on, kept so onDestroy unregisters from the same one
     * even if the static field has changed.
     */
    private FragmentActivity receiverActivity;
    private LinearLayout noInternetView;
    private String categoryName;
    protected LoadingDialog loadingDialog;
    private View.OnClickListener reloadListener = new PackReloadClickListener(this);
    private ProgressBar refreshProgress;
     private BroadcastReceiver stateReceiver = new RingtoneStateReceiver2(this);
     /**
      * Alias of this; PackReloadClickListener sends its request through it.
      */
     PackRingtoneListFragment self = this;

    /**
     * categoryName must be set before onCreateView, because the adapter is built with it there.
     */
    public static PackRingtoneListFragment newInstance(FragmentActivity activity2, int ctId,String categoryName) {
        activity = activity2;
        categoryId = ctId;
        PackRingtoneListFragment fragment = new PackRingtoneListFragment();
        fragment.categoryName = categoryName;
        return fragment;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);
        // adapter is created only in initViews, so this step relies on onCreateView having run
        // while the fragment was added. The handler set here is the one whose messages reach
        // onHandleMessage.
        adapter.setHandler(messageHandler);
        loadLocalData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kgbesthotfragment, null);
        // When the fragment is not added, initViews is skipped and adapter and listView stay null.
        if (isAdded()) {
            initViews(view, inflater);
        }
        return view;
    }

    private void initViews(View view, LayoutInflater inflater) {
        adapter = new PackRingtoneAdapter(activity,categoryName);
        listView = (XXListView) view.findViewById(R.id.besthot_listview);
        listView.setLoadMoreListener(this);
        listView.setCurrentPage(1);
        // noInternetView and refreshProgress are looked up in the activity's layout, not in this
        // fragment's view, so the activity must contain both ids.
        noInternetView = (LinearLayout)activity. findViewById(R.id.no_internet_id);
        noInternetView.setOnClickListener(reloadListener);
        refreshProgress = (ProgressBar)activity. findViewById(R.id.ringtone_page_refreshing_img);
        listView.setPageSize(pageSize);
        listView.setAdapter(adapter);
        lastUpdateTime = refreshUpdateTime();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.ringtone.load_play");
        filter.addAction("com.zaltatro.android.check_network_state");
        filter.addAction("com.zaltatro.android.ringtone.load_down");
        activity.registerReceiver(stateReceiver, filter);
        receiverActivity = activity;
    }

    /**
     * Loads the stored recommend date into lastUpdateTime and reuses the existing Date object when
     * there is one.
     */
    private Date refreshUpdateTime() {
        long updateDate = RingtonePrefs. getRecommendDate(activity);
        if (lastUpdateTime == null) {
            lastUpdateTime = new Date(updateDate);
        } else {
            lastUpdateTime.setTime(updateDate);
        }
        return lastUpdateTime;
    }

     /**
      * Makes the activity's result container and the list visible; the reload listener and the
      * network branch of the receiver call it before reloading.
      */
     final void showResultList() {
        activity.  findViewById(R.id.search_result_view).setVisibility(View.VISIBLE);
        listView .setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the activity the receiver was registered on in initViews.
        if (stateReceiver != null && receiverActivity != null) {
            receiverActivity. unregisterReceiver(stateReceiver);
            // Clearing the field makes a second onDestroy skip the unregister.
            receiverActivity = null;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 513: // first page loaded
                List<PackRingtone> list1 = (List<PackRingtone>) msg.obj;
                // A null or empty first page keeps whatever is already shown, such as the cached
                // rows from loadLocalData; a non-empty page replaces every row.
                if (list1 != null && list1.size() > 0) {
                    adapter.clearRingtones();
                    adapter.addRingtones(list1);
                }
                // With at most one page loaded (for example 10 rows with pageSize 10), the list
                // scrolls back to the top.
                if (adapter.getCount() <= pageSize)
                    listView.setSelection(0);
                adapter.notifyDataSetChanged();
                refreshProgress.setVisibility(View.GONE);
                listView.setLoading(false);
                 // Playback is released after every first-page result, even an empty one.
                 MyApplication. getInstance().releasePlayback();
                break;
            case 514: // next page loaded
                List<PackRingtone> morelist = (List<PackRingtone>) msg.obj;
                if (morelist != null && morelist.size() > 0) {
                    // New rows are appended after the existing ones. An empty page adds nothing
                    // but still hides the progress bar and ends the loading state.
                    adapter.addRingtones(morelist);
                }
                refreshProgress.setVisibility(View.GONE);
                listView.setLoading(false);
                if (adapter.getCount() <= pageSize)
                    listView.setSelection(0);
                adapter.notifyDataSetChanged();
                break;

            case 515: // connection timeout
                // Each error code hides the progress bar, ends loading and shows a footer text.
                // After a fetch exception the worker posts no 513 or 514, because its result stays
                // null.
                refreshProgress.setVisibility(View.GONE);
                listView.setLoading(false);
                listView.showFooterMessage("网络加载失败");
                break;
            case 516: // I/O error
                refreshProgress.setVisibility(View.GONE);
                listView.setLoading(false);
                listView.showFooterMessage("程序异常");
                break;
            case 517: // JSON parse error
                refreshProgress.setVisibility(View.GONE);
                listView.setLoading(false);
                listView.showFooterMessage("数据解析异常");
                break;
            case 518: // no more records
                listView.showFooterMessage("暂无更多");
                break;
            // The worker posts this when it is offline and the database has no rows for the page;
            // the activity then hides its result view.
            case 521: // offline and nothing cached
                ((RingtoneListActivity) activity). hideSearchResult();
                break;
            case 528: // show progress dialog
                // A single dialog is created on the first 528 and reused by later ones.
                if(loadingDialog==null){
                    loadingDialog=new LoadingDialog(activity);
                }
                loadingDialog.showMessage("正在设置,请稍候...");
                break;
            case 529: // dismiss progress dialog
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores each item under the given category id; a null list stores nothing.
     */
    private void saveRingtones(List<PackRingtone> resultList,int cgId) {
        if (resultList != null) {
            for (PackRingtone packRingtone : resultList) {
                RingtoneDatabase. savePackRingtone(activity, packRingtone, cgId);  
                } 
            }
        }
 
    @Override
    protected void handleWorkerMessage(Message msg) {
        // Reset before each request and then recomputed from the result.
        hasMore = true;
        PageResult result = null;
        switch (msg.what) {
            case 257: // load first page
                pageIndex = 1;
                // Offline, the page comes only from the database, read with pageIndex - 1, which
                // is 0 here just as in loadLocalData.
                if(!NetworkUtil. isNetworkAvailable(activity)){
                    result=new PageResult();
                    result.setItems(RingtoneDatabase.getPackRingtonesByCategory(activity,
                            pageIndex - 1, pageSize, categoryId));
                    // When nothing is cached, 521 is posted, and the empty result is still posted
                    // as 513 further down.
                    if(result.getItems()==null||result.getItems().size()==0){
                        postEmptyMessage(521);
                    }
                }else{
                    try {
                        result = new RingtoneApi().getPackRingtones(activity, pageIndex, pageSize, categoryId,"0");
                        // Only a non-empty first page clears the category's stored rows before
                        // saving, so an empty or failed fetch keeps the cache. The items posted
                        // are re-read from the database, not taken from the response.
                        if (result != null && result.getCount() > 0 ) {
                             RingtoneDatabase. deletePackRingtonesByCtId(activity, categoryId);
                            saveRingtones(result.getItems(),categoryId);
                            result.setItems(RingtoneDatabase.getPackRingtonesByCategory(activity,
                                     pageIndex - 1, pageSize, categoryId));
                        }
                    } catch (ConnectTimeoutException e) {
                        postEmptyMessage(515);
                    } catch (IOException e) {
                        postEmptyMessage(516);
                    } catch (JSONException e) {
                        postEmptyMessage(517);
                    }
                }
                // Example with pageSize 10: a getCount() of 10 sets hasMore to true, 4 sets it to
                // false, and no result or 0 sets it to true.
                if (result != null && result.getCount() == pageSize) {
                    hasMore = true;
                } else if (result != null && result.getCount() > 0) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
               
                if (result != null)
                    super.postMessage(messageHandler.obtainMessage(513,
                            result.getItems()));
                break;
            case 258: // load next page
                if(!NetworkUtil. isNetworkAvailable(activity)){
                    result = new PageResult();
                    result.setItems(RingtoneDatabase.getPackRingtonesByCategory(activity,
                             pageIndex - 1, pageSize, categoryId));
                    if(result.getItems()==null||result.getItems().size()==0){
                        postEmptyMessage(521);
                    }
                }else{
                    try {
                        result = new RingtoneApi().getPackRingtones(activity, pageIndex, pageSize,
                                categoryId,"0");
                        if (result != null && result.getCount() > 0 ) {
                            // Pages after the first are saved on top of the stored rows without
                            // clearing them first.
                            saveRingtones(result.getItems(),categoryId);
                            // The re-read uses the same page argument form, pageIndex - 1, that
                            // request 257 uses for page 1.
                            result.setItems(RingtoneDatabase.getPackRingtonesByCategory(activity,
                                     pageIndex - 1, pageSize, categoryId));
                        }
                    } catch (ConnectTimeoutException e) {
                        postEmptyMessage(515);
                    } catch (IOException e) {
                        postEmptyMessage(516);
                    } catch (JSONException e) {
                        postEmptyMessage(517);
                    }

                }
                if (result != null && result.getCount() == pageSize) {
                    hasMore = true;
                } else if (result != null && result.getCount() > 0) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                if (result != null)
                    postMessage(messageHandler.obtainMessage(514,
                            result.getItems()));

                break;
            default:
                break;
        }
    }

       /**
        * Shows the first pageSize cached rows of the category at once, then always starts the
        * network load. With no cache the list stays empty until 513 arrives.
        */
       public void loadLocalData() {
        List<PackRingtone> list = RingtoneDatabase.
                getPackRingtonesByCategory(activity,  0, pageSize, categoryId);
        if (list != null && list.size() > 0) {
            adapter.addRingtones(list);
            listView.setSelection(0);
            adapter.notifyDataSetInvalidated();
        }
        startLoading();
    }
       
    /**
     * The progress bar stays visible until 513, 514 or an error code hides it.
     */
    public void startLoading() {
        refreshProgress.setVisibility(View .VISIBLE);
        sendWorkerMessage(257);
    }

    public void loadNextPage() {
        // Example with pageSize 10: 20 rows give page 3, and 25 rows also give page 3.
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
        // Returns false whenever the row count is not a multiple of pageSize (for example 15
        // rows), whatever the flag says. At 0 or 20 rows the flag alone decides.
        return adapter.getCount() % pageSize == 0 && hasMore;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are reported under the same name in onResume and onPause.
        MobclickAgent.onPageStart("PackRingtoneListFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PackRingtoneListFragment");
    }
}
