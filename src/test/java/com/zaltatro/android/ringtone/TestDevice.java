package com.zaltatro.android.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.ringtone.activity.KGMainActivity;
import com.zaltatro.android.ringtone.activity.WecomeActivity;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.down.DownloadServiceClient;
import com.zaltatro.android.ringtone.down.DownloadServiceImpl;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.playback.MediaPlaybackService;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.setting.AppPaths;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.ToIntFunction;

import stubserver.ContentServer;

/**
 * The device a test runs the app on (a JUnit rule): a named network, a mounted sdcard with room, the
 * media and contacts providers, the download and playback services answering the bindings the
 * screens make, and the content server when asked for. After the test it ends the screens it
 * opened, lets the bindings go and stops its services and server: the bindings and the main
 * screen's pages are kept in static fields that outlive a test, and no title-bar screen unbinds.
 */
public class TestDevice extends ExternalResource {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept in opening order so that after() ends them newest first.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	private final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();
	private final boolean serverRunning;
	private ContentServer server;
	public MediaAndContactsProvider media;

	public TestDevice() {
		this(false);
	}

	private TestDevice(boolean serverRunning) {
		this.serverRunning = serverRunning;
	}

	/** A device whose content server runs for every test. */
	public static TestDevice withServer() {
		return new TestDevice(true);
	}

	@Override
	protected void before() {
		// Robolectric's default network has no type name, which a device's has (the NetMode header reads it).
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// newInstance takes no type name, so it is set on the field directly.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 100000 blocks in total, all free and available, so the sdcard has room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// One provider class serves both authorities, and table(uri) picks the table by authority.
		// Only the media one is kept, so tests can read it back.
		media = Robolectric.setupContentProvider(MediaAndContactsProvider.class, "media");
		Robolectric.setupContentProvider(MediaAndContactsProvider.class, "com.android.contacts");
		// The services are created before any screen opens, so a screen's bind finds a binder
		// waiting.
		answerBinding(DownloadServiceImpl.class);
		answerBinding(MediaPlaybackService.class);
		if (serverRunning) {
			server();
		}
	}

