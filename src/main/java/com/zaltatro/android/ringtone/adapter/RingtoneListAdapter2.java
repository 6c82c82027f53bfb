/*
 * Shows ringtones as list rows and handles both preview playback and setting a ringtone. getView
 * binds each row through a ViewHolder and tags every clickable part with its Ringtone; onClick and
 * PlayButtonClickListener read that tag, call PlaybackController2, rewrite per-row play states and
 * redraw. Call, message and alarm taps flag the Ringtone and start a DownloadCheckThread, which
 * reads this adapter's context3, handler and origin flags and may call downloadRingtone from its
 * own thread. List edits do not redraw, so callers of addRingtones and clearRingtones must call
 * notifyDataSetChanged.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.dialog.MoreDialog;
import com.zaltatro.android.ringtone.down.DownloadServiceClient;
import com.zaltatro.android.ringtone.down.DownloadTask;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.task.DataSaveThread;
import com.zaltatro.android.ringtone.setting.NumberFormatUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @see 音乐列表数据适配器
 * 
 */
public class RingtoneListAdapter2 extends BaseRingtoneAdapter implements View.OnClickListener, AbsListView.OnScrollListener {

    private LayoutInflater inflater;
    private int scrollState;
    private List ringtones = new ArrayList();
    /**
     * Context used by DownloadCheckThread, CheckSdcardRunnable and the toast runnables, as well as
     * by this adapter.
     */
    Context context3;
    private View parentGroup;
    private MoreDialog moreDialog;
    private Date date = new Date();
    /**
     * Handler that background code posts UI work to. The two-argument constructor leaves it null
     * until setHandler is called, and downloadRingtone posts to it.
     */
    Handler handler;
    boolean fromPush = false;
    /**
     * True only when the four-argument constructor receives a non-null banner tag.
     */
    boolean fromBanner = false;
    /**
     * Also the prefix of analytics labels; a null tag gives labels such as "null_来电" through
     * string concatenation.
     */
    String bannerTag = null;

    private boolean pending = false;

    /**
     * Push and banner origins are independent flags, so both can be true; in that case the push
     * branch wins wherever analytics checks them.
     */
    public RingtoneListAdapter2(Context context, Handler handler, boolean isFromPush, String bannerTag) {
	super(context);
	this.context3 = context;
	this.handler = handler;
	this.inflater = LayoutInflater.from(context);
	fromPush = isFromPush;
	this.bannerTag = bannerTag;
	if (bannerTag != null)
	    fromBanner = true;
    }

    /**
     * Leaves fromPush and fromBanner false even when a tag is given, so banner-only events are
     * skipped, though the tag still labels page events and is copied onto ringtones.
     */
    public RingtoneListAdapter2(Context context, String bannerTag) {
	super(context);
	this.context3 = context;
	this.inflater = LayoutInflater.from(context);
	this.bannerTag = bannerTag;
    }

    public void setHandler(Handler handler) {
	this.handler = handler;
    }

    /**
     * Appends without removing duplicates or redrawing. A null list is ignored, and any element
     * that is not a Ringtone throws ClassCastException.
     */
    public void addRingtones(List list) {
	if (list != null) {
	    for (Object object : list) {
		this.ringtones.add((Ringtone) object);
	    }
	}
    }

    /**
     * Returns the adapter's own list, so edits made through it change what the list shows once it
     * is redrawn.
     */
    public List getRingtones() {
	return ringtones;
    }

    public void clearRingtones() {
	this.ringtones.clear();
    }

    @Override
    public int getCount() {
	return ringtones.size();
    }

