/*
 * Turns a tap on the select-music list into an EDIT intent for that track, sending the user to the
 * editing activity with the track's file and its duration.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.android.ringtone.model.RingtoneTag;

import java.io.File;

class MusicItemClickListener implements AdapterView.OnItemClickListener {


    final SelectMusicxActivity selectMusicActivity;


    MusicItemClickListener(SelectMusicxActivity activity) {
        this.selectMusicActivity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null list, or a position at or beyond its size, is ignored, e.g. position 5 in a list
        // of 5 items does nothing; each element is cast to RingtoneTag, so any other element type
        // would fail here.
        if (this.selectMusicActivity.musicList != null && position < this.selectMusicActivity.musicList.size()) {
            RingtoneTag tag = (RingtoneTag) this.selectMusicActivity.musicList.get(position);
            // The tag path becomes the URI to edit, and the tag duration in ms is passed to
            // MakeMusicActiviy as the "duration" extra.
            Intent intent = new Intent("android.intent.action.EDIT", Uri.fromFile(new File(tag.getPath())));
            intent.setClass(this.selectMusicActivity, MakeMusicActiviy.class);
            intent.putExtra("duration", tag.getDurationMs());
            this.selectMusicActivity.startActivity(intent);
        }

    }
}