	/** The service answers the binding a client makes (flags 0: the client's start request runs it). */
	private void answerBinding(Class<? extends Service> type) {
		Intent intent = new Intent(app, type);
		// Only created here. Starting the service is left to the client's start request, which
		// bindThroughClient checks.
		ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
				controller.get().onBind(intent));
		services.add(controller);
	}

	@Override
	protected void after() {
		// Newest first. A screen that a test already ended itself is skipped rather than destroyed
		// again.
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (!screens.get(i).get().isDestroyed()) {
				screens.get(i).destroy();
			}
		}
		// As the main screen does when the app ends.
		DownloadServiceClient.unbind(app);
		// Done before the services are destroyed, while the static bindings still point at live
		// services.
		PlaybackController2.stopPlayback(app);
		for (ServiceController<?> service : services) {
			service.destroy();
		}
		// Null when the test never asked for the server.
		if (server != null) {
			server.stop();
		}
	}

	/** The content server, started on first use. */
	public ContentServer server() {
		if (server == null) {
			// Always the fixed port, which listedRingtone builds its URLs with.
			server = ContentServer.start(ContentServer.DEFAULT_PORT);
		}
		return server;
	}

	/** A screen created, started and resumed; it is ended after the test. */
	public <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller;
	}

	/** WecomeActivity as the launcher starts it; returns the intent it starts after its 2.5 s. */
	public Intent welcome() {
		WecomeActivity welcome = open(WecomeActivity.class, null).get();
		// The test clock moves only when idled. 2500 ms covers the welcome screen's delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertNotNull("the welcome screen opened nothing", next);
		return next;
	}

	/** The app started from its launcher: the main screen the welcome screen hands over to. */
	public ActivityController<KGMainActivity> startApp() {
		return open(KGMainActivity.class, welcome());
	}

	/**
	 * Runs the main looper and the test clock (delayed posts, also the services') while the worker
	 * threads and the server answer, until the condition holds (at most 20 s).
	 */
	public static void until(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time: the test clock only moves through idleFor, and work on
		// other threads needs real time.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Each round moves the test clock 20 ms and gives the other threads 20 ms of real
			// time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Binds a service through its client as a screen does: the client's start request runs it, and it answers. */
	public static void bindThroughClient(Callable<Boolean> bind, Class<? extends Service> service) throws Exception {
		assertTrue(bind.call());
		// The client must have asked for the service to start before the bind is answered.
		assertEquals(service.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
				.getComponent().getClassName());
		// Runs what the bind posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The state that each broadcast of the action carries in its Ringtone extra, in the order sent.
	 * The receiver runs on the sending thread as it is sent: a device copies the extras then, while
	 * Robolectric hands the sent Ringtone itself to the main looper, by when the sender may have
	 * changed its state.
	 */
	public static List<Integer> sentStates(String action, String extra, ToIntFunction<Ringtone> state) {
		// Copy-on-write, because the receiver adds on the sending thread while the test reads.
		List<Integer> states = new CopyOnWriteArrayList<Integer>();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				states.add(state.applyAsInt((Ringtone) intent.getSerializableExtra(extra)));
			}
		};
		RuntimeEnvironment.getApplication().registerReceiver(receiver, new IntentFilter(action), null,
				new Handler(Looper.getMainLooper()) {
					@Override
					public boolean sendMessageAtTime(Message message, long uptimeMillis) {
						message.getCallback().run();
						return true;
					}
				});
		return states;
	}

	/** A ringtone as the category lists parse it from the server, its audio at the path there. */
	public static Ringtone listedRingtone(String id, String name, String audio) {
		Ringtone r = new Ringtone();
		r.setId(id);
		r.setSong(name);
		r.setSize(1L);
		r.setExt("mp3");
		// Same port the server is started on, so the audio is fetched from the content server at
		// that path.
		r.setUrl("http://localhost:" + ContentServer.DEFAULT_PORT + "/" + audio);
		return r;
	}

	/** A downloaded ringtone: its file in the ringtone folder and its finished record. */
	public static Ringtone downloaded(String id, String name) throws Exception {
		File file = new File(AppPaths.RINGTONE_DIR, name + ".mp3");
		// The ringtone folder may not exist yet on a fresh sdcard.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] {1, 2, 3});
		out.close();
		Ringtone r = new Ringtone();
		r.setId(id);
		r.setSong(name);
		r.setPath(file.getAbsolutePath());
		RingtoneDatabase.insertSong(RuntimeEnvironment.getApplication(), r, 3, 1);
		r.setStatus(1);
		return r;
	}

	/** The _data path of the phone's default sound of a RingtoneManager type. */
	public static String defaultSound(int type) {
		Application app = RuntimeEnvironment.getApplication();
		Cursor c = app.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(app, type),
				new String[] {"_data"}, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** The row view at the position of a list laid out tall enough to show every row. */
	public static View row(ListView list, int position) {
		// Rows become children only after layout. 4000 px of height lays out every row at once.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		// getChildAt counts from the first visible row, hence the offset.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The device's media and contacts providers as the app (targetSdk 17) sees them, by authority:
	 * "media" has audio rows keyed by their _data path with any audio MIME type (item uris
	 * content://media/<volume>/audio/media/<id>); "com.android.contacts" has contacts with _id,
	 * display_name and custom_ringtone (.../contacts/<id>). Robolectric's own media fake follows the
	 * scoped-storage rules of API 29+ instead (no _data writes, no "audio/*").
	 */
	public static class MediaAndContactsProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) gives an in-memory database. Each provider instance gets a new one, so
			// each test starts empty.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT,"
					+ " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER,"
					+ " artist TEXT, album TEXT, _size INTEGER, duration INTEGER, album_id INTEGER,"
					+ " artist_id INTEGER, _display_name TEXT, track INTEGER)");
			db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, custom_ringtone TEXT)");
			return true;
		}

		private static String table(Uri uri) {
			// Any authority other than "media" is treated as contacts.
			return "media".equals(uri.getAuthority()) ? "audio" : "contacts";
		}

		private static String where(Uri uri, String selection) {
			String last = uri.getLastPathSegment();
			// An item uri ending in an id selects that row and drops the caller's selection. For
			// example, .../audio/media/7 gives "_id=7", while .../audio/media keeps the selection.
			return last.matches("\\d+") ? "_id=" + last : selection;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Reference comparison: where returns the caller's selection object only when the uri
			// has no id, and only then do the args belong to it.
			return db.query(table(uri), projection, where(uri, selection), where(uri, selection) == selection ? args : null,
					null, null, order);
		}

		@Override
		public String getType(Uri uri) {
			if (!"media".equals(uri.getAuthority())) {
				return null;
			}
			// The mime_type stored with the row, so any audio type is reported exactly as
			// inserted.
			Cursor c = query(uri, new String[] {"mime_type"}, null, null, null);
			try {
				return c.moveToFirst() ? c.getString(0) : null;
			} finally {
				c.close();
			}
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row's id is appended to the collection uri: .../audio/media with row 3 gives
			// .../audio/media/3.
			return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(table(uri), values, where(uri, selection), where(uri, selection) == selection ? args : null);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(table(uri), where(uri, selection), where(uri, selection) == selection ? args : null);
		}
	}
}