    @Override
    public Object getItem(int position) {
	// Positions past the end give null instead of throwing.
	return ringtones != null && ringtones.size() > position ? ringtones.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder;
	// A fresh row is inflated and its views are looked up once; recycled rows reuse the stored
	// holder. The play button listener is attached only here because it does not depend on the
	// row.
	if (convertView == null) {
	    this.parentGroup = parent;
	    convertView = inflater.inflate(R.layout.ringtone_adapter_item, null);
	    viewHolder = new ViewHolder();
	    viewHolder.position = position;
	    viewHolder.titleView = (TextView) convertView.findViewById(R.id.ringtone_title);
	    viewHolder.timesView = (TextView) convertView.findViewById(R.id.ringtone_times);
	    viewHolder.durationView = (TextView) convertView.findViewById(R.id.ringtone_time);
	    viewHolder.memoView = (TextView) convertView.findViewById(R.id.ringtone_memo);
	    viewHolder.indexView = (TextView) convertView.findViewById(R.id.rbt_number_index_text);

	    viewHolder.firstLineLayout = (LinearLayout) convertView.findViewById(R.id.line_first_ll);
	    viewHolder.secondLineLayout = (LinearLayout) convertView.findViewById(R.id.line_second_ll);

	    viewHolder.callLayout = (LinearLayout) convertView.findViewById(R.id.rb_call_ll);
	    viewHolder.smsLayout = (LinearLayout) convertView.findViewById(R.id.rb_sms_ll);
	    viewHolder.alarmLayout = (LinearLayout) convertView.findViewById(R.id.rb_alarm_ll);
	    viewHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.rb_more_ll);

	    viewHolder.stateTagView = (ImageView) convertView.findViewById(R.id.img_song_state_tag);
	    viewHolder.playerButton = (ImageView) convertView.findViewById(R.id.img_player_normal);
	    viewHolder.playerButton.setOnClickListener(new PlayButtonClickListener());
	    viewHolder.loadingView = (ImageView) convertView.findViewById(R.id.img_player_loading);

	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}

	// Tags and listeners are set again on every bind because a recycled row may have shown another
	// ringtone; the click handlers read the Ringtone back from these tags.
	Ringtone rt = (Ringtone) ringtones.get(position);

	viewHolder.firstLineLayout.setTag(rt);
	viewHolder.callLayout.setTag(rt);
	viewHolder.smsLayout.setTag(rt);
	viewHolder.alarmLayout.setTag(rt);
	viewHolder.moreLayout.setTag(rt);
	viewHolder.playerButton.setTag(rt);
	viewHolder.position = position;

	// The adapter itself handles row, call, message, alarm and more taps, and tells them apart by
	// view id in onClick.
	viewHolder.firstLineLayout.setOnClickListener(this);

	viewHolder.callLayout.setOnClickListener(this);
	viewHolder.smsLayout.setOnClickListener(this);
	viewHolder.alarmLayout.setOnClickListener(this);
	viewHolder.moreLayout.setOnClickListener(this);

