/*
 * Binds a list of Ringtone items to ringtone_rbt_adapter_item rows, reusing each inflated row's
 * views through a ViewHolder and re-binding text, badge and play controls on every getView call.
 * Tapping a row or its play icon drives preview playback through PlaybackController2. Each tap
 * first clears every item's play state, then marks the tapped item and calls notifyDataSetChanged,
 * so the rows re-bind from those states. The call, SMS and alarm buttons mark the target and start
 * an AdapterSetRingtoneThread, which works off the UI thread and may call back into
 * downloadRingtone. That worker's toasts and the download's status task are posted to the handler
 * given to setHandler, so it must be set before any such button is tapped.
 */
package com.zaltatro.android.ringtone.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.dialog.MoreDialog;
import com.zaltatro.android.ringtone.down.DownloadServiceClient;
import com.zaltatro.android.ringtone.down.DownloadTask;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.setting.ChannelUtil;
import com.zaltatro.android.ringtone.setting.NumberFormatUtil;
import com.zaltatro.android.ringtone.task.DataSaveThread;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * ringtones adapter for rbt
 *
 */
public class RingtoneAdapter2 extends BaseRingtoneAdapter implements View.OnClickListener {

    /**
     * Static, so all instances share it. Each constructor call overwrites it with the channel from
     * ChannelUtil, or with "none" when that is null, so the adapter built last decides its value.
     */
    public static String currentUserId;
	/**
	 * Context used for inflating, resources, animations and analytics. It is package-visible
	 * because AdapterSetRingtoneThread and its toasts read it directly.
	 */
	Context context5;

    /**
     * Created on the first More click and then reused, with setRingtone pointing it at whichever
     * ringtone was clicked next.
     */
    private MoreDialog moreDialog;
    /**
     * Raw list whose elements are Ringtone. getCount, getView and resetPlayStates read it, and
     * getItems hands out this same list, so changes made by callers show up here.
     */
    private List items = new ArrayList();

    private LayoutInflater inflater;
    /**
     * Label passed to the play and setting analytics events; the setting events append a
     * per-target suffix to it.
     */
    private String pageName = "";
    private Date date = new Date();
    private boolean enabled = false;
    private View parentView;
    /**
     * Posting target for the worker's toasts and for downloadRingtone. It stays null until
     * setHandler is called, and a post on a null field throws a NullPointerException.
     */
    Handler handler;

