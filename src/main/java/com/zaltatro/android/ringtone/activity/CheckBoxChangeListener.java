/*
 * Keeps the activity's fadeIn and fadeOut flags in step with two check boxes, which
 * AudioSaveThread later reads to choose a faded write. A box is forced back to unchecked when no
 * sound file is loaded, or when the file's extension is not mp3 written either all lowercase or
 * all uppercase.
 */
package com.zaltatro.android.ringtone.activity;

import android.widget.CompoundButton;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {

    final MakeActivity musicMakeActivity;


    CheckBoxChangeListener(MakeActivity activity) {
        this.musicMakeActivity = activity;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {

        if (musicMakeActivity.soundFile != null) {
            // fade in/out is only available for mp3 files
            if ((musicMakeActivity.soundFile != null && !musicMakeActivity.soundFile.getExtension().equals("mp3")) && !musicMakeActivity.soundFile.getExtension().equals("MP3")) {
                // A mixed-case extension such as Mp3 is rejected as well, and the flags are left
                // unchanged.
                button.setChecked(false);
                NetworkUtil.showToast(musicMakeActivity.getBaseContext(), musicMakeActivity.getResources().getString(R.string.isIn_is_Out_mp3));
                return;
            }
            switch (button.getId()) {
                case R.id.mCheckBox:
                    musicMakeActivity.fadeIn = isChecked;
                    break;
                case R.id.mCheckBox2:
                    musicMakeActivity.fadeOut = isChecked;
                    break;
            }
        } else {
            // With nothing loaded, the box cannot stay checked and neither flag is touched.
            button.setChecked(false);
        }

    }
}
