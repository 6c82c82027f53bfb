/*
 * Decodes the activity's source file on a background thread through AudioFileFactory, reporting
 * progress to the supplied listener, and stores the result in the activity's soundFile. Every path
 * dismisses the progress dialog, and outcomes are posted to the activity's handler as an
 * unsupported-format, load-error or finish-load runnable. If loading was cancelled through
 * loadingKeepGoing, the activity is finished instead of being told the file is ready.
 */
package com.zaltatro.android.ringtone.activity;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.audio.AudioFileFactory;

class FileLoadThread extends Thread {
    final MakeActivity musicMakeActivity;

    private final AudioFileFactory.ProgressListener callback;

    FileLoadThread(MakeActivity activity, AudioFileFactory.ProgressListener callback) {
        super();
        this.musicMakeActivity = activity;
        this.callback = callback;
    }

    public void run() {
        try {
            this.musicMakeActivity.soundFile = AudioFileFactory.create(musicMakeActivity.sourceFile.getAbsolutePath(), callback);

            UnsupportedExtensionRunnable2 unsupportedRunnable;
            if (musicMakeActivity.soundFile == null) {
                musicMakeActivity.progressDialog.dismiss();
                // A null result means the format was not recognised; the message names the last
                // dot-separated part of the lowercased file name, so song.Remix.MP3 reports mp3,
                // while a name with no dot gets the no_extension_error text.
                String[] nameParts = musicMakeActivity.sourceFile.getName().toLowerCase().split("\\.");
                String errorMessage;
                if (nameParts.length < 2) {
                    errorMessage = musicMakeActivity.getResources().getString(R.string.no_extension_error);
                } else {
                    errorMessage = "对不起,暂不支持" + nameParts[nameParts.length - 1] + "格式,请重新选择";
                }

                unsupportedRunnable = new UnsupportedExtensionRunnable2(this, errorMessage);
                musicMakeActivity.handler.post(unsupportedRunnable);
                return;
            }
        } catch (Exception e) {
            musicMakeActivity.progressDialog.dismiss();
            e.printStackTrace();
            LoadErrorRunnable errorRunnable = new LoadErrorRunnable(this, e);
            musicMakeActivity.handler.post(errorRunnable);
            return;
        }
        musicMakeActivity.progressDialog.dismiss();
        if (musicMakeActivity.loadingKeepGoing) {
            FinishLoadRunnable finishRunnable = new FinishLoadRunnable(this);
            musicMakeActivity.handler.post(finishRunnable);
        } else {
            musicMakeActivity.finish();
        }
    }

}