    public RingtoneAdapter2(Context context, String titleName) {
        super(context);
        this.context5=context;
        this.inflater = LayoutInflater.from(context);
        if (ChannelUtil.getChannel(this.context5) != null) {
            currentUserId = ChannelUtil.getChannel(this.context5);
        } else {
            currentUserId = "none";
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Appends after any existing items; a null list is ignored. Each element is cast to Ringtone,
     * so a non-Ringtone element throws a ClassCastException after the earlier ones were already
     * added. This method does not call notifyDataSetChanged, and neither does clearItems.
     */
    public void addItems(List rs) {
        if (rs == null) {
            return;
        }
        for (Iterator it = rs.iterator(); it.hasNext();) {
            Ringtone r = (Ringtone) it.next();
            items.add(r);
        }
    }

    public List getItems() {
        List l = null;
        l = this.items;
        return l;
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for a position at or past the end instead of throwing; a negative position
     * still reaches List.get and throws.
     */
    @Override
    public Object getItem(int position) {
        Object i = null;
        if ((items != null) && (items.size() > position)) {
            i = items.get(position);
        }
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates and wires a row only when no recycled view is given, and attaches listeners once at
     * inflation. Tags and text are re-bound on every call, because a recycled row may now show a
     * different ringtone.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            this.parentView = parent;
            view = this.inflater.inflate(R.layout.ringtone_rbt_adapter_item,
                    null);
            holder = new ViewHolder();
            holder.position = position;
            holder.title = ((TextView) view.findViewById(R.id.ringtone_title));
            holder.times = ((TextView) view.findViewById(R.id.ringtone_times));
            holder.time = ((TextView) view.findViewById(R.id.ringtone_time));
            holder.memo = ((TextView) view.findViewById(R.id.ringtone_memo));
            holder.numberIndex = ((TextView) view
                    .findViewById(R.id.rbt_number_index_text));
            holder.firstLayout = ((LinearLayout) view
                    .findViewById(R.id.line_first_ll));
            holder.firstLayout.setOnClickListener(this);
            holder.secondLayout = ((LinearLayout) view
                    .findViewById(R.id.line_second_ll));
            holder.callLayout = ((LinearLayout) view
                    .findViewById(R.id.rb_call_ll));
            holder.callLayout.setOnClickListener(this);
            holder.smsLayout = ((LinearLayout) view
                    .findViewById(R.id.rb_sms_ll));
            holder.smsLayout.setOnClickListener(this);
            holder.alarmLayout = ((LinearLayout) view
                    .findViewById(R.id.rb_alarm_ll));
            holder.alarmLayout.setOnClickListener(this);
            holder.moreLayout = ((LinearLayout) view
                    .findViewById(R.id.rb_more_ll));
            holder.moreLayout.setOnClickListener(this);
            holder.stateTag = ((ImageView) view
                    .findViewById(R.id.img_song_state_tag));
            holder.playerNormal = ((ImageView) view
                    .findViewById(R.id.img_player_normal));
            // Each inflated row gets its own ItemPlayClickListener, which reads the ringtone from
            // the icon's tag rather than holding one.
            holder.playerNormal
                    .setOnClickListener(new ItemPlayClickListener());
            holder.playerLoading = ((ImageView) view
                    .findViewById(R.id.img_player_loading));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Unlike getItem, this reads the list directly and throws for a position out of range.
        Ringtone r = (Ringtone) items.get(position);

        // Tags are refreshed on each bind so the click handlers, which read v.getTag(), act on the
        // ringtone this row shows now.
        holder.firstLayout.setTag(r);
        holder.callLayout.setTag(r);
        holder.smsLayout.setTag(r);
        holder.alarmLayout.setTag(r);
        holder.moreLayout.setTag(r);
        holder.playerNormal.setTag(r);
        holder.position = position;

        bindView(holder, r, position);
        return view;
    }

    /**
     * Fills the row's text from the ringtone, then sets the badge and play controls. The row
     * number is 1-based: position 0 shows 1.
     */
    public void bindView(ViewHolder holder, Ringtone r, int position) {
        if (r.getSong().length() > 9) {
            holder.title.setText(r.getSong());
        } else {
            holder.title.setText(r.getSong());
        }
        // An empty singer or the literal string "null" shows the fixed fallback label instead.
        if ((TextUtils.isEmpty(r.getSinger()))
                || (TextUtils.equals(r.getSinger(), "null"))) {
            holder.memo.setText("网友上传");
        } else {
            holder.memo.setText(r.getSinger());
        }

        // The playTimes field is shown as a formatted listen count, and the duration with a
        // seconds suffix.
        String ms = NumberFormatUtil.formatCount(r.getPlayTimes()) + "人试听";
        holder.times.setText(ms);
        // For example, a duration of 30 becomes "30秒".
        String s3 = r.getDuration() + "秒";
        holder.time.setText(s3);
        String s2 = String.valueOf(position + 1);
        holder.numberIndex.setText(s2);

        setTagImage(context5, r, holder.stateTag);

        bindPlayerState(this.context5, r, holder.playerLoading,
                holder.playerNormal, holder.secondLayout, holder.numberIndex);
    }

    /**
     * hotOrNew 0 hides the tag, and 1 and 2 pick one of two badges. Any other value leaves the
     * tag as it was, which a reused row may carry over.
     */
    public void setTagImage(Context context, Ringtone r, ImageView stateTag) {
        if (r.getHotOrNew() == 0) {
            stateTag.setVisibility(View.GONE);
        } else if (r.getHotOrNew() == 1) {
            stateTag.setVisibility(View.VISIBLE);
            stateTag
                    .setImageResource(R.drawable.ringtone_adapter_item_hottest);
        } else if (r.getHotOrNew() == 2) {
            stateTag.setVisibility(View.VISIBLE);
            stateTag.setImageResource(R.drawable.ringtone_adapter_item_latest);
        }
    }

    /**
     * Play state 2 shows the spinning loader, 1 the playing icon,
     * and 4, 5 and 6 the normal icon with the controls. 0 and any other value hide the controls
     * and show the row number.
     */
    public void bindPlayerState(Context context, Ringtone r,
            ImageView loading, ImageView normal, LinearLayout secondLayout,
            TextView numberText) {
        if (r.getPlayState() == 0) {
            normal.setImageResource(R.drawable.ringtone_player_normal);
            normal.setVisibility(View.GONE);
            setLoadingVisible(loading, false);
            secondLayout.setVisibility(View.GONE);
            numberText.setVisibility(View.VISIBLE);
        } else if (r.getPlayState() == 2) {
            normal.setImageResource(R.drawable.ringtone_player_loading_bg);
            normal.setVisibility(View.VISIBLE);
            setLoadingVisible(loading, true);
            secondLayout.setVisibility(View.VISIBLE);
            numberText.setVisibility(View.GONE);
        } else if (r.getPlayState() == 1) {
            normal.setImageResource(R.drawable.ringtone_player_playing);
            normal.setVisibility(View.VISIBLE);
            setLoadingVisible(loading, false);
            secondLayout.setVisibility(View.VISIBLE);
            numberText.setVisibility(View.GONE);
        } else if (r.getPlayState() == 6) {
            normal.setImageResource(R.drawable.ringtone_player_normal);
            normal.setVisibility(View.VISIBLE);
            setLoadingVisible(loading, false);
            secondLayout.setVisibility(View.VISIBLE);
            numberText.setVisibility(View.GONE);
        } else if (r.getPlayState() == 4) {
            normal.setImageResource(R.drawable.ringtone_player_normal);
            normal.setVisibility(View.VISIBLE);
            setLoadingVisible(loading, false);
            secondLayout.setVisibility(View.VISIBLE);
            numberText.setVisibility(View.GONE);
        } else if (r.getPlayState() == 5) {
            normal.setImageResource(R.drawable.ringtone_player_normal);
            normal.setVisibility(View.VISIBLE);
            setLoadingVisible(loading, false);
            secondLayout.setVisibility(View.VISIBLE);
            numberText.setVisibility(View.GONE);
        } else {
            normal.setImageResource(R.drawable.ringtone_player_normal);
            normal.setVisibility(View.GONE);
            setLoadingVisible(loading, false);
            secondLayout.setVisibility(View.GONE);
            numberText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets every item's play state to 0, so after a caller sets a new play state at most one row shows a
     * play state.
     */
    public void resetPlayStates() {
        Ringtone localRingtone = null;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            localRingtone = (Ringtone) items.get(i);
            localRingtone.setPlayState(0);
        }
    }

    /**
     * Showing starts the loading animation only when the image is not already visible, so
     * re-binding a row that is still loading does not restart the spin; hiding always clears the
     * animation. Fill-after holds the last frame, and the linear interpolator keeps the speed
     * even.
     */
    public void setLoadingVisible(ImageView image, boolean vislible) {
        if (vislible) {
            if (image.getVisibility() != View.VISIBLE) {
                Animation localAnimation = AnimationUtils.loadAnimation(
                       context5,
                        R.anim.ringtone_loading);
                localAnimation.setFillAfter(true);
                localAnimation.setFillEnabled(true);
                localAnimation.setInterpolator(new LinearInterpolator());
                image.startAnimation(localAnimation);
                image.setVisibility(View.VISIBLE);
            }
        } else {
            image.clearAnimation();
            image.setVisibility(View.GONE);
        }
    }

        /**
         * Views looked up once per inflated row and kept as the row's tag; position is rewritten
         * on every bind.
         */
        public final static class ViewHolder {
        TextView title;
        TextView times;
        TextView time;
        TextView memo;
        TextView numberIndex;
        ImageView stateTag;
        ImageView playerNormal;
        ImageView playerLoading;
        public int position;
        LinearLayout firstLayout;
        LinearLayout secondLayout;
        LinearLayout callLayout;
        LinearLayout smsLayout;
        LinearLayout alarmLayout;
        LinearLayout moreLayout;
    }

    @Override
    public void onClick(View v) {
        // Each clickable layout carries its row's ringtone as its tag, set in getView, so this one
        // handler serves every row.
        Ringtone r = (Ringtone) v.getTag();
           
        switch (v.getId()) {
        case  R.id.line_first_ll:
                // The first branch covers a different song, or the current song in any play state
                // but 1 and 2; it starts playback and marks the row loading (2). The else-if is
                // therefore reached only for the current song while it is loading or playing,
                // which stops it and marks the row 6. For example, tapping the current song whose
                // play state is 6 starts it again.
                if (!(r.getId().equals(PlaybackController2
                        .getCurrentRingtoneId()))
                        || ((r.getId().equals(PlaybackController2
                                .getCurrentRingtoneId())) && (!(r.getPlayState() == 2) && !(r
                                .getPlayState() == 1)))) {
                    // Clearing every state first keeps at most one row active once r is marked.
                    resetPlayStates();
                    PlaybackController2.play(r);
                    r.setPlayState(2);
                    MobclickAgent.onEvent(this.context5, "page_player_count",
                            this.pageName);
                    // Re-binds the rows so the icons follow the new play states.
                    notifyDataSetChanged();
                    new DataSaveThread(r.getId(),
                            this.context5).start();
                } else if ((r.getId().equals(PlaybackController2
                        .getCurrentRingtoneId()))
                        && ((r.getPlayState() == 2) || (r
                                .getPlayState() == 1))) {
                    resetPlayStates();
                    PlaybackController2.stop();
                    r.setPlayState(6);
                    notifyDataSetChanged();
                }  
            break;
            // Call, SMS and alarm each set exactly one of call, message and alarm to true,
            // and all set order 1. The analytics label gets a suffix per target.
            case R.id.rb_call_ll:
                r.setCallRingtone(true);
                r.setMessageRingtone(false);
                r.setAlarmRingtone(false);
                r.setOrder(1);
                MobclickAgent.onEvent(this.context5,
                        "page_setting_count", this.pageName
                                + "_来电");
                startSetRingtone(this.context5, r);
                break;
            case R.id.rb_sms_ll:
                r.setCallRingtone(false);
                r.setMessageRingtone(true);
                r.setAlarmRingtone(false);
                r.setOrder(1);
                MobclickAgent.onEvent(this.context5,
                        "page_setting_count", this.pageName
                                + "_短信");
                startSetRingtone(this.context5, r);
                break;
            case R.id.rb_alarm_ll:
                r.setCallRingtone(false);
                r.setMessageRingtone(false);
                r.setAlarmRingtone(true);
                r.setOrder(1);
                MobclickAgent.onEvent(this.context5,
                        "page_setting_count", this.pageName
                                + "_闹铃");
                startSetRingtone(this.context5, r);
                break;
            case R.id.rb_more_ll:
                if (moreDialog == null) {
                      moreDialog = new MoreDialog(context5, r);
                } else {
                    moreDialog.setRingtone(r);
                }
                MobclickAgent.onEvent(this.context5, "more_onClick");
                moreDialog.show();
                break;
        }
    }

    /**
     * Starts the set-ringtone worker and returns at once; the status lookup, file check, toasts
     * and any download request happen on that thread.
     */
    public void startSetRingtone(Context context, Ringtone r) {
        // Set before the worker starts, so the thread sees this download state.
        r.setDownloadState(9);
        AdapterSetRingtoneThread setRingtoneThread = new AdapterSetRingtoneThread(
                this, context, r);
        setRingtoneThread.start();
    }

    /**
     * When called from AdapterSetRingtoneThread this runs on the worker thread. The status
     * runnable is posted and runs later on the handler's thread, while the download is queued
     * right away with the ringtone's id as its name.
     */
    public void downloadRingtone(Ringtone r) {
        this.handler.post(new SdcardStatusTask(this));
        DownloadTask task = new DownloadTask();
        task.setRingtone(r);
        task.setName(r.getId());
        DownloadServiceClient.enqueue(task);
    }

    /**
     * Clears every play state first. For the current song, states 1 and 2 stop it (play state 6) and any
     * other state replays it (play state 2). A different song always starts playing.
     */
    class ItemPlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Ringtone r = (Ringtone) v.getTag();
            resetPlayStates();
            // Decides by the controller's state, not the row's play state, which resetPlayStates
            // has just set to 0 for every item.
            if (r.getId().equals(PlaybackController2.getCurrentRingtoneId())) {
                if (PlaybackController2.getState() == 1) {
                    PlaybackController2.stop();
                    r.setPlayState(6);
                } else if (PlaybackController2.getState() == 6) {
                    PlaybackController2.play(r);
                    r.setPlayState(2);
                } else if (PlaybackController2.getState() == 2) {
                    PlaybackController2.stop();
                    r.setPlayState(6);
                } else {
                    PlaybackController2.play(r);
                    r.setPlayState(2);
                }
            } else {
                PlaybackController2.play(r);
                r.setPlayState(2);
            }
            notifyDataSetChanged();
        }
    }

}
