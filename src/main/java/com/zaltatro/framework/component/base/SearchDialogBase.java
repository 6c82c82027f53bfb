/*
 * Base screen with a shared title bar and a full-screen search dialog. A subclass passes its
 * layout to initViews, which binds the title bar; the search button then stops playback and calls
 * showSearchDialog. The dialog's widgets use the listener classes in this package, which call back
 * into doSearch and setupResultList. doSearch cleans the query, opens RingtoneListActivity,
 * records the query in recent searches and closes the dialog. checkNetwork toggles the network
 * banner and re-queues the saved ringtone downloads when the connection returns.
 */
package com.zaltatro.framework.component.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.ringtone.activity.RingtoneListActivity;
import com.zaltatro.android.ringtone.adapter.ClassifySearchAdapter;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.down.DownloadServiceClient;
import com.zaltatro.android.ringtone.down.DownloadTask;
import com.zaltatro.android.ringtone.model.PlayHistory;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.umeng.analytics.MobclickAgent;

import com.zaltatro.android.ringtone.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchDialogBase  extends WorkerThreadActivity {
	
    protected LinearLayout titleLayout;
	protected TextView titleText;
	protected ImageButton backButton;
	protected ImageButton helpButton;
	protected ImageButton searchButton;
	protected RelativeLayout networkStateLayout;
	protected TextView networkText;
	/**
	 * Replaced on each showSearchDialog call and null until the first one; the listeners cancel
	 * whichever dialog is current.
	 */
	Dialog searchDialog;
	/**
	 * Rebound for each new dialog; the listeners and ShowKeyboardTask read it through the owner.
	 */
	EditText searchEdit;
	/**
	 * setupResultList runs at bind time and again on every focus gain, and this flag stops it from
	 * adding a second header to the same list; bindSearchViews resets it because each dialog has a
	 * new ListView.
	 */
	private boolean headerAdded = false;
	final KeyEvent backKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	private View.OnKeyListener keyListener = new SearchKeyListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new HotItemClickListener(this);
	private View.OnClickListener clickListener = new SearchClickListener(this);
	protected View.OnClickListener dismissListener = new DismissClickListener(this);
	/**
	 * Set in onAttach and used as the context for intents, services and the adapter, so it must be
	 * set before initViews or a search.
	 */
	public Activity activity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle outState) {
		super.onActivityCreated(outState);
	}
	
	/**
	 * Looks up the title-bar views by id and throws a RuntimeException when a required one is
	 * missing; only the title layout is optional.
	 */
	protected void initViews(View rootView){
		titleLayout = (LinearLayout) rootView.findViewById(R.id.CommonTitleLL);
		if (null != titleLayout) {
			titleLayout.getBackground().setAlpha(255);
		}
		titleText = (TextView) rootView.findViewById(R.id.ringtone_layer_title_text);
		if (null == titleText) {
			throw new RuntimeException("必须包含id为ringtone_layer_title_text的TextView");
		}
		backButton = (ImageButton) rootView.findViewById(R.id.ringtone_layer_back_button);
		backButton.setOnClickListener( new HelpClickListener(this) );
		if (null == backButton) {
			throw new RuntimeException("必须包含id为ringtone_layer_back_button的ImageButton");
		}
		
        helpButton = (ImageButton) rootView.findViewById(R.id.ringtone_layer_help_button);
		if (null == helpButton) {
			throw new RuntimeException("必须包含id为ringtone_layer_help_button的ImageButton");
		}
		
		searchButton = (ImageButton) rootView.findViewById(R.id.ringtone_layer_search_button);
		if (null == searchButton) {
			throw new RuntimeException("必须包含id为ringtone_layer_search_button的ImageButton");
		}
		searchButton.setOnClickListener(new SearchOpenClickListener(this));
		
		networkStateLayout = (RelativeLayout) rootView.findViewById(R.id.ringtone_layer_network_state);
		if (null == networkStateLayout) {
			throw new RuntimeException("必须包含id为ringtone_layer_network_state的TextView");
		}
		networkStateLayout.setOnClickListener(dismissListener);

		networkText = (TextView) rootView.findViewById(R.id.ringtone_layer_network_txt);
		if (null == titleText) {
			throw new RuntimeException("必须包含id为ringtone_layer_network_txt的TextView");
		}
		
		// Both services are bound through the application context, not the activity, and only when
		// their static state reports no existing binding.
		if (!DownloadServiceClient.isBound()) {
			DownloadServiceClient.bind(activity.getApplicationContext());
		}
		if (!PlaybackController2.isConnected()) {
			PlaybackController2.bindService(activity.getApplicationContext());
		}
	}
	
	protected void setTitle(String title){
		titleText.setText(title);
	}
	
	/**
	 * Builds a new dialog on every call, sized to the full screen height and anchored top-left,
	 * then binds its views after show().
	 */
	void showSearchDialog() {
		searchDialog = new Dialog(getActivity(), R.style.dialog);
		View dialogView = getLayoutInflater((Bundle) null)
				.inflate(R.layout.ringtone_search_dialog, null);
		searchDialog.setContentView(dialogView);
		Window window = searchDialog.getWindow();
		// ADJUST_RESIZE shrinks the window when the keyboard opens, so the list is not covered.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.height = NetworkUtil.getScreenHeight(activity);
		window.setGravity(Gravity.LEFT|Gravity.TOP);
		searchDialog.show();
		searchDialog.setCanceledOnTouchOutside(true);
		bindSearchViews(dialogView);
	}

	/**
	 * The clear icon and the search button share clickListener, which SearchClickListener
	 * dispatches by view id. The text, focus and watcher listeners receive the icon, button or
	 * list that they update.
	 */
	private void bindSearchViews(View dialogView) {
		searchEdit = (EditText) dialogView.findViewById(R.id.ringtone_classify_search_edtxt);
		ImageView imageView = (ImageView) dialogView.findViewById(R.id.ringtone_classify_search_close);
		
		Button search = (Button) dialogView.findViewById(R.id.ringtone_classify_search_button);
		ListView listView = (ListView) dialogView.findViewById(R.id.ringtone_classify_listview);
		listView.setOnItemClickListener(itemClickListener);
		imageView.setOnClickListener(clickListener);
		headerAdded = false;
		scheduleShowKeyboard();
		setupResultList(listView);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this, imageView, search));
		searchEdit.setOnFocusChangeListener(new SearchFocusListener(this, imageView, listView));
		searchEdit.setOnKeyListener(keyListener);
		searchEdit.setOnClickListener(new EditFocusListener(this));
		search.setOnClickListener(clickListener);
	}
	
	/**
	 * Each call creates a new Timer that runs ShowKeyboardTask once after 500 ms on the timer's
	 * own thread.
	 */
	private void scheduleShowKeyboard() {
		Timer timer = new Timer();
		timer.schedule( new ShowKeyboardTask(this), 500 );
	}

	
	/**
	 * Reloads recent searches on every call and installs a new adapter. The header is added only
	 * for a non-empty result when none was added yet: an empty history on the first call adds no
	 * header, and a later call with three entries adds one.
	 */
	void setupResultList(ListView listView) {
		ArrayList list = getSearchHistory();
		if ( (null != list && list.size() > 0 ) && !headerAdded) {
			listView.addHeaderView(createHotSearchHeader());
			headerAdded = true;
		}
			
		ClassifySearchAdapter adapter = new ClassifySearchAdapter(activity);
		adapter.setItems(list);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Text size is the hot_search_textsize pixel value, minus 10 when the screen is wider than
	 * 800, and setTextSize reads it as sp. For example, a 30 px dimension gives 20 on a 1080-wide
	 * screen and 30 on a 720-wide one.
	 */
	private TextView createHotSearchHeader() {
		TextView hotTip = new TextView(getActivity());
		if (NetworkUtil.getScreenWidth(getActivity()) > 800) {
			hotTip.setTextSize(getResources().getDimensionPixelSize(R.dimen.hot_search_textsize) - 10);
		} else {
			hotTip.setTextSize(getResources().getDimensionPixelSize(R.dimen.hot_search_textsize));
		}
		hotTip.setText(R.string.hot_search_text);
		hotTip.setTextColor(0xff73918c);
		hotTip.setPadding(getResources().getDimensionPixelSize(R.dimen.text_pading_left), 0, 0, 0);
		hotTip.setGravity(Gravity.CENTER_VERTICAL);
		hotTip.setHeight(getResources().getDimensionPixelSize(R.dimen.ringtone_search_hot_height));
		hotTip.setFocusable(true);
		return hotTip;
	}
	
	/**
	 * Filtering comes first, so input made only of stripped characters, such as "**", gets the
	 * same toast as empty input. The dialog is cancelled only after the new activity starts and
	 * the query is saved.
	 */
	void doSearch(String query) {
		query = filterSearchText(query);
		if (query.length() > 0 ) {
			Intent intent = new Intent(activity, RingtoneListActivity.class);
			intent.putExtra("search", query);
			activity.startActivity(intent);
			saveSearchHistory(query);
			MobclickAgent.onEvent(activity, "search");
			searchDialog.cancel();
		} else {
			showToast("亲，请输入搜索内容~");
		}
	}
	
	/**
	 * For example, "a/b:c?" becomes "abc". The input is not trimmed here, and a null query throws.
	 */
	public static String filterSearchText(String query) {
		Pattern p = Pattern.compile("[/\\:*?<>|\"\n\t]");//用来去掉搜索字符串中的 / : * ? < > | \" 换行 TAB
		Matcher m = p.matcher(query);
		return m.replaceAll("");//将非法字符从搜索字符串中去掉
	}
	
	/**
	 * 获取搜索历史记录
	 * 
	 * @return 搜索纪录
	 */
	public ArrayList getSearchHistory(){
		return RingtoneDatabase.getRecentSearches(getActivity());
	}
	
	/**
	 * 添加记录到搜索历史
	 */
	private long saveSearchHistory(String query) {
		PlayHistory history = new PlayHistory();
		history.setName(query);
		history.setModifyTime(System.currentTimeMillis());
		long rs = RingtoneDatabase.updateRecentSearch(getActivity(), history);
		if (rs != 1) {
			rs = RingtoneDatabase.insertRecentSearch(getActivity(), history);
		}
		return rs;
	}
	
	/**
	 * Hidden buttons use INVISIBLE, so they keep their space in the title bar; a null argument
	 * throws when it is unboxed.
	 */
	protected void setBackVisible(Boolean status){
		if(status == true){
			backButton.setVisibility(View.VISIBLE);
		}else{
			backButton.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void setHelpVisible(Boolean status){
		if(status == true){
			helpButton.setVisibility(View.VISIBLE);
		}else{
			helpButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Here true makes the search button INVISIBLE and false makes it VISIBLE.
	 */
	protected void setSearchVisible(Boolean status){
		if(status == true){
			searchButton.setVisibility(View.INVISIBLE);
		}else{
			searchButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * GONE frees the banner's space; DismissClickListener and checkNetwork both call this.
	 */
	public void setNetworkStateVisible(Boolean status){
		if(status == true){
			networkStateLayout.setVisibility(View.VISIBLE);
		}else{
			networkStateLayout.setVisibility(View.GONE);
		}
	}
	
	protected boolean isNetworkStateVisible(){
		return networkStateLayout.getVisibility() == View.VISIBLE;
	}
	
	// 检查网络状态
	public boolean checkNetwork(Context context) {
		boolean isConnected = false;
		if(context != null){
			isConnected = NetworkUtil.isNetworkAvailable(context);
			if(isConnected){
				//网络已恢复,消除通知提示
				 if(isNetworkStateVisible()){
					 setNetworkStateVisible(false);

					queueUnfinishedDownloads(context);
				 }
			}else{
				setNetworkStateVisible(true);
			}
		}
		return isConnected;
	}
	
	// 处理网络环境变化时, 继续未完成的下载任务
    public void queueUnfinishedDownloads(Context context) {
		String ringtoneId = RingtonePrefs.getCurrentCallId(context);
		if (!TextUtils.isEmpty(ringtoneId)) {
			Ringtone ringtone = RingtonePrefs.getLastCallRingtone(context);
			if (ringtone != null
					&& !TextUtils.equals(ringtoneId, ringtone.getId())) {
				DownloadTask task = new DownloadTask();
				task.setRingtone(ringtone);
				task.setName(ringtone.getId());
				DownloadServiceClient.enqueue(task);
			}
		}

		String alarmId = RingtonePrefs.getCurrentAlarmId(context);
		if (!TextUtils.isEmpty(alarmId)) {
			Ringtone ringtone = RingtonePrefs.getLastAlarmRingtone(context);
			if (ringtone != null
					&& !TextUtils.equals(alarmId, ringtone.getId())) {
				DownloadTask task = new DownloadTask();
				task.setRingtone(ringtone);
				task.setName(ringtone.getId());
				DownloadServiceClient.enqueue(task);
			}
		}

		String msgId = RingtonePrefs.getCurrentMessageId(context);
		if (!TextUtils.isEmpty(msgId)) {
			Ringtone ringtone = RingtonePrefs.getLastMessageRingtone(context);
			if (ringtone != null
					&& !TextUtils.equals(msgId, ringtone.getId())) {
				DownloadTask task = new DownloadTask();
				task.setRingtone(ringtone);
				task.setName(ringtone.getId());
				DownloadServiceClient.enqueue(task);
			}
		}
	}
	
	/**
	 * Empty, so subclasses override only the message hooks they need.
	 */
	@Override
    protected void onHandleMessage(Message msg) {
    }
	
	@Override
	protected void handleWorkerMessage(Message message) {
 	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
}
