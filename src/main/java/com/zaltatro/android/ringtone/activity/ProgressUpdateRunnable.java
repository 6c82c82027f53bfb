/*
 * Refreshes the start, end and length labels from the activity's current positions, then
 * reschedules the activity's timerRunnable 100 ms later, forming a polling loop on the handler. A
 * label is rewritten only when its position differs from the last displayed one and the matching
 * field is not focused, so text being edited is not overwritten.
 */
package com.zaltatro.android.ringtone.activity;

class ProgressUpdateRunnable implements Runnable {
    final MakeActivity musicMakeActivity;

    ProgressUpdateRunnable(MakeActivity activity) {
        this.musicMakeActivity = activity;
    }

    public void run() {
        if (this.musicMakeActivity.startPos != this.musicMakeActivity.lastDisplayedStartPos && !this.musicMakeActivity.startText.hasFocus()) {
            // positionToSeconds gives seconds, which are multiplied by 1000 for timeFormat, e.g.
            // 2.5 s becomes 2500.0 before formatting.
            this.musicMakeActivity.startText.setText("起始点：" + musicMakeActivity.timeFormat.format(Double.valueOf(
                    musicMakeActivity.positionToSeconds(musicMakeActivity.startPos) * 1000.0D)));

            MakeActivity activity = this.musicMakeActivity;
            activity.lengthText.setText("截取长度：" + activity.positionToSeconds(activity.endPos - musicMakeActivity.startPos) + "秒");
            this.musicMakeActivity.lastDisplayedStartPos = this.musicMakeActivity.startPos;
        }

        if (this.musicMakeActivity.endPos != this.musicMakeActivity.lastDisplayedEndPos && !this.musicMakeActivity.endText.hasFocus()) {
            this.musicMakeActivity.endText.setText("结束点：" + musicMakeActivity.timeFormat.format(Double.valueOf(
                    musicMakeActivity.positionToSeconds(musicMakeActivity.endPos) * 1000.0D)));
            MakeActivity activity = this.musicMakeActivity;
            activity.lengthText.setText("截取长度：" + activity.positionToSeconds(activity.endPos - this.musicMakeActivity.startPos) + "秒");
            this.musicMakeActivity.lastDisplayedEndPos = this.musicMakeActivity.endPos;
        }

        // The repost happens on every run, whether or not anything changed, so polling continues
        // until the callback is removed from the handler.
        this.musicMakeActivity.handler.postDelayed(this.musicMakeActivity.timerRunnable, 100L);
    }
}
