/*
 * Keeps the pack list in step with broadcasts about playback, downloads and recommendation
 * refresh. Play-state and download-state broadcasts change the adapter's PackRingtone items in
 * place and then notify the adapter, so the rows redraw. The three slot refresh actions act only
 * on the fragment whose slotId matches: they restart the banner load through BannerLoadTask and
 * request page 1 again. The receiver reads the fragment's adapter, activity, headerView, listView,
 * messageHandler and slotId directly, so those must be set before the first broadcast arrives.
 */
package com.zaltatro.android.ringtone.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.task.BannerLoadTask;

import java.util.Iterator;
import java.util.List;

class LoadReceiver extends BroadcastReceiver
{
  final BestHotFragment2 fragment;

  LoadReceiver(BestHotFragment2 fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // The adapter's live list is taken for every action, and the items in it are changed directly
    // instead of being copied.
    List<PackRingtone> ringtones = this.fragment.adapter.getRingtones();
    // Each matching version takes the broadcast play state and every other version is reset to 0. If a
    // matching version already has play state 2 and the broadcast is also 2, the whole update stops
    // without notifying the adapter, and later rows are left as they were.
    if ((action != null) && (intent.getAction().equals("com.zaltatro.android.ringtone.load_play")))
    {
      Ringtone playState = (Ringtone)intent.getExtras().getSerializable("com.zaltatro.android.ringtone.play_state");
      // Returning here ends the whole onReceive call, so the refresh checks below are skipped for
      // this broadcast as well.
      if (playState == null) {
        return;
      }
      Iterator<PackRingtone> iterator = ringtones.iterator();
      while (iterator.hasNext())
      {
        PackRingtone item = iterator.next();
        // Each pack row holds phone, SMS and alarm versions, and all three are compared with the
        // broadcast id separately.
        if (playState.getId().equals(item.getPhoneRingtone().getId()))
        {
          if ((item.getPhoneRingtone().getPlayState() == 2) && (playState.getPlayState() == 2)) {
            return;
          }
          item.getPhoneRingtone().setPlayState(playState.getPlayState());
        }
        else
        {
          item.getPhoneRingtone().setPlayState(0);
        }
        if (playState.getId().equals(item.getSmsRingtone().getId()))
        {
          if ((item.getSmsRingtone().getPlayState() == 2) && (playState.getPlayState() == 2)) {
            return;
          }
          item.getSmsRingtone().setPlayState(playState.getPlayState());
        }
        else
        {
          item.getSmsRingtone().setPlayState(0);
        }
        if (playState.getId().equals(item.getAlarmRingtone().getId()))
        {
          if ((item.getAlarmRingtone().getPlayState() == 2) && (playState.getPlayState() == 2)) {
            return;
          }
          item.getAlarmRingtone().setPlayState(playState.getPlayState());
        }
        else
        {
          item.getAlarmRingtone().setPlayState(0);
        }
      }
      this.fragment.adapter.notifyDataSetChanged();
    }
    // Only the phone ringtone is compared here, and the loop stops at the first matching row.
    if ((action != null) && (intent.getAction().equals("com.zaltatro.android.ringtone.load_down")))
    {
      Ringtone downState = (Ringtone)intent.getExtras().getSerializable("com.zaltatro.android.ringtone.down_state");
      // As with play state, a missing extra returns from onReceive, so the rest of the method is
      // skipped.
      if (downState == null) {
        return;
      }
      Iterator<PackRingtone> iterator = ringtones.iterator();
      while (iterator.hasNext())
      {
        PackRingtone item = iterator.next();
        if (downState.getId().equals(item.getPhoneRingtone().getId()))
        {
          item.getPhoneRingtone().setDownloadState(downState.getDownloadState());
          // A download state of 12 also shows the cache-failed toast.
          if (downState.getDownloadState() == 12) {
            NetworkUtil.showToast(this.fragment.activity, this.fragment.activity.getString(R.string.music_cache_failed));
          }
          break;
        }
      }
      this.fragment.adapter.notifyDataSetChanged();
    }
    // Each refresh action needs a matching slotId; refresh_recommend_slot2, for example, affects
    // only the fragment whose slotId is 2.
    if ((intent.getAction() != null) && (intent.getAction().equals("com.zaltatro.android.refresh_recommend_slot1")) && (this.fragment.slotId == 1))
    {
      // BannerLoadTask gets the header, list and UI handler together with typeLocal;
      // requestFirstPage then shows the loading bar and sends 257.
      new BannerLoadTask(this.fragment.headerView, this.fragment.activity, this.fragment.listView, this.fragment.messageHandler, BannerLoadTask.typeLocal, this.fragment.slotId).execute(new String[0]);
      this.fragment.requestFirstPage();
    }
    if ((intent.getAction() != null) && (intent.getAction().equals("com.zaltatro.android.refresh_recommend_slot2")) && (this.fragment.slotId == 2))
    {
      new BannerLoadTask(this.fragment.headerView, this.fragment.activity, this.fragment.listView, this.fragment.messageHandler, BannerLoadTask.typeLocal, this.fragment.slotId).execute(new String[0]);
      this.fragment.requestFirstPage();
    }
    if ((intent.getAction() != null) && (intent.getAction().equals("com.zaltatro.android.refresh_recommend_slot3")) && (this.fragment.slotId == 3))
    {
      new BannerLoadTask(this.fragment.headerView, this.fragment.activity, this.fragment.listView, this.fragment.messageHandler, BannerLoadTask.typeLocal, this.fragment.slotId).execute(new String[0]);
      this.fragment.requestFirstPage();
    }
  }
}