	bindViewHolder(viewHolder, rt, position);
	return convertView;
    }

    /**
     * 根据每个item的数据绑定对应的界面视图
     * 
     * @param viewHolder
     * @param rt
     * @param position
     */
    public void bindViewHolder(ViewHolder viewHolder, Ringtone rt, int position) {
	if (rt.getSong().length() <= 9) {
	    viewHolder.titleView.setText(rt.getSong());
	} else {
	    viewHolder.titleView.setText(rt.getSong());
	}
	// A singer that is empty or the literal text "null" shows a fixed placeholder instead.
	if (!TextUtils.isEmpty(rt.getSinger()) && !TextUtils.equals(rt.getSinger(), "null"))
	    viewHolder.memoView.setText(rt.getSinger());
	else
	    viewHolder.memoView.setText("网友上传");
	viewHolder.timesView.setText(NumberFormatUtil.formatCount(rt.getPlayTimes()) + "人试听");
	viewHolder.durationView.setText(rt.getDuration() + "秒");
	// The index column is one-based: position 0 shows "1".
	viewHolder.indexView.setText(String.valueOf(position + 1));
	// Badge and play-state views are bound again every time because recycled rows keep the
	// previous row's visibility.
	showBadge(context3, rt, viewHolder.stateTagView);
	updatePlayState(context3, rt, viewHolder.loadingView, viewHolder.playerButton, viewHolder.secondLineLayout, viewHolder.indexView);
    }

    public static final class ViewHolder {

	TextView titleView;
	TextView timesView;
	TextView durationView;
	TextView memoView;
	TextView indexView;

	ImageView stateTagView;
	ImageView playerButton;
	ImageView loadingView;

	LinearLayout firstLineLayout;
	LinearLayout secondLineLayout;

	LinearLayout callLayout;
	LinearLayout smsLayout;
	LinearLayout alarmLayout;
	LinearLayout moreLayout;

	public int position;
    }

    public void showBadge(Context context, Ringtone rt, ImageView imgView) {
	// Only hotOrNew values 0, 1 and 2 are handled. Any other value leaves the badge as it was last
	// bound.
	if (rt.getHotOrNew() == 0) {
	    imgView.setVisibility(View.GONE);
	} else if (rt.getHotOrNew() == 1) {
	    imgView.setVisibility(View.VISIBLE);
	    imgView.setImageResource(R.drawable.ringtone_adapter_item_hottest);
	} else if (rt.getHotOrNew() == 2) {
	    imgView.setVisibility(View.VISIBLE);
	    imgView.setImageResource(R.drawable.ringtone_adapter_item_latest);
	}
    }

    /**
     * Play state 0 and unlisted values show the index number and hide the player controls. Play states 1,
     * 2, 4, 5 and 6 hide the number and show the second line. Only play state 2 runs the loading
     * animation.
     */
    public void updatePlayState(Context context, Ringtone rt, ImageView loadingView, ImageView playerView, LinearLayout llSecond, TextView txIndex) {
	if (rt.getPlayState() == 0) {
	    playerView.setImageResource(R.drawable.ringtone_player_normal);
	    playerView.setVisibility(View.GONE);
	    setLoadingAnimation(loadingView, false);

	    llSecond.setVisibility(View.GONE);
	    txIndex.setVisibility(View.VISIBLE);
	} else if (rt.getPlayState() == 2) {
	    // State 2 shows the loading background image and starts the animation on the separate
	    // loading view.
	    playerView.setImageResource(R.drawable.ringtone_player_loading_bg);
	    playerView.setVisibility(View.VISIBLE);
	    setLoadingAnimation(loadingView, true);

	    llSecond.setVisibility(View.VISIBLE);
	    txIndex.setVisibility(View.GONE);
	} else if (rt.getPlayState() == 1) {
	    playerView.setImageResource(R.drawable.ringtone_player_playing);
	    playerView.setVisibility(View.VISIBLE);
	    setLoadingAnimation(loadingView, false);

	    llSecond.setVisibility(View.VISIBLE);
	    txIndex.setVisibility(View.GONE);
	} else if (rt.getPlayState() == 6) {
	    // States 6, 4 and 5 look the same: normal icon visible, no animation, second line shown.
	    playerView.setImageResource(R.drawable.ringtone_player_normal);
	    playerView.setVisibility(View.VISIBLE);
	    setLoadingAnimation(loadingView, false);

	    llSecond.setVisibility(View.VISIBLE);
	    txIndex.setVisibility(View.GONE);
	} else if (rt.getPlayState() == 4) {
	    playerView.setImageResource(R.drawable.ringtone_player_normal);
	    playerView.setVisibility(View.VISIBLE);
	    setLoadingAnimation(loadingView, false);

	    llSecond.setVisibility(View.VISIBLE);
	    txIndex.setVisibility(View.GONE);
	} else if (rt.getPlayState() == 5) {
	    playerView.setImageResource(R.drawable.ringtone_player_normal);
	    playerView.setVisibility(View.VISIBLE);
	    setLoadingAnimation(loadingView, false);

	    llSecond.setVisibility(View.VISIBLE);
	    txIndex.setVisibility(View.GONE);
	} else {
	    playerView.setImageResource(R.drawable.ringtone_player_normal);
	    playerView.setVisibility(View.GONE);
	    setLoadingAnimation(loadingView, false);

	    llSecond.setVisibility(View.GONE);
	    txIndex.setVisibility(View.VISIBLE);
	}

    }

    /**
     * Puts every row back to play state 0, so only the row given a play state afterwards shows as active.
     */
    public void resetPlayState() {
	// Does not redraw; each caller calls notifyDataSetChanged after setting the new state.
	for (Object object : ringtones) {
	    Ringtone rt = (Ringtone) object;
	    rt.setPlayState(0);
	}
    }

    public void setLoadingAnimation(ImageView view, boolean playing) {
	if (playing) {
	    // The animation starts only while the loading view is hidden, so binding a row that is
	    // already at state 2 again does not restart it. Fill-after keeps the last frame applied.
	    if (view.getVisibility() != View.VISIBLE) {
		Animation anim = AnimationUtils.loadAnimation(context3, R.anim.ringtone_loading);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		anim.setInterpolator(new LinearInterpolator());
		view.startAnimation(anim);
		view.setVisibility(View.VISIBLE);
	    }
	} else {
	    // Clearing and hiding the view lets the next state-2 bind start the animation again.
	    view.clearAnimation();
	    view.setVisibility(View.GONE);
	}
    }

    @Override
    public void onClick(View v) {

	// Every view dispatched here was tagged with its Ringtone in getView.
	Ringtone rt = (Ringtone) v.getTag();
	switch (v.getId()) {
	case R.id.line_first_ll:
	    // Plays a different song, or the same song unless it is already at play state 2 or 1. The else
	    // branch stops it and marks it 6.
	    if (!rt.getId().equals(PlaybackController2.getCurrentRingtoneId()) || (rt.getId().equals(PlaybackController2.getCurrentRingtoneId()) && rt.getPlayState() != 2 && rt.getPlayState() != 1)) {
		// Resetting first returns a previously active row to state 0 before this row is marked
		// loading (2).
		resetPlayState();
		PlaybackController2.play(rt);
		rt.setPlayState(2);
		notifyDataSetChanged();

		if (fromPush)
		    MobclickAgent.onEvent(context3, "audition_count_from_push");
		else if (fromBanner)
		    MobclickAgent.onEvent(context3, "banner_audition_count", bannerTag);
		
		// Logged for every play, with the banner tag as the label even when it is null.
		MobclickAgent.onEvent(context3, "page_player_count", bannerTag);		

		// getId is the value compared with the controller's current song name.
		new DataSaveThread(rt.getId(), context3).start();

	    } else if (rt.getId().equals(PlaybackController2.getCurrentRingtoneId()) && (rt.getPlayState() == 2 || rt.getPlayState() == 1)) {
		// Tapping the current song while it is loading or playing stops playback and marks it 6,
		// which still shows the player controls.
		resetPlayState();
		PlaybackController2.stop();
		rt.setPlayState(6);
		notifyDataSetChanged();
	    }

	    break;
	case R.id.rb_call_ll:
	    // Exactly one of the call, message and alarm flags is true for each target: the one
	    // named after it (message for SMS).
	    rt.setCallRingtone(true);
	    rt.setMessageRingtone(false);
	    rt.setAlarmRingtone(false);
	    rt.setPack(false);
	    rt.setFromPush(fromPush);
	    if (bannerTag != null)
		rt.setBanner(bannerTag);
	    // Each target sets the order to 1 and clears the pack flag; bannerTag is copied onto the
	    // ringtone only when present.
	    rt.setOrder(1);
	    // With bannerTag "home" the label is "home_来电".
	    MobclickAgent.onEvent(context3, "page_setting_count", bannerTag + "_来电");

	    setAsRingtone(context3, rt);

	    break;
	case R.id.rb_sms_ll:
	    rt.setCallRingtone(false);
	    rt.setMessageRingtone(true);
	    rt.setAlarmRingtone(false);
	    rt.setPack(false);
	    rt.setFromPush(fromPush);
	    if (bannerTag != null)
		rt.setBanner(bannerTag);
	    rt.setOrder(1);
	    MobclickAgent.onEvent(context3, "page_setting_count", bannerTag + "_短信");
	    setAsRingtone(context3, rt);
	    break;
	case R.id.rb_alarm_ll:
	    rt.setCallRingtone(false);
	    rt.setMessageRingtone(false);
	    rt.setAlarmRingtone(true);
	    rt.setPack(false);
	    if (bannerTag != null)
		rt.setBanner(bannerTag);
	    rt.setFromPush(fromPush);
	    rt.setOrder(1);
	    MobclickAgent.onEvent(context3, "page_setting_count", bannerTag + "_闹铃");
	    setAsRingtone(context3, rt);
	    break;
	case R.id.rb_more_ll:
	    // One dialog is created on first use and reused; later taps swap in the tapped ringtone
	    // before showing it.
	    if (moreDialog == null)
	    	moreDialog = new MoreDialog(context3, rt);
	    else
		moreDialog.setRingtone(rt);
	    MobclickAgent.onEvent(context3, "more_onClick");
	    moreDialog.show();
	    break;
	}
    }

    private void setAsRingtone(Context context, Ringtone rt) {
	// The download state is set and the list redrawn on the UI thread before the check thread starts,
	// so the row updates at once.
	rt.setDownloadState(9);

	notifyDataSetChanged();
	// Each tap starts a new thread, so repeated taps run independent checks.
	new DownloadCheckThread(this, context, rt).start();
    }

    public void downloadRingtone(Ringtone ringtone) {
	// Called from DownloadCheckThread's thread, so the storage toast is posted to the handler. The
	// post does not wait, and the task is enqueued right after it.
	handler.post(new CheckSdcardRunnable(this));

	DownloadTask task = new DownloadTask();
	task.setRingtone(ringtone);
	// The ringtone id also serves as the task name.
	task.setName(ringtone.getId());
	DownloadServiceClient.enqueue(task);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	// Fling and idle record the state and redraw; touch scrolling only records it.
	switch (scrollState) {
	case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	    this.scrollState = scrollState;
	    notifyDataSetChanged();
	    break;
	case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	    this.scrollState = scrollState;
	    notifyDataSetChanged();
	    break;
	case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	    this.scrollState = scrollState;
	    break;
	}
    }

    /**
     * Drives the separate play button from the controller's global state rather than the row's own
     * state. Only the current song toggles; any other song always starts playing.
     */
    class PlayButtonClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	    Ringtone rt = (Ringtone) v.getTag();
	    // All play states are cleared first, so the branches below only set the tapped row.
	    resetPlayState();
	    if (rt.getId().equals(PlaybackController2.getCurrentRingtoneId())) {
		// For example, controller state 1 or 2 stops playback and marks the row 6, while state 6
		// or any other value plays again and marks it 2.
		if (PlaybackController2.getState() == 1) {
		    PlaybackController2.stop();
		    rt.setPlayState(6);
		} else if (PlaybackController2.getState() == 6) {
		    PlaybackController2.play(rt);
		    rt.setPlayState(2);
		} else if (PlaybackController2.getState() == 2) {
		    PlaybackController2.stop();
		    rt.setPlayState(6);
		} else {
		    PlaybackController2.play(rt);
		    rt.setPlayState(2);
		}
	    } else {
		PlaybackController2.play(rt);
		rt.setPlayState(2);
	    }
	    // One redraw shows both the cleared rows and the tapped one.
	    notifyDataSetChanged();
	}
    }

}
