/*
 * Writes the selected span of the activity's loaded sound file to disk on a background thread,
 * then reports the outcome back through the activity's handler. The fade flags are read from the
 * activity when run() starts, so check box changes made before that take effect. Success posts a
 * SaveCompleteRunnable carrying the message, path, file and flag, while any exception posts a
 * WriteErrorRunnable instead; the error branch returns, so only one of the two is ever posted.
 */
package com.zaltatro.android.ringtone.activity;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.audio.AudioFileFactory;

import java.io.File;

class AudioSaveThread extends Thread {

    final MakeActivity musicMakeActivity;

    private final String filePath;

    private final Boolean flag;

    private final CharSequence message;

    private final int endPos;

    private final int startPos;

    /**
     * Positions are in the sound file's own units, and run() passes endPos - startPos as the
     * length, e.g. startPos 100 and endPos 350 write 250 units starting at 100.
     */
    AudioSaveThread(MakeActivity activity, String filePath, int startPos, int endPos, CharSequence message, Boolean flag) {
        super();
        this.musicMakeActivity = activity;
        this.filePath = filePath;
        this.startPos = startPos;
        this.endPos = endPos;
        this.message = message;
        this.flag = flag;
    }

    public void run() {
        File file = new File(this.filePath);
        CharSequence errorText;
        WriteErrorRunnable errorRunnable;

        boolean fadeIn = this.musicMakeActivity.fadeIn;
        boolean fadeOut = this.musicMakeActivity.fadeOut;
        try {
            if (!fadeIn && !fadeOut) {
                this.musicMakeActivity.soundFile.writeFile(file, this.startPos, this.endPos - this.startPos);
            } else {
                this.musicMakeActivity.soundFile.writeFileWithFade(file, this.startPos, this.endPos - this.startPos, fadeIn, fadeOut);
            }
            // Re-reads the written file with no progress listener; an exception here is handled
            // the same way as a failed write.
            AudioFileFactory.create(this.filePath, null);
        } catch (Exception e) {
            // A full device is recognised only by this exact exception message; that case uses the
            // no_size text and drops the exception, so the error handler receives null.
            if (e.getMessage() != null && e.getMessage().equals("No space left on device")) {
                errorText = this.musicMakeActivity.getResources().getText(R.string.no_size);
                e = null;
            } else {
                errorText = this.musicMakeActivity.getResources().getText(R.string.write_error);
            }

            errorRunnable = new WriteErrorRunnable(this, errorText, e);
            this.musicMakeActivity.handler.post(errorRunnable);
            return;
        }

        SaveCompleteRunnable completeRunnable = new SaveCompleteRunnable(this, this.message, this.filePath, file, this.flag);
        this.musicMakeActivity.handler.post(completeRunnable);
    }
}
