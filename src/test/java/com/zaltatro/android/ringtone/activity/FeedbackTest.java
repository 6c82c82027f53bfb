/*
 * Covers the feedback screens against the content server. A sent message must reach the server
 * under the conversation's uid, and a developer reply added on the server must show after a sync.
 * The settings list must mark its feedback row when a reply is waiting, and contact info must
 * persist from one opening to the next. The uid kept in the umeng_fb_conversation preferences
 * links the app's side to the server's records for that conversation.
 */
package com.zaltatro.android.ringtone.activity;

import static com.zaltatro.android.ringtone.TestDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	/**
	 * The server runs for every test; the first two tests exchange messages with it.
	 */
	@Rule
	public final TestDevice device = TestDevice.withServer();

	@Test
	public void sentFeedbackReachesTheServerAndTheDeveloperReplyShowsAfterSync() throws Exception {
		ConversationActivity activity = device.open(ConversationActivity.class, null).get();
		activity.contentInput.setText("希望多些经典铃声");
		activity.findViewById(R.id.umeng_fb_send).performClick();
		// Idling runs the send click's main-thread work, so the toast is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// The uid saved by the send is the key under which the server files this conversation's
		// replies.
		String uid = activity.getSharedPreferences("umeng_fb_conversation", 0).getString("uid", null);
		until(() -> device.server().getUserReplies(uid).contains("希望多些经典铃声"));

		device.server().addDevReply(uid, "已加入经典分类");
		// This broadcast makes the screen sync the conversation with the server.
		activity.sendBroadcast(new Intent("com.zaltatro.android.check_network_state"));
		ListView list = (ListView) activity.findViewById(R.id.umeng_fb_reply_list);
		ListAdapter adapter = list.getAdapter();
		// The developer reply is expected as the third row, at index 2, once the sync has run.
		until(() -> adapter.getCount() == 3);
		View row = adapter.getView(2, null, list);
		assertEquals("已加入经典分类", ((TextView) row.findViewById(R.id.umeng_fb_reply_content)).getText().toString());
		assertEquals(1, adapter.getItemViewType(2));
	}

	@Test
	public void settingsMarksTheFeedbackRowWhenADeveloperReplyArrives() throws Exception {
		// The uid is seeded before the settings screen opens, so that screen's check asks about
		// "settings-test", which the server already holds a reply for.
		RuntimeEnvironment.getApplication().getSharedPreferences("umeng_fb_conversation", 0).edit()
				.putString("uid", "settings-test").commit();
		device.server().addDevReply("settings-test", "欢迎使用");

		SettingActivity settings = device.open(SettingActivity.class, null).get();
		ListView list = (ListView) settings.findViewById(R.id.mListView);
		// Row 1 is rebuilt on every poll, since its marker turns visible only after the check has
		// finished.
		until(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.new_i).getVisibility() == View.VISIBLE);
	}

	@Test
	public void contactInfoIsSavedAndShownAgain() {
		ContactActivity activity = device.open(ContactActivity.class, null).get();
		((EditText) activity.findViewById(R.id.umeng_fb_contact_info)).setText("qq 10086");
		activity.findViewById(R.id.submit_button).performClick();
		// Saving shows the toast and ends the screen.
		assertEquals("联系信息保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// A fresh instance must read back the saved info and show the update time, whose text
		// starts with the umeng_fb_contact_update_at string.
		ContactActivity again = device.open(ContactActivity.class, null).get();
		assertEquals("qq 10086", ((EditText) again.findViewById(R.id.umeng_fb_contact_info)).getText().toString());
		TextView updatedAt = (TextView) again.findViewById(R.id.umeng_fb_contact_update_at);
		assertEquals(View.VISIBLE, updatedAt.getVisibility());
		assertTrue(updatedAt.getText().toString().startsWith(again.getString(R.string.umeng_fb_contact_update_at)));
	}
}
