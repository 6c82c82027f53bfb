/*
 * Lets the user pick contacts and assign them the ringtone passed in the intent's "ring" extra,
 * downloading it first when needed. Loading runs through two messages: initData posts
 * loadContactsWhat, handleLoadMessage fetches contacts with NetworkUtil.getContacts and sends
 * showContactsWhat, and handleMessage2 resets checkedState and fills the adapter through
 * showContacts. The contacts list and checkedState share indexes, and contentValues is shared by
 * the back-key path, needsDownload and ContactHandler. On back, needsDownload either writes the
 * ringtone to the checked contacts at once or a download is enqueued, and ContactHandler writes it
 * to the checked contacts on its download-finished message.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.adapter.RingtoneAlphaAdapter;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.down.DownloadServiceClient;
import com.zaltatro.android.ringtone.down.DownloadTask;
import com.zaltatro.android.ringtone.model.Paging;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.model.SongInfo;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.StorageUtils;
import com.zaltatro.android.ringtone.setting.SystemRingtoneSetter;
import com.zaltatro.android.ringtone.widget.ListPageView;
import com.zaltatro.android.ringtone.widget.SideBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListActivity extends BaseUmengActivity {

	private ListPageView listPageView;
	private SideBar sideBar;
	private TextView positionView;
	private WindowManager windowManager;
	private int startPage = 1;
	private int pageSize = 20;
	RingtoneAlphaAdapter contactAdapter;
	private List contacts;
	ContactHandler uiHandler;
	/**
	 * Row map keys; the adapter pairs them by position with the view ids passed to it in
	 * initViews, so alpha goes to R.id.alpha and ringName goes to R.id.ring_name.
	 */
	String[] fieldNames = new String[] { "alpha", "name", "isChecked",
			"isFolderRing", "ringName" };
	/**
	 * One flag per entry of contacts, at the same index; null until the first showContactsWhat
	 * message, and reset to all false on each load.
	 */
	boolean[] checkedState = null;

	/**
	 * Ringtone to assign, read from the launching intent; needsDownload, the back-key path and
	 * ContactHandler all use it.
	 */
	private Ringtone ringtone = null;
	ViewFlipper viewFlipper;
	private final int stateIdle = 1;
	private final int stateLoading = 2;
	private final int stateDone = 3;
	private final int stateFailed = 4;
	private View noInternetView;
	// message codes: load the contacts, then show them
	private final int loadContactsWhat = 1;
	private final int showContactsWhat = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringtone_activity_contactlist);
		initViews();
	}

	/**
	 * Registers the activity with MyApplication, which onDestroy undoes, and inflates the floating
	 * letter hint hidden; initData later adds it to the window.
	 */
	private void initViews() {
		MyApplication.getInstance().pushActivity(this);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		positionView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		positionView.setVisibility(View.INVISIBLE);
		noInternetView = findViewById(R.id.no_internet_id);
		noInternetView.setVisibility(View.VISIBLE);
		viewFlipper = (ViewFlipper) findViewById(R.id.mViewFlipper);
		viewFlipper.setDisplayedChild(0);
		listPageView = (ListPageView) findViewById(R.id.mListView);
		sideBar = (SideBar) findViewById(R.id.mSideBar);
		listPageView.setOnItemClickListener(itemClickListener);
		noInternetView.setOnClickListener(noInternetClickListener);
		// The adapter gets loadHandler, so its callbacks go to ContactListHandler rather than to
		// uiHandler.
		contactAdapter = new RingtoneAlphaAdapter(this.getBaseContext(),
				loadHandler, R.layout.contact_list_item, fieldNames, new int[] {
						R.id.alpha, R.id.name, R.id.check_contact,
						R.id.is_default_ring, R.id.ring_name });
		listPageView.setAdapter(contactAdapter);

		// Cleared in handleMessage2 only when contacts were found.
		listPageView.setLoading(true);
		initData();
	}

	private void initData() {
		uiHandler = new ContactHandler();
		leftButton.setImageResource(R.drawable.ringtone_back);
		rightButton.setVisibility(View.INVISIBLE);
		titleView.setText("联系人");
		listPageView.setPageNum(startPage);
		listPageView.setPageSize(pageSize);
		// Lays the index letters out in the available height less 48 dp; the side bar stays hidden
		// until contacts arrive.
		sideBar.layoutLetters(sideBar.getAvailableHeight(this)
				- dp2px(this.getBaseContext(), 48));
		sideBar.setListView(listPageView);
		sideBar.setVisibility(View.GONE);

		// Not focusable and not touchable, so the hint floats over the list without taking keys or
		// touches from it.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// Added to the window directly, not to the layout, so onDestroy must remove it.
		windowManager.addView(positionView, layoutParams);
		sideBar.setHintView(positionView);
		// 得到传过来的数据
		Intent intent = getIntent();
		ringtone = (Ringtone) intent.getSerializableExtra("ring");
		// Contact loading runs in handleLoadMessage, which then posts showContactsWhat back for
		// the UI.
		postWorkMessage(loadContactsWhat);
	}

	/**
	 * Returns early on null or empty data, leaving the adapter as is; otherwise builds one row map
	 * per entry and adds it to the adapter.
	 */
	private void showContacts(List data) {
		if (data == null || data.size() <= 0) {
			return;
		}
		contactAdapter.setItems(data);
		Map rowLineData = null;
		for (int i = 0; i < data.size(); i++) {
			SongInfo item = (SongInfo) data.get(i);
			// When the first entry's index letter is "-1", the side bar is hidden again after
			// handleMessage2 made it visible.
			if (i == 0 && item.getIndexLetter().equals("-1")) {
				sideBar.setVisibility(View.GONE);

			}
			rowLineData = new HashMap();
			// Row values come from the contacts field at the same index, which is the list
			// handleMessage2 passes in as data.
			SongInfo songInfo = (SongInfo) contacts.get(i);
			rowLineData.put(fieldNames[0], songInfo.getIndexLetter());
			rowLineData.put(fieldNames[1], songInfo.getTitle());
			rowLineData.put(fieldNames[4], songInfo.getRingtoneLabel());
			// Rows are unchecked when no state array exists yet.
			if (checkedState != null) {
				rowLineData.put(fieldNames[2], checkedState[i]);
			} else {
				rowLineData.put(fieldNames[2], false);
			}
			contactAdapter.addItem(rowLineData);
		}
	}

	/**
	 * dp转成像素
	 */
	public static int dp2px(Context context, float dpVlaue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest: at density 1.5, 48 dp gives 48 * 1.5 + 0.5 = 72.5, cast to 72.
		return (int) (dpVlaue * scale + 0.5f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().finishActivity(this);
		// Pairs with addView in initData; the hint window would otherwise outlive the activity.
		windowManager.removeView(positionView);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ContactListActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ContactListActivity");
	}

	private View.OnClickListener noInternetClickListener = new ContactListClickListener(
			this);

	private Handler loadHandler = new ContactListHandler(this);

	private AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(
			this);

	/**
	 * Runs on showContactsWhat after contacts were loaded. With no contacts it shows a footer
	 * message and hides the side bar; otherwise it clears all selections, shows the side bar,
	 * styles the divider and fills the list.
	 */
	@Override
	protected void handleMessage2(Message msg) {
		super.handleMessage2(msg);
		switch (msg.what) {
		case showContactsWhat:
			Logger.debug("开始更新UI");
			if (contacts == null || contacts.isEmpty()) {
				listPageView.showFooterMessage("暂未发现联系人");
				sideBar.setVisibility(View.GONE);
				break;
			}
			checkedState = new boolean[contacts.size()];
			for (int i = 0; i < checkedState.length; i++) {
				checkedState[i] = false;
			}
			sideBar.setVisibility(View.VISIBLE);
			listPageView.setLoading(false);
			listPageView.setDivider(new ColorDrawable(0xAAE1E1E1));
			listPageView.setDividerHeight(getResources().getDimensionPixelSize(
					R.dimen.scrollbarSize));
			showContacts(contacts);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles loadContactsWhat: empties the adapter, fetches the contacts into the shared field,
	 * then hands off to handleMessage2 by sending showContactsWhat.
	 */
	@Override
	protected void handleLoadMessage(Message msg) {
		super.handleLoadMessage(msg);
		switch (msg.what) {
		case loadContactsWhat:
			contactAdapter.clearItems();
			contactAdapter.setItems(null);
			contacts = NetworkUtil.getContacts(this);
			Message userListMessage = new Message();
			userListMessage.what = showContactsWhat;
			sendUiMessage(userListMessage);
			break;
		default:
			break;
		}
	}

	/**
	 * Volume keys step the music stream by one and consume the key. Back checks the first checked
	 * contact to start a download if needed, finishes the activity and still passes the key to the
	 * superclass; all other keys go straight to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		int currentVolume;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The pre-increment passes the current level plus one, so volume 7 becomes 8, and the
			// system volume panel is shown.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, ++currentVolume,
					AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, --currentVolume,
					AudioManager.FLAG_SHOW_UI);
			break;
		default:
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Created fresh on each back press, before needsDownload or ContactHandler fill it
				// per contact.
				contentValues = new ContentValues();
				if (checkedState != null) {
					// Counts checked entries from 1, so only the first checked contact leads to a
					// needsDownload call and at most one download is enqueued for all of them.
					int index = 1;
					for (int i = 0; i < checkedState.length; i++) {
						if (checkedState[i]) {
							if (index == 1) {
								// A false result means the ringtone was already written to the
								// checked contacts, or its download progress status is 1 or 3, so
								// nothing is enqueued.
								if (needsDownload(ringtone)) {
									if (!StorageUtils.isSdCardAvailable()) {
										NetworkUtil.showToast(
												ContactListActivity.this,
												getResources()
														.getString(
																R.string.no_sdcard),
												Toast.LENGTH_LONG);
										// A failed precondition shows a toast and moves index past
										// 1, so no later checked contact retries the download.
										index++;
										continue;
									}
									if (!StorageUtils.hasEnoughSpace()) {
										NetworkUtil
												.showToast(ContactListActivity.this,
														getResources()
																.getString(
																		R.string.no_size));
										index++;
										continue;
									}
									if (!NetworkUtil
											.isNetworkAvailable(ContactListActivity.this)) {
										NetworkUtil
												.showToast(ContactListActivity.this,
														getResources()
																.getString(
																		R.string.no_intent));
										index++;
										continue;
									}
									DownloadTask downloadTask = new DownloadTask();
									downloadTask.setRingtone(ringtone);
									// The task is named by getId, the same key needsDownload
									// uses to look up the song and its progress.
									downloadTask.setName(ringtone.getId());
									downloadTask
											.setListener(new DownloadStateListener(
													ContactListActivity.this));
									DownloadServiceClient.enqueue(downloadTask);
								}
							}
							index++;
						}
					}
				}
				// The activity finishes on back whether or not anything was checked or enqueued.
				finish();
				break;
			}

			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	/**
	 * Shared between onKeyDown, which creates it, and needsDownload and ContactHandler, which
	 * reuse it for each contact and overwrite the custom_ringtone and _id values each time.
	 */
	ContentValues contentValues = null;

	/**
	 * Handles what 1, download finished, by writing the ringtone to every checked contact, and
	 * what 3, download failed, with a toast; other codes are ignored.
	 */
	class ContactHandler extends Handler {
		private ContactHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 下载完成
				Logger.debug("下载完成");
				Ringtone ring = (Ringtone) msg.obj;
				// Checks the activity's ringtone path, not the message object, and does nothing
				// when that file is absent.
				File localFile = new File(ringtone.getPath());
				if (localFile.exists()) {
					// The media URI is inserted once, and the same string is written to every
					// checked contact.
					String dataUri = SystemRingtoneSetter.insertMediaUri(
							ContactListActivity.this, ringtone).toString();
					boolean checked = false;
					String successContacts;
					List success=new ArrayList();
					for (int i = 0; i < checkedState.length; i++) {
						if (checkedState[i]) {
							SongInfo songInfo = (SongInfo) contacts.get(i);
							contentValues.put("custom_ringtone", dataUri);
							contentValues.put("_id", songInfo.getContactId());
							getContentResolver().update(songInfo.getUri(),
									contentValues, null, null);
							success.add(songInfo.getTitle());
							checked = true;
						}
					}
					if (checked) {
						StringBuffer sb = new StringBuffer();
						for(int i=0;i<success.size();i++){
							MobclickAgent.onEvent(ContactListActivity.this, "set_contact_count");
							sb.append((String)success.get(i)+"、");
						}
						// Titles are joined with 、 and the last separator is cut, so A and B give
						// A、B、 and then A、B. One analytics event is logged per contact.
						successContacts=sb.substring(0,sb.lastIndexOf("、"));
						Toast.makeText(
								ContactListActivity.this,
								"成功设置"
										+ successContacts
										+ "来电铃声",
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 3:// 下载失败
				NetworkUtil.showToast(ContactListActivity.this,
						"下载失败，请检查网络！");
				break;
			}
		}
	}

	/**
	 * 验证是否需要下载,返回false是不需要，true为需要
	 */
	public boolean needsDownload(Ringtone ringtone) {
		// Returns false when the file is on disk with stored status 1, after writing it to every
		// checked contact, or when its download progress status is 1 or 3. Returns true when the
		// file is missing, when an exception occurs while writing, or when neither case holds.
		boolean ret = true;
		// Status comes from the stored song by id, then from the cached song; with neither it
		// stays 0.
		Ringtone sSong = RingtoneDatabase.getSongBySongId(
				ContactListActivity.this, ringtone.getId());
		int downloadStatus = 0;
		if (sSong != null) {
			downloadStatus = sSong.getStatus();
		} else {
			Ringtone cSong = RingtoneDatabase.getCachedSong(
					ContactListActivity.this, ringtone.getId());
			if (cSong != null) {
				downloadStatus = cSong.getStatus();
			}
		}
		if (ringtone.getPath() != null
				&& new File(ringtone.getPath()).exists()) {
			try {
				if (downloadStatus == 1) {
					File file = new File(ringtone.getPath());
					if (file.exists()) {
						String dataUri = SystemRingtoneSetter.insertMediaUri(
								ContactListActivity.this, ringtone).toString();
						boolean checked = false;
						String successContacts;
						List success=new ArrayList();
						for (int i = 0; i < checkedState.length; i++) {
							if (checkedState[i]) {
								SongInfo songInfo = (SongInfo) contacts.get(i);
								contentValues.put("custom_ringtone", dataUri);
								contentValues.put("_id", songInfo.getContactId());
								getContentResolver().update(songInfo.getUri(),
										contentValues, null, null);
								success.add(songInfo.getTitle());
								checked = true;
							}
						}
						if (checked) {
							StringBuffer sb = new StringBuffer();
							for(int i=0;i<success.size();i++){
								MobclickAgent.onEvent(ContactListActivity.this, "set_contact_count");
								sb.append((String)success.get(i)+"、");
							}
							successContacts=sb.substring(0,sb.lastIndexOf("、"));
							Toast.makeText(
									ContactListActivity.this,
									"成功设置"
											+ successContacts
											+ "来电铃声",
									Toast.LENGTH_LONG).show();
							return false;
						}
						return false;
					} 
				}
			} catch (Exception e) {
				return ret;
			}
			// Reached when the file exists but its status is not 1; the download service's
			// progress for the same id decides.
			Paging paging = DownloadServiceClient
					.getProgress(ringtone.getId());
			if (paging.getStatus() == 1 || paging.getStatus() == 3) {
				ret = false;
			}
		}
		return ret;
	}
}
