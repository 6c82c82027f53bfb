/*
 * Routes clicks on the save-cut screen: back, the prompt dialog's cancel and OK buttons, and the
 * make-music button. The make-music button works in two steps guarded by the activity's saved
 * flag. The first click with a title sends that title to the make handler and locks the title
 * field, and any later click opens the ringtone database screen.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.NetworkUtil;

class SaveCutClickListener implements View.OnClickListener {

    final SaveCutMusicActivity saveCutActivity;


    SaveCutClickListener(SaveCutMusicActivity activity) {
        this.saveCutActivity = activity;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ringtone_layer_back_button:
                saveCutActivity.handleBack();
                return;
            case R.id.ringtone_common_dialog_btn_cancel:
                saveCutActivity.promptDialog.cancel();
                return;
            case R.id.ringtone_common_dialog_btn_ok:
                Intent mainIntent = new Intent(this.saveCutActivity, KGMainActivity.class);
                saveCutActivity.startActivity(mainIntent);
                saveCutActivity.finish();
                return;
            case R.id.to_look_make_music:
                if (!saveCutActivity.saved) {
                    Handler handler = NetworkUtil.getMakeHandler();
                    String title = saveCutActivity.titleEdit.getText().toString();
                    // An empty title only shows the write_sing_name hint and leaves saved false,
                    // so the user can try again; a non-empty title is sent as message code 3 with
                    // the title as obj.
                    if (title != null && title.length() > 0) {
                        handler.sendMessage(handler.obtainMessage(3, title));
                        String lookText = saveCutActivity.getResources().getString(R.string.look_music);
                        saveCutActivity.titleEdit.setBackgroundResource(R.color.save_bg);
                        saveCutActivity.titleEdit.setEnabled(true);
                        // The field stays enabled but cannot take focus, so the title is shown but
                        // cannot be edited, and the button is relabelled with the look_music text.
                        saveCutActivity.titleEdit.setFocusable(false);
                        saveCutActivity.makeMusicButton.setText(lookText);
                        saveCutActivity.saved = true;
                        return;
                    }

                    String hint = saveCutActivity.getResources().getString(R.string.write_sing_name);
                    NetworkUtil.showToast(saveCutActivity, hint);
                    return;
                }

                Intent intent = new Intent(this.saveCutActivity, KGRingtoneDBActivity.class);
                this.saveCutActivity.startActivity(intent);
                this.saveCutActivity.finish();
            default:
        }
    }
}
