/*
 * Tests the settings screen's rows: clearing the listen cache, checking for an update, the about
 * row, and the update offer at app start. Rows are clicked by position through clickRow. Expected
 * version numbers and texts come from stubs/data/update.properties. Background work is awaited
 * either by idling the activity's work thread looper or by polling with until. Only the tests that
 * call device.server() have a content server; the rule itself starts none.
 */
package com.zaltatro.android.ringtone.activity;

import static com.zaltatro.android.ringtone.TestDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.TestDevice;
import com.zaltatro.android.ringtone.dialog.UpgradeDialog;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Rule
	public final TestDevice device = new TestDevice();

	/**
	 * The row's view is built from the adapter first because performItemClick hands it to the
	 * listener; the position is also passed as the row id.
	 */
	private static void clickRow(SettingActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.mListView);
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	private static Properties catalogue() throws Exception {
		Properties p = new Properties();
		// The reader is UTF-8 because Properties.load on a byte stream assumes ISO-8859-1 and
		// would garble the Chinese values. The path is relative to the working directory of the
		// test run.
		try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/data/update.properties"), "UTF-8")) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void clearCacheDeletesTheFilesAndHidesTheSpinner() throws Exception {
		// A file in the cache directory gives the clear action something to delete.
		File cached = new File(AppPaths.CACHE_DIR, "123.mp3");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		SettingActivity activity = device.open(SettingActivity.class, null).get();

		// Row 3 is the clear-cache row; it asks for confirmation first, so the OK button of the
		// latest dialog is clicked.
		clickRow(activity, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.ringtone_common_dialog_btn_ok).performClick();
		View spinner = activity.findViewById(R.id.ringtone_page_refreshing_img);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// The deletion runs on the activity's work thread, so that looper is idled before the file
		// is checked. The spinner only hides after the main looper has run for 3 seconds of
		// simulated time.
		shadowOf(activity.workThread.getLooper()).idle();
		assertFalse(cached.exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, spinner.getVisibility());

		// With the cache already empty, a second click only shows a toast.
		clickRow(activity, 3);
		assertEquals("无试听缓存文件", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkUpdateOffersTheNewerVersionAndDownloadsIt() throws Exception {
		// Starts the content server for this test.
		device.server();
		Properties newest = catalogue();
		SettingActivity activity = device.open(SettingActivity.class, null).get();
		PackageInfo installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		// The installed version code must be below the catalogue's, or no upgrade offer would
		// appear.
		assertTrue(installed.versionCode < Integer.parseInt(newest.getProperty("version_code")));

		clickRow(activity, 2);
		View spinner = activity.findViewById(R.id.ringtone_page_refreshing_img);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// The offer dialog appears after the server answers; by then the spinner must be gone.
		until(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("升级到" + newest.getProperty("version") + "版本", ((TextView) dialog.findViewById(R.id.title_tx)).getText().toString());
		assertEquals(newest.getProperty("update_log"), ((TextView) dialog.findViewById(R.id.mess)).getText().toString());
		assertEquals(View.GONE, spinner.getVisibility());

		dialog.findViewById(R.id.ringtone_common_dialog_btn_ok).performClick();
		File apk = new File(activity.getExternalFilesDir(null), "app.apk");
		// OK starts the download; the test ends once app.apk in the external files directory has
		// any bytes.
		until(() -> apk.length() > 0);
	}

	@Test
	public void checkUpdateAtTheNewestVersionSaysSo() throws Exception {
		device.server();
		SettingActivity activity = device.open(SettingActivity.class, null).get();
		// Raising the installed version code to the catalogue's value makes the app count as the
		// newest version.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode =
				Integer.parseInt(catalogue().getProperty("version_code"));

		clickRow(activity, 2);
		until(() -> activity.getString(R.string.upgrade_new).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void checkUpdateWithTheServerDownReportsFailure() throws Exception {
		// No server is started here, so the check fails; the test waits for the failure toast and
		// then expects the spinner to be hidden.
		SettingActivity activity = device.open(SettingActivity.class, null).get();

		clickRow(activity, 2);
		until(() -> activity.getString(R.string.music_cache_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, activity.findViewById(R.id.ringtone_page_refreshing_img).getVisibility());
	}

	@Test
	public void startOffersTheNewerVersionUntilItIsPostponed() throws Exception {
		device.server();
		// startApp launches the app the way a user does, which is what triggers the update check
		// and the offer.
		ActivityController<KGMainActivity> main = device.startApp();
		until(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("升级到" + catalogue().getProperty("version") + "版本", ((TextView) offer.findViewById(R.id.title_tx)).getText().toString());
		offer.findViewById(R.id.ringtone_common_dialog_btn_cancel).performClick();
		assertFalse(offer.isShowing());
		main.destroy();

		// The next start hears the same version (its status is stored again) and offers nothing.
		int shown = ShadowDialog.getShownDialogs().size();
		// Clearing the playDownKey preferences removes what the first start stored, so the second
		// start has to store it again.
		main.get().getSharedPreferences(MyApplication.playDownKey, 0).edit().clear().commit();
		KGMainActivity activity = device.startApp().get();
		// Waiting for versionKey to read 0 shows the second start's check has run and stored its
		// result; the unchanged count of shown dialogs then proves no new offer appeared.
		until(() -> NetworkUtil.getInt(MyApplication.playDownKey, activity, MyApplication.versionKey, -1) == 0);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aboutRowOpensTheAboutScreen() {
		SettingActivity settings = device.open(SettingActivity.class, null).get();
		// Row 0 is the about row.
		clickRow(settings, 0);
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

		AboutActivity about = device.open(AboutActivity.class, started).get();
		assertEquals("关于", ((TextView) about.findViewById(R.id.ringtone_layer_title_text)).getText().toString());
		assertEquals(View.INVISIBLE, about.findViewById(R.id.addres).getVisibility());
		about.findViewById(R.id.ringtone_layer_back_button).performClick();
		assertTrue(about.isFinishing());
	}
}
