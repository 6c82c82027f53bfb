/*
 * Shows the ringtones stored on the device in one list, plays a row on tap, and lets the user
 * select rows and delete them in bulk. On creation, message 1 makes handleBackgroundMessage read
 * all songs plus made ringtones from RingtoneDatabase into a ListPageInfo. That result is posted
 * as UI message 2 and copied into dataList, the list handed to RingtoneAdapter. setSelectMode
 * switches the bottom bar and the adapter's edit mode, and selections live in the adapter as a map
 * from row position to Ringtone. deleteSelected walks that map, removes rows, database records and
 * matching stored ringtone settings, and posts message 10648, whose handler reloads the list.
 */
package com.zaltatro.android.ringtone.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.adapter.RingtoneAdapter;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.dialog.LoadingDialog;
import com.zaltatro.android.ringtone.dialog.MenuDialog;
import com.zaltatro.android.ringtone.down.DownloadServiceClient;
import com.zaltatro.android.ringtone.model.ListPageInfo;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.widget.XXListView;
import com.zaltatro.framework.component.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 手机本地铃声库
 */
public class KGRingtoneDBActivity extends BaseUmengActivity implements
		XXListView.LoadMoreListener {

	/**
	 * Updated by loadPage and handed to listView, but the background load in message 1 reads every
	 * row whatever the page.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;

	RelativeLayout selectAllView;

	RingtoneAdapter adapter;

	XXListView listView;

	/**
	 * The same list object is passed to the RingtoneAdapter constructor. Message 2 appends
	 * Ringtone objects to it and deleteSelected removes them by object.
	 */
	ArrayList dataList = new ArrayList();

	/**
	 * Set on item click so that showMenu can mark this ringtone with play state 6 after it stops
	 * playback.
	 */
	Ringtone playingRingtone = null;

	private RelativeLayout dataView;

	private LinearLayout deleteAllView;

	private LoadingDialog loadingDialog;// 操作进显示度指示

	MenuDialog menuDialog;

	// 返回按钮响应
	private View.OnClickListener titleLeftClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View view) {
			handleBack();

		}

	};

	private CheckBox selectAllCheckBox;

	/**
	 * Checking adds every row index not yet in the selection, and unchecking empties the
	 * selection. setSelectMode(false) unchecks this box, so leaving select mode while it is
	 * checked also runs the else branch.
	 */
	private CompoundButton.OnCheckedChangeListener selectAllCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// dataList's size is used as the row count, while the items themselves are read
				// through adapter.getItem.
				int count = dataList.size();
				for (int i = 0; i < count; i++) {

					if (!adapter.getSelected().containsKey(i)) {
						adapter.putSelected(i, (Ringtone) adapter.getItem(i));
					}

				}
			} else {
				adapter.clearSelected();

			}
			adapter.notifyDataSetChanged();
			updateSelectState();
		}

	};

	/**
	 * OK and cancel share this listener. Only OK deletes, and deleteSelected runs on this click's
	 * thread before select mode is left.
	 */
	private View.OnClickListener bottomButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.ringtone_common_dialog_btn_ok) {
				deleteSelected();
			}
			setSelectMode(false);
		}

	};

	private final int selectType = 1;

	private final int deleteType = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ringtone_activity_db);
		// 添加Menu按钮
		addMenuKeyFlag();

		initTitleBar();

		listView = (XXListView) findViewById(R.id.topic_rintone_listview);
		adapter = new RingtoneAdapter(KGRingtoneDBActivity.this, uiHandler, dataList);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		// initViews must come after the adapter is created, because it calls setSelectMode, which
		// uses adapter, and it sends the first load message.
		initViews();
		updateNetworkState(this);
		setTitleClickListener(this.titleLeftClickListener);
		showListView();
	}

	/***
	 * 处理返回按钮事件
	 */
	final void handleBack() {
		// 显示批量操作窗口时，退出批量操作
		if (selectAllView.getVisibility() == View.VISIBLE) {
			setSelectMode(false);
		} else {
			// is_start defaults to true. Both branches start the services, open KGMainActivity and
			// finish; the false branch first stores true, so later backs take the first branch.
			boolean isStart = AppPrefs.getPrefs().getBoolean("is_start", true);
			startServices();
			if (isStart) {
				startActivity(new Intent(this, KGMainActivity.class));
				finish();
			} else {
				AppPrefs.getPrefs().putBoolean("is_start", true);
				startActivity(new Intent(this, KGMainActivity.class));
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/***
	 * 初始化视图
	 */
	private void initViews() {
		listView.setLoading(true);
		listView.setLoadMoreListener(this);
		listView.setPageSize(pageSize);
		listView.setCurrentPage(pageIndex);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		dataView = (RelativeLayout) findViewById(R.id.data_view);

		// 初始化底部删除菜单
		selectAllView = (RelativeLayout) findViewById(R.id.select_all_view);
		deleteAllView = (LinearLayout) findViewById(R.id.delete_all_view);
		cancelButton = (Button) findViewById(R.id.ringtone_common_dialog_btn_cancel);
		okButton = (Button) findViewById(R.id.ringtone_common_dialog_btn_ok);
		selectAllCheckBox = (CheckBox) findViewById(R.id.select_all_checkbox);
		selectAllCheckBox.setOnCheckedChangeListener(selectAllCheckedListener);

		// 注册接受广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.check_network_state");
		filter.addAction("com.zaltatro.android.ringtone.load_play");
		filter.addAction("com.zaltatro.android.ringtone.load_down");
		filter.addAction("com.zaltatro.android.music.listchanged");
		this.registerReceiver(dataReceiver, filter);
		// 隐藏底部选择菜单
		setSelectMode(false);

		// 初始化底部操作按钮
		okButton.setOnClickListener(bottomButtonClickListener);
		cancelButton.setOnClickListener(bottomButtonClickListener);

		loadingDialog = new LoadingDialog(this);
		// 加载数据
		workHandler.sendEmptyMessage(1);
	}

	/**
	 * Entering select mode shows the select-all row and delete bar and keeps any existing
	 * selection. Leaving unchecks select-all, hides both and empties the selection. In both cases
	 * the right title button shows only outside select mode, the adapter's edit mode follows the
	 * flag, and the OK button state is refreshed.
	 */
	final void setSelectMode(boolean select) {
		if (select) {
			selectAllView.setVisibility(View.VISIBLE);
			this.deleteAllView.setVisibility(View.VISIBLE);
		} else {
			this.selectAllCheckBox.setChecked(select);
			selectAllView.setVisibility(View.GONE);
			this.deleteAllView.setVisibility(View.GONE);
			adapter.clearSelected();
		}
		this.showRightButton(!select);
		adapter.setEditMode(select);
		adapter.notifyDataSetChanged();
		updateSelectState();
	}

	final void updateSelectState() {

		// OK is disabled only while the select-all row is visible and nothing is selected; outside
		// select mode it is left enabled.
		if (selectAllView.getVisibility() == View.VISIBLE
				&& adapter.getSelected().size() <= 0) {
			okButton.setEnabled(false);
		} else {
			okButton.setEnabled(true);
		}

		if (adapter.getSelected().size() > 0 && dataList.size() > 0) {
			adapter.getSelected().size();
			dataList.size();
		}

	}

	/***
	 * 处理菜单事件
	 */
	private void showMenu() {

		// The dialog is built once and then reused. Its single item dismisses it and calls
		// handleBack, which either leaves select mode or returns to the main activity.
		if (menuDialog == null) {
			// 回收站
			LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(R.layout.menu_bin_alert, null);
			v.findViewById(R.id.menu_layout).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (menuDialog.isShowing()) {
								menuDialog.dismiss();
							}

							handleBack();
						}
					});
			menuDialog = MenuDialog.create(this, v);
			menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// 菜单键显示或隐藏
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						if (menuDialog != null && menuDialog.isShowing()) {
							menuDialog.dismiss();
						}
					}
					// Returning false leaves the key event to the dialog's default handling after
					// the MENU key has dismissed it.
					return false;
				}

			});
		}
		// Runs only when the dialog was hidden, so a second menu press while it is showing neither
		// reshows it nor touches playback.
		if (!menuDialog.isShowing()) {
			menuDialog.show();

			// 如果正在播放，关闭正在播放的
			if (PlaybackController2.getState() == 1
					|| PlaybackController2.getState() == 2) {
				PlaybackController2.stop();
				if (playingRingtone != null) {
					playingRingtone.setPlayState(6);
				}
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The options menu needs at least one item for the system to open it and call
		// onMenuOpened, which shows the custom dialog instead.
		menu.add("del_menu");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 添加菜单
	 * 
	 * @param featureId
	 *            窗口类型
	 * @param menu
	 *            菜单
	 * @return 返回false，不显示系统菜单
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		showMenu();
		return false;

	}

	public void addMenuKeyFlag() {
		// 添加Menu按钮
		try {
			// The flag is looked up by reflection. Where the field does not exist, the exception
			// is printed and the window keeps its flags.
			getWindow().addFlags(
					WindowManager.LayoutParams.class
							.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始标题栏
	 */
	public void initTitleBar() {
		String[] stringArray = getResources().getStringArray(
				R.array.manage_strings);
		// The title is the second entry of the manage_strings array.
		setTitleText(stringArray[1]);
		setBackButtonVisible(true);
		this.showRightButton(true);
		setHelpIcon(R.drawable.menu_icon_bin_selector);
		setHelpClickListener(titleRightClickListener);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 2: // 初始化数据
			// Only a ListPageInfo payload is used. A null or empty item list shows the empty
			// footer instead of rows.
			if (msg != null && msg.obj instanceof ListPageInfo) {
				ListPageInfo pageInfo = (ListPageInfo) msg.obj;
				listView.setLoading(false);
				adapter.clearItems();
				List tmpList = pageInfo.getItems();
				if (tmpList != null && tmpList.size() > 0) {
					showListView();
					for (Ringtone ringtone : (List<Ringtone>) pageInfo
							.getItems()) {
						dataList.add(ringtone);
					}
					adapter.notifyDataSetChanged();
					// After a reload the list scrolls back to the first row.
					listView.setSelection(0);
				} else {
					showEmptyMessage();
				}

			}

			break;
		case 170376:
			adapter.notifyDataSetChanged();
			break;
		case 10649: // 删除执行
			// The progress dialog is opened only once, even if this message arrives again while it
			// is showing.
			if (!loadingDialog.isShowing()) {
				loadingDialog.showMessage("正在操作,请稍候...");
			}
			break;
		case 10648: // 删除完成

			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			// Completion leaves select mode and toasts the text deleteSelected stored in obj. It
			// then queues reload message 1, and sets the footer from the adapter count as it is
			// now, before that reload lands.
			setSelectMode(false);
			String message = (String) msg.obj;
			if (message != null && message.length() > 0) {
				showToast(message);
			}
			// 刷新列表
			sendEmptyBackgroundMessage(1);
			if (adapter.getCount() <= 0) {
				listView.setLoading(true);
				listView.showFooterMessage("暂无信息");
			} else {
				listView.setLoading(false);
			}

			break;

		}

	}

	/***
	 * 后台需要处理
	 * 
	 * @param msg
	 */
	@Override
	protected void handleBackgroundMessage(Message msg) {
		// Case 1 builds the full list with all songs first, then made ringtones, skipping null
		// entries. A null song list counts as empty.
		switch (msg.what) {
		case 1:
			try {
				ListPageInfo pageInfo = new ListPageInfo();
				// This local list shadows the dataList field. The field is filled only when
				// message 2 is handled.
				ArrayList<Ringtone> dataList = new ArrayList<Ringtone>();
				// 加载全部歌曲
				ArrayList<Ringtone> tempList = RingtoneDatabase
						.getAllSongs(this);
				if (tempList != null) {
					dataList.addAll(tempList);
				}
				// 加载备份歌曲

				ArrayList<Ringtone> ringtoneList = (ArrayList<Ringtone>) RingtoneDatabase
						.getMadeRingtones(this);
				if (ringtoneList != null && ringtoneList.size() > 0) {
					for (Ringtone ringtone : ringtoneList) {
						if (ringtone != null) {
							dataList.add(ringtone);
						}
					}
				}

				pageInfo.setItems(dataList);
				Message message = new Message();
				message.what = 2;
				message.obj = pageInfo;
				// Any pending older message 2 is dropped, so only the latest load reaches the
				// list.
				uiHandler.removeMessages(2);
				uiHandler.sendMessage(message);

			} catch (Exception e) {
				// On any exception no message 2 is sent, and the list keeps its current rows and
				// loading state.
				e.printStackTrace();
			}

			break;
		case 10649:
			deleteSelected();
			break;
		}

	}

	/***
	 * 删除选中的数据
	 */
	@SuppressWarnings("unchecked")
	private void deleteSelected() {

		// The progress message goes out first, and the completion message is always sent at the
		// end, whether the deletes succeed or fail.
		uiHandler.sendEmptyMessage(10649);
		Message complete = uiHandler.obtainMessage();
		try {

			complete.what = 10648;
			// count is read before any removal, and selection keys are positions in the list as it
			// was. Because removal from dataList is by object, later keys still match their rows.
			// For example, with positions 0 and 2 selected out of 3 rows, i=0 removes the first
			// row and i=2 still finds the third row's Ringtone in the map.
			int count = dataList.size();

			HashMap selected = adapter.getSelected();
			for (int i = 0; i < count; ++i) {

				if (selected.containsKey(i)) {

					Ringtone data = (Ringtone) selected.get(i);
					// Only rows with a non-null getPath() are removed from the list and the
					// database. That value is the path passed to the path-based deletes.
					if (data != null && data.getPath() != null) {

						adapter.removeSelected(i);
						dataList.remove(data);
						// 删除数据
						RingtoneDatabase.deleteRingtoneByPath(this,
								data.getPath());
						RingtoneDatabase.deleteMadeRingtoneByPath(this,
								data.getPath());
						RingtoneDatabase.deleteRecord(this, data);

						// 删除播放设置
						Ringtone alarmRingtone = com.zaltatro.android.ringtone.setting.RingtonePrefs
								.getAlarmRingtone(KGRingtoneDBActivity.this);
						Ringtone messageRingtone = com.zaltatro.android.ringtone.setting.RingtonePrefs
								.getMessageRingtone(KGRingtoneDBActivity.this);
						Ringtone callRingtone = com.zaltatro.android.ringtone.setting.RingtonePrefs
								.getCallRingtone(KGRingtoneDBActivity.this);

						// Each stored setting, current and "last" for alarm, message and call, is
						// cleared when its getId() equals the deleted row's. An empty id
						// never clears a setting.
						if (alarmRingtone != null
								&& alarmRingtone.getId().length() > 0
								&& alarmRingtone.getId().equals(
										data.getId())) {
							com.zaltatro.android.ringtone.setting.RingtonePrefs
									.setAlarmRingtone(KGRingtoneDBActivity.this,
											null);
						}

						if (messageRingtone != null
								&& messageRingtone.getId().length() > 0
								&& messageRingtone.getId().equals(
										data.getId())) {
							com.zaltatro.android.ringtone.setting.RingtonePrefs
									.setMessageRingtone(KGRingtoneDBActivity.this,
											null);
						}

						if (callRingtone != null
								&& callRingtone.getId().length() > 0
								&& callRingtone.getId().equals(data.getId())) {
							com.zaltatro.android.ringtone.setting.RingtonePrefs
									.setCallRingtone(KGRingtoneDBActivity.this,
											null);
						}

						Ringtone lastalarmRingtone = com.zaltatro.android.ringtone.setting.RingtonePrefs
								.getLastAlarmRingtone(KGRingtoneDBActivity.this);
						Ringtone lastmessageRingtone = com.zaltatro.android.ringtone.setting.RingtonePrefs
								.getLastMessageRingtone(KGRingtoneDBActivity.this);
						Ringtone lastcallRingtone = com.zaltatro.android.ringtone.setting.RingtonePrefs
								.getLastCallRingtone(KGRingtoneDBActivity.this);

						if (lastalarmRingtone != null
								&& lastalarmRingtone.getId().length() > 0
								&& lastalarmRingtone.getId().equals(
										data.getId())) {
							com.zaltatro.android.ringtone.setting.RingtonePrefs
									.setLastAlarmRingtone(KGRingtoneDBActivity.this,
											null);
						}

						if (lastmessageRingtone != null
								&& lastmessageRingtone.getId().length() > 0
								&& lastmessageRingtone.getId().equals(
										data.getId())) {
							com.zaltatro.android.ringtone.setting.RingtonePrefs
									.setLastMessageRingtone(
											KGRingtoneDBActivity.this, null);
						}

						if (lastcallRingtone != null
								&& lastcallRingtone.getId().length() > 0
								&& lastcallRingtone.getId().equals(
										data.getId())) {
							com.zaltatro.android.ringtone.setting.RingtonePrefs
									.setLastCallRingtone(KGRingtoneDBActivity.this,
											null);
						}
					}
					// The download is cancelled for every non-null selected entry, including ones
					// without a path that were left in the list.
					if (data != null) {
						//取消下载
						DownloadServiceClient.cancel(data.getId());
					}
				}

			}

			// 更新通知栏下载和准备下载中的铃声
			Intent intent = new Intent("com.zaltatro.android.ring.manage_notify");
			this.sendBroadcast(intent);
			intent = new Intent("com.zaltatro.android.ring.manage_notifys");
			this.sendBroadcast(intent);
			// The success text is set only if no exception occurred. Otherwise the catch sets the
			// failure text followed by the exception's message.
			complete.obj = getResources().getString(R.string.delete_success);

		} catch (Exception e) {
			e.printStackTrace();
			complete.obj = getResources().getString(R.string.delete_fail)
					+ e.getLocalizedMessage();

		}
		uiHandler.sendMessage(complete);
	}

	final void showListView() {
		listView.setVisibility(View.VISIBLE);

	}

	private void showEmptyMessage() {
		listView.showFooterMessage("暂无信息");
	}

	/** 滚动事件监听 **/
	@Override
	public void loadPage(int pageSize, int pageIndex) {

		Logger.debug("devlog", "pageSize:" + pageSize + "PageIndex:" + pageIndex);

		// The requested page is stored and a full reload is queued.
		this.pageIndex = pageIndex;
		listView.setLoading(true);

		this.workHandler.sendEmptyMessage(1);

	}

	/** 是否还有更多数据 **/
	@Override
	public boolean hasMore() {
		// Always false, because every row arrives in a single load.
		return false;
	}

	// 接受广播的BroadcastReceiver: play and download states, list changes and network changes
	private BroadcastReceiver dataReceiver = new PlayDownloadReceiver(this);

	private View.OnClickListener titleRightClickListener = new android.view.View.OnClickListener() {

		@SuppressLint("NewApi") 
		@Override
		public void onClick(View view) {
			// With the app-wide selecttionMode on, the help icon just toggles select mode.
			// Otherwise a new menu dialog is built and shown on every click.
			if (MyApplication.getInstance().selecttionMode) {// 多选
				setSelectMode(KGRingtoneDBActivity.this.selectAllView
						.getVisibility() == View.GONE);
			} else {
				menuDialog = null;
				if (menuDialog == null) {
					// 显示菜单
					LayoutInflater inflater = LayoutInflater
							.from(KGRingtoneDBActivity.this);
					View v = inflater.inflate(R.layout.menu_bin_alert, null);
					v.findViewById(R.id.menu_layout).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (menuDialog.isShowing()) {
										menuDialog.dismiss();
									}
									// Every row is selected before select mode is toggled.
									// Entering select mode keeps that selection, while leaving it
									// clears the selection again.
									int count = adapter.getCount();
									for (int i = 0; i < count; ++i) {
										adapter.putSelected(i, (Ringtone) adapter.getItem(i));
									}
									setSelectMode(KGRingtoneDBActivity.this.selectAllView
											.getVisibility() == View.GONE);
								}
							});
					menuDialog = MenuDialog.create(
							KGRingtoneDBActivity.this, v);
					menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_MENU) { // 菜单键显示或隐藏
										if (menuDialog != null&& menuDialog.isShowing()) {
											menuDialog.dismiss();
										}
									}
									return false;
								}

							});

					menuDialog.show();
				}
			}
		}
	};

	private Button cancelButton;

	private Button okButton;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int postion, long id) {
			// The stop animation plays on every item click, in both modes.
			KGRingtoneDBActivity.this.dataView
					.startAnimation(AnimationUtils.loadAnimation(
							KGRingtoneDBActivity.this, R.anim.ringtone_stop));
			// Outside edit mode a click plays the row and records it in playingRingtone for
			// showMenu. In edit mode it toggles the selection at that position: a selected
			// position 3 is removed, an unselected one is added with its Ringtone.
			if (adapter.isEditMode() == false) {
				// 播放
				Object obj = adapter.getItem(postion);
				if (obj instanceof Ringtone) {
					Ringtone ringtone = (Ringtone) obj;
					PlaybackController2.play(ringtone);
					adapter.notifyDataSetChanged();
					playingRingtone = ringtone;
				}
			} else {
				Boolean isChecked = adapter.getSelected().containsKey(postion);
				isChecked = !isChecked;
				if (isChecked) {
					adapter.putSelected(postion, (Ringtone) adapter.getItem(postion));
				} else {
					adapter.removeSelected(postion);
				}

				updateSelectState();
			}

		}

	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// 设置批量操作状态
			if (!MyApplication.getInstance().selecttionMode) {
				setSelectMode(KGRingtoneDBActivity.this.selectAllView
						.getVisibility() == View.GONE);
			}

			return MyApplication.getInstance().selecttionMode;

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = true;
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Volume keys move the music stream one step from its current value, and FLAG_SHOW_UI shows the
		// system volume UI. These keys return true, so no further handling follows. Back goes to
		// handleBack. Other keys go to the parent activity if there is one, otherwise to the
		// default handling.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			currentVolume++;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			currentVolume--;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				handleBack();
				break;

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that initViews registered.
		if(dataReceiver !=null)
		{this.unregisterReceiver(dataReceiver);}
	}
}
