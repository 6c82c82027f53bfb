/*
 * Handles the cut-music screen's buttons by reading and changing the MakeMusicActiviy's shared
 * fields directly. isPlaying chooses between starting and stopping playback, progressView holds
 * the selected range, and cutTimeText holds the length shown to the user. Saving parses that text
 * back into seconds, so it depends on the "N秒" format written here and by the handler. The save
 * path registers the activity's handler with NetworkUtil before opening SaveCutMusicActivity, and
 * the dialog's OK button resets the whole selection.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

/**
 * 剪切歌曲界面用到的监听器
 */
class MakeMusicClickListener implements View.OnClickListener {

	final MakeMusicActiviy makeMusicActivity;

	MakeMusicClickListener(MakeMusicActiviy makeMusicActivity) {
		this.makeMusicActivity = makeMusicActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_listener:
			if (!makeMusicActivity.isPlaying) {
				makeMusicActivity.progressView.setPlaying(true);
				makeMusicActivity.listenButton.setText(R.string.stop_audition);
				makeMusicActivity.startPlayback();
			} else {
				makeMusicActivity.stopListening();
			}
			break;
		case R.id.music_first_listener:
			if (!makeMusicActivity.isPlaying) {
				makeMusicActivity.progressView.setPaused(true);
				makeMusicActivity.startPlayback();
			} else {
				makeMusicActivity.stopPlayback();
				// On stopping a first listen, the selected length is end minus start in whole
				// seconds; start 5 and end 17 show "12秒".
				int time = makeMusicActivity.progressView.getEndTimeSeconds() - makeMusicActivity.progressView.getStartTimeSeconds();
				String convertTime = String.valueOf(time);
				makeMusicActivity.cutTimeText.setText(convertTime + "秒");
			}

			break;
		case R.id.music_save:
			String stringTime = makeMusicActivity.cutTimeText.getText().toString();
			// Drops the last character, the 秒 suffix, before parsing: "12秒" gives 12. Text that
			// does not start with digits makes valueOf throw NumberFormatException.
			int convertTime = Integer.valueOf(stringTime.substring(0, stringTime.length() - 1));
			if (convertTime <= 0) {
				Toast.makeText(makeMusicActivity, R.string.save_music_promote, Toast.LENGTH_LONG).show();
			} else {
				String saveTitle = null;
				if (makeMusicActivity.isPlaying) {
					makeMusicActivity.stopListening();
					makeMusicActivity.progressView.setCurrentAngle(makeMusicActivity.progressView.getEndAngle());

					// Milliseconds are formatted as a date, and substring(14) keeps the "mm:ss"
					// part of "yyyy-MM-dd HH:mm:ss" in the screen's UTC format: 12000 ms shows "00:12".
					String min = makeMusicActivity.timeFormat.format((convertTime + makeMusicActivity.progressView.getStartTimeSeconds()) * 1000);
					makeMusicActivity.progressView.setEndTimeText(min.substring(14));
				}
				String make = makeMusicActivity.getResources().getString(R.string.make_str);
				// The prefix is added only once; the check compares the first three characters, so
				// it matches only a three-character make_str, and only when the title is longer
				// than three characters.
				if (makeMusicActivity.sourceTitle.length() > 3 && make.equals(makeMusicActivity.sourceTitle.substring(0, 3))) {
					saveTitle = makeMusicActivity.sourceTitle;
				} else {
					saveTitle = make + makeMusicActivity.sourceTitle;
				}

				Intent myintent = new Intent(makeMusicActivity, SaveCutMusicActivity.class);
				myintent.putExtra("sing_name", saveTitle);

				NetworkUtil.setMakeHandler(makeMusicActivity.handler);
				makeMusicActivity.startActivity(myintent);
			}
			break;
		case R.id.ringtone_layer_back_button:
			makeMusicActivity.confirmExit();
			break;
		case R.id.ringtone_common_dialog_btn_ok:
			// OK on the dialog clears the selection. Angles, time labels and the length text go
			// back to zero and playback stops. Only the first-listen button stays visible, and the
			// dialog closes last.
			if (makeMusicActivity.progressView.isPaused()) {
				makeMusicActivity.progressView.setPaused(false);
			}

			makeMusicActivity.progressView.setPlaying(false);
			makeMusicActivity.progressView.setHasTouched(false);
			makeMusicActivity.progressView.setCurrentAngle((float) 0);
			makeMusicActivity.progressView.setEndAngle(0);
			makeMusicActivity.progressView.setStartAngle(0);
			makeMusicActivity.progressView.setEndTimeText("00:00");
			makeMusicActivity.progressView.setStartTimeText("00:00");
			makeMusicActivity.cutTimeText.setText("0秒");
			// player is set only after preparation succeeds on its background thread, so it can
			// still be null here.
			if (makeMusicActivity.player != null) {
				if (makeMusicActivity.player.isPlaying()) {
					makeMusicActivity.player.stop();
				}
			}
			makeMusicActivity.isPlaying = false;
			makeMusicActivity.savedProgress = 0;
			makeMusicActivity.firstListenButton.setText(R.string.music_on);
			makeMusicActivity.firstListenButton.setVisibility(View.VISIBLE);
			makeMusicActivity.listenButton.setVisibility(View.GONE);
			makeMusicActivity.saveButton.setVisibility(View.GONE);
			makeMusicActivity.progressDialog.cancel();
			break;
		case R.id.ringtone_common_dialog_btn_cancel:
			makeMusicActivity.progressDialog.cancel();
			break;
		default:
			break;
		}
	}

}
