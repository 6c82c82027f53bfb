/*
 * Hosts the main screen: a pager that cannot be swiped, holding three fragments, with a radio
 * group as the only way to change pages. onCreate builds the pages, binds the download and
 * playback services, starts a polling service on a two-hour repeating alarm, sets up analytics and
 * update checks, and registers a receiver for system-dialog-close broadcasts. Moving to page 0 or
 * 1, or resuming on one of them, compares content version strings saved in preferences with the
 * current ones held by MyApplication, and broadcasts a refresh action when they differ. onDestroy
 * clears the is_start preference, unregisters the receiver and unbinds the services.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.dialog.MenuDialog;
import com.zaltatro.android.ringtone.down.DownloadServiceClient;
import com.zaltatro.android.ringtone.banner.ColorClassifyFragment;
import com.zaltatro.android.ringtone.banner.ManageFragment;
import com.zaltatro.android.ringtone.banner.RecommendFragment;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.polling.AlarmScheduler;
import com.zaltatro.android.ringtone.polling.PollingService;
import com.zaltatro.android.ringtone.recevier.HomeKeyEventBroadCastReceiver;
import com.zaltatro.android.ringtone.statistic.StatisticsHelper;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.framework.component.base.BaseWorkerFragmentActivity;
import com.zaltatro.framework.component.base.FragmentListPagerAdapter;
import com.zaltatro.framework.component.base.ViewPager;
import com.zaltatro.framework.component.prefs.AppPrefs;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

import java.util.ArrayList;

public class KGMainActivity extends
		BaseWorkerFragmentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private RecommendFragment recommendFragment;
	private ColorClassifyFragment ringtoneFragment;
	private ManageFragment managerFragment;
	private RadioGroup mainRadioGroup;
	private ViewPager viewPager;
	private FragmentListPagerAdapter pagerAdapter;
	/**
	 * lastBackTime and currentTime form the double-press-to-exit window in onKeyDown. Because
	 * lastBackTime starts at 0, the first back press always falls outside the 2000 ms window and
	 * only shows the toast.
	 */
	private long lastBackTime = 0;
	private long currentTime = 0;
	HomeKeyEventBroadCastReceiver homeKeyReceiver = null;// HOME键监听器

	/**
	 * Auto popup is turned off in onCreate, so the results of the update check reach this listener
	 * instead of an automatic dialog.
	 */
	private UmengUpdateListener updateListener = new UpdateResponseListener2(
			this);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setBackgroundDrawable(null);
		initViews();
		startServices();
		MobclickAgent.updateOnlineConfig(this);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		MobclickAgent.openActivityDurationTrack(false);
		UmengUpdateAgent.setUpdateListener(updateListener);
		MobclickAgent.onError(this);
		StatisticsHelper.init(this);
		addMenuKeyFlag();
		// 监听HOME键
		homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
		// Registered here and unregistered in onDestroy, which only skips the call while the field
		// is still null.
		registerReceiver(homeKeyReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	private void addMenuKeyFlag() {
		try {
			// The flag is looked up by reflection so that a platform without the field just skips
			// it. Any exception from the lookup is ignored and the window keeps its default flags.
			getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (Exception e) {
		}
	}

	private void initViews() {
		recommendFragment = RecommendFragment.getInstance(0);
		ringtoneFragment = ColorClassifyFragment.newInstance(1);
		managerFragment = ManageFragment.obtain(2);
		mainRadioGroup = (RadioGroup) this
				.findViewById(R.id.main_radio_group);
		mainRadioGroup.setOnCheckedChangeListener(this);
		viewPager = (ViewPager) this.findViewById(R.id.main_pager);
		// With swiping off, the pager only changes through onCheckedChanged, which keeps it in
		// step with the radio group.
		viewPager.setScrollable(false);
		// The order of the list fixes the pager positions (0, 1, 2) that onCheckedChanged and
		// onResume compare getCurrentItem against.
		ArrayList list = new ArrayList();
		list.add(recommendFragment);
		list.add(ringtoneFragment);
		list.add(managerFragment);
		pagerAdapter = new FragmentListPagerAdapter(this.getSupportFragmentManager(), list);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(0);
	}

	/**
	 * super is not called, so no view or fragment state goes into the bundle, and a recreated
	 * activity rebuilds every page in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// skips saving instance state
	}

	/**
	 * The application context is used here and in stopServices, so binding and unbinding go
	 * through the same context.
	 */
	public void startServices() {
		DownloadServiceClient.bind(this.getApplicationContext());
		PlaybackController2.bindService(this.getApplicationContext());
		// The service is started once now. AlarmScheduler then repeats it every 7,200,000 ms (1000
		// * 60 * 60 * 2, two hours) under the same action string that onClick passes to
		// cancelAlarm.
		Intent intent = new Intent(this, PollingService.class);
		intent.setAction("com.zaltatro.android.ringtone.polling.PollingService");
		this.startService(intent);

		// 每隔两小时轮询一次
		AlarmScheduler.scheduleRepeating(this, 1000 * 60 * 60 * 2,
				PollingService.class, "com.zaltatro.android.ringtone.polling.PollingService");
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);

	}

	@Override
	protected void handleWorkerMessage(Message msg) {
	}

	private MenuDialog menuDialog;

	/**
	 * The dialog is built once and reused. The isShowing check stops a second menu-key press from
	 * showing it twice.
	 */
	private void showMenuDialog() {
		if (menuDialog == null) {
			View view = LayoutInflater.from(this)
					.inflate(R.layout.menu_alert, null);
			view.findViewById(R.id.menu_layout).setOnClickListener(this);
			menuDialog = MenuDialog.create(this, view);
			menuDialog.setOnKeyListener(new BackKeyListener(this));
		}
		if (!menuDialog.isShowing())
			menuDialog.show();

	}

	/**
	 * In the shown code, this listener is set only on the menu dialog's layout, so tapping it
	 * cancels the polling alarm, stops playback when the state is 1 or 2, and closes the activity.
	 */
	@Override
	public void onClick(View v) {
		AlarmScheduler.cancelAlarm(this, PollingService.class,
				"com.zaltatro.android.ringtone.polling.PollingService");
		if (PlaybackController2.getState() == 1
				|| PlaybackController2.getState() == 2) {
			PlaybackController2.stop();
		}
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {

		// Nothing happens when getCurrentItem() already equals the target page. Pages 0 and 1 broadcast
		// manage_notify and check for new content before switching; the manager page does neither.
		// Every real switch stops playback.
		switch (checkedId) {
		case R.id.recommend:
			if (viewPager.getCurrentItem() != 0) {
				sendBroadcast(new Intent("com.zaltatro.android.ring.manage_notify"));
				// The manage_notify broadcast goes out before the version check, so receivers get
				// it even when no version changed.
				refreshRecommendSlots();

				viewPager.setCurrentItem(0, false);
				PlaybackController2.stop();
				MobclickAgent.onEvent(this, "page_recommend_click");
			}
			break;
		case R.id.ringtone:
			if (viewPager.getCurrentItem() != 1) {
				sendBroadcast(new Intent("com.zaltatro.android.ring.manage_notify"));
				refreshRingtoneCategory();
				viewPager.setCurrentItem(1, false);
				PlaybackController2.stop();
				MobclickAgent.onEvent(this, "page_ringtone_click");
			}
			break;
		case R.id.manager:
			
			if (viewPager.getCurrentItem() != 2) {
				viewPager.setCurrentItem(2, false);
				PlaybackController2.stop();
				MobclickAgent.onEvent(this, "page_manager_click");
			}

			break;
		}
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single item is added because an empty options menu is never opened, and opening it is
		// what calls onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		showMenuDialog();
		// Returning false stops the system menu panel from showing, so only the custom dialog
		// appears.
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnCode = true;
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Volume keys move the current music volume one step
		// and consume the event.
		int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		switch (event.getKeyCode()) {
		// Example: at music volume 5, volume-down sets 4 and shows the system volume UI. Both
		// volume cases return before the back-key logic runs.
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			currentVolume--;
			am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
					AudioManager.FLAG_SHOW_UI);
			return true;

		}
		case KeyEvent.KEYCODE_VOLUME_UP: {
			currentVolume++;
			am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
					AudioManager.FLAG_SHOW_UI);
			return true;

		}
		default:
			break;
		}
		// returnCode stays true for back, so super never receives back presses, which means the
		// default finish does not happen here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When readyFlag is false, two presses with a gap in (0, 2000) ms exit. Example:
			// presses at 10,000 and 11,500 ms are 1,500 ms apart and finish; a press at 12,500 ms
			// would instead restart the window.
			if (MyApplication.readyFlag == false) {
				currentTime = System.currentTimeMillis();
				if ((currentTime - lastBackTime < 2000)
						&& (currentTime - lastBackTime > 0)) {
					if (PlaybackController2.getState() == 1
							|| PlaybackController2.getState() == 2) {
						PlaybackController2.stop();
					}
					finish();
				} else {
					lastBackTime = currentTime;
					Toast.makeText(this, "再按一次退出乐音盒", Toast.LENGTH_SHORT).show();
				}
			} else {
				// When readyFlag is true, back only broadcasts an intent with action "action" and
				// the activity stays open.
				sendBroadcast(new Intent("action"));
			}
		} else {
			returnCode = super.onKeyDown(keyCode, event);
		}

		return returnCode;
	}

	/**
	 * Three independent checks, each with its own preference key and broadcast action, all in the
	 * playDownKey preference file.
	 */
	private void refreshRecommendSlots() {
		refreshIfChanged(MyApplication.playDownKey, MyApplication.slot1VersionKey,
				MyApplication.slot1Version, "com.zaltatro.android.refresh_recommend_slot1");
		refreshIfChanged(MyApplication.playDownKey, MyApplication.slot2VersionKey,
				MyApplication.slot2Version, "com.zaltatro.android.refresh_recommend_slot2");
		refreshIfChanged(MyApplication.playDownKey, MyApplication.slot3VersionKey,
				MyApplication.slot3Version, "com.zaltatro.android.refresh_recommend_slot3");
	}

	private void refreshRingtoneCategory() {
		refreshIfChanged(MyApplication.playDownKey, MyApplication.categoryVersionKey,
				MyApplication.categoryVersion, "com.zaltatro.android.refresh_ringtone_category_page");
	}

	/**
	 * If either the stored or the current version is empty, the method returns without saving, so
	 * it only ever replaces a stored version and never creates one. Example: stored "3" and
	 * current "4" saves "4" and broadcasts refreshAction, and a later call with "4" does nothing.
	 */
	private void refreshIfChanged(String playDownKey, String versionKey,
			String currentVersion, String refreshAction) {
		String prevVersion = NetworkUtil.getPreference(playDownKey, this,
				versionKey, "");
		if (TextUtils.isEmpty(prevVersion) || TextUtils.isEmpty(currentVersion))
			return;
		if (!TextUtils.equals(currentVersion, prevVersion)) {
			NetworkUtil.savePreference(playDownKey,
					this, versionKey, currentVersion);
			Intent intent = new Intent();
			intent.setAction(refreshAction);
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		// Only the visible page is checked; page 2 has no version check.
		if (viewPager.getCurrentItem() == 0) {
			refreshRecommendSlots();
		}else if (viewPager.getCurrentItem() == 1) {
			refreshRingtoneCategory();
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	public void stopServices() {
		PlaybackController2.stop();
		DownloadServiceClient.unbind(this.getApplicationContext());
		PlaybackController2.stopPlayback(this.getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// KGPackRingtoneActivity reads this flag on back: false makes it set the flag to true and
		// relaunch this activity.
		AppPrefs.getPrefs().putBoolean("is_start", false);
		if (homeKeyReceiver != null) {
			unregisterReceiver(homeKeyReceiver);
		}
		stopServices();
	}

}
