/*
 * Static facade over the bound playback service: bindService starts and binds it, the connection
 * callback stores the binder's controller in engine, and play, pause, stop and the state queries
 * forward to it. Until onServiceConnected runs, engine stays null, so playback calls are dropped
 * without effect and getState reports 6. stopPlayback unbinds if bound, clears both static
 * references and stops the service, so a later bindService starts again from scratch. All of this
 * state is static and shared by every caller.
 */
package com.zaltatro.android.ringtone.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.Logger;

public class PlaybackController2 {

    private static PlaybackController engine = null;
    private static PlaybackServiceConnection connection = null;
    private static  boolean bound = false;

    public static boolean isConnected() {
        return engine != null;
    }

    public static boolean bindService(Context context) {
        boolean result = true;
        // Already connected or connecting: only marks bound and returns true, without starting or
        // binding again.
        if (engine != null || connection != null) {
            bound = true;
        } else {
            Intent intent = new Intent(context, MediaPlaybackService.class);
            context.startService(intent);
            connection = new PlaybackServiceConnection();
            // Flags 0 means binding does not create the service itself, which is why startService
            // runs first.
            bound = context.bindService(intent, connection, 0);
            result = bound;
        }

        return result;
    }

    public static void stopPlayback(Context context) {
        if (connection != null) {
            if (bound) {
                context.unbindService(connection);
                bound = false;
            }
            // engine is cleared here because onServiceDisconnected is not called after an explicit
            // unbind.
            engine = null;
            connection = null;
        }

        context.stopService(new Intent(context, MediaPlaybackService.class));
    }

    public static void play(Ringtone ringtone) {
		Logger.d("mMediaPlayer", "playMusic");
        if (engine != null) {
			Logger.d("mMediaPlayer", "playMusic2222");
            engine.playRingtone(ringtone);
        }
    }

    public static void pause() {
        if (engine != null) {
            engine.pause();
        }
    }

    public static void stop() {
		if (engine!=null){
			engine.stopPlayback();
		} else {
			Logger.d("mMediaPlayer", "正在播放NULL：");
		}
    }



    public static int getState() {
        return engine != null ? engine.getPlayState() : 6;
    }

    public static String getCurrentRingtoneId() {
        return engine != null ? engine.getCurrentRingtoneId() : null;
    }

    private static class PlaybackServiceConnection implements ServiceConnection {

        public void onServiceConnected(ComponentName name,
                IBinder binder) {
            // The cast requires the service's onBind to return a PlaybackBinder.
            engine = ((MediaPlaybackService.PlaybackBinder) binder)
                    .getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            engine = null;
        }
    }
}
