/*
 * Shows a list of ringtone packs and handles every tap inside them. Each row joins a header with
 * three sub-rows, one for each version of the pack, and each sub-row offers preview playback and
 * buttons to set that version. Preview taps go to PlaybackController2, record a per-version play
 * state and call notifyDataSetChanged, so the next bind redraws every player icon from those
 * states. Single-version set buttons hand the ringtone to SetRingtoneThread. The one-key-set
 * button goes through queueRingtone, applySettings and processDownloadQueue. That flow shares
 * pendingRingtones and the RingtoneHistory singleton, and it posts its toasts to handler, which
 * must be set before this flow starts.
 */
package com.zaltatro.android.ringtone.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.dialog.MoreDialog;
import com.zaltatro.android.ringtone.down.DownloadServiceClient;
import com.zaltatro.android.ringtone.down.DownloadTask;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.setting.ChannelUtil;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.NumberFormatUtil;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.setting.RingtoneStateManager;
import com.zaltatro.android.ringtone.setting.StorageUtils;
import com.zaltatro.android.ringtone.task.DataSaveThread;
import com.zaltatro.android.ringtone.task.RingtoneHistory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * List adapter for packs of three ringtones shown as call, SMS and alarm rows. It also runs
 * one-key-set: the chosen pack waits in pendingRingtones while its missing versions are downloaded
 * one per processDownloadQueue call through RingtoneHistory. The pack is applied once all three
 * are stored with status 1.
 */
public class PackRingtoneAdapter extends BaseRingtoneAdapter implements View.OnClickListener {

   /**
    * Raw list of the packs in display order; getView, bindItem and resetPlayState cast every entry
    * to PackRingtone.
    */
   private List ringtones = new ArrayList();
   private Date createdDate = new Date();
   private LayoutInflater inflater;
   /**
    * Records the parent passed to getView whenever a row is inflated for the first time.
    */
   private View listParent;
   /**
    * Created on the first "more" tap, then reused with its ringtone swapped through setRingtone.
    */
   private MoreDialog moreDialog;
   Context context;
   /**
    * Only the four-argument constructor and setHandler assign it. downloadRingtone, queueRingtone,
    * applySettings and removeRingtone all post to it.
    */
   Handler handler;
   /**
    * A non-null value is copied onto ringtones with setBanner and also serves as the analytics
    * label.
    */
   String source;
   /**
    * Filled by applySettings just before OneKeySetToast is posted with this adapter.
    */
   String resultMessage;
   /**
    * Picks the push variants of the analytics events and is copied onto ringtones with
    * setFromPush.
    */
   private boolean fromPush = false;
   /**
    * Only the four-argument constructor sets it, when source is non-null. The Context-and-source
    * constructor leaves it false, so that adapter tags banners but never sends banner events.
    */
   boolean fromBanner = false;
   /**
    * Static and shared, so each constructor overwrites it and it holds the channel of the most
    * recently created adapter, or "none" when ChannelUtil returns null.
    */
   public static String userId;
   private boolean pendingFlag = false;
   /**
    * Packs waiting for their versions to be downloaded. Only queueRingtone adds to it, right after
    * cancelPendingDownloads empties it, so at most one pack is pending at any time.
    */
   private ArrayList<PackRingtone> pendingRingtones =
      new ArrayList<PackRingtone>();

   /**
    * Leaves handler null, so setHandler must be called before any path that posts to it.
    */
   public PackRingtoneAdapter(Context context) {
      super(context);
      this.context = context;
      inflater = LayoutInflater.from(context);
      // The channel is read twice, once for the null check and once for the value.
      if(ChannelUtil.getChannel(this.context) != null){
         userId = ChannelUtil.getChannel(this.context);
      }else{
         userId = "none";
      }
   }

   public PackRingtoneAdapter(Context context, Handler handler, boolean fromPush, String source) {
      super(context);
      this.context = context;
      this.handler = handler;
      inflater = LayoutInflater.from(context);
      this.fromPush = fromPush;
      this.source = source;
      if(source != null){
         fromBanner = true;
      }
      if(ChannelUtil.getChannel(this.context) != null){
         userId = ChannelUtil.getChannel(this.context);
      }else{
         userId = "none";
      }
   }

   /**
    * Sets source but not fromBanner, so taps send the default events while ringtones are still
    * tagged with the banner.
    */
   public PackRingtoneAdapter(Context context, String source) {
      super(context);
      this.context = context;
      this.source = source;
      inflater = LayoutInflater.from(context);
      if(ChannelUtil.getChannel(this.context) != null){
         userId = ChannelUtil.getChannel(this.context);
      }else{
         userId = "none";
      }
   }

   public void setHandler(Handler handler) {
      this.handler = handler;
   }

   /**
    * Appends in order without checking for duplicates. A null argument is ignored, and every entry
    * is cast to PackRingtone.
    */
   public void addRingtones(List results) {
      if (results != null) {
         for (PackRingtone currentResult : (List<PackRingtone>)results) {
            ringtones.add(currentResult);
         }
      }
   }

   public List getRingtones() {
      return ringtones;
   }

   public void clearRingtones() {
      ringtones.clear();
   }

   public int getCount() {
      return ringtones.size();
   }

   /**
    * Returns null for an index at or past the end, for example index 3 in a list of three packs.
    */
   public Object getItem(int index) {
      return ringtones != null && ringtones.size() > index ? ringtones.get(index) : null;
   }

   /**
    * The row position is the id, so ids follow the list order rather than the packs themselves.
    */
   public long getItemId(int index) {
      return index;
   }

   /**
    * Sets up a new View for each Ringtone item.
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Inflation and listener wiring happen only for a new row. Tags and text are refreshed on
      // every call, because a recycled row may have shown another pack before.
      ViewHolder viewHolder;
      if (convertView == null) {
         listParent = parent;

   		convertView = inflater.inflate(R.layout.ringtone_adapter_item_one_key_set, null);
   		LinearLayout mainLayout = (LinearLayout) convertView.findViewById(R.id.LayoutMain);

   		// Each sub-row comes from its own layout inflated without a root, and only the named
   		// LinearLayout is pulled out and appended.
   		LinearLayout call = (LinearLayout) inflater.inflate(R.layout.ringtone_adapter_item_call, null).findViewById(R.id.ringtone_item_call_ll);
   		LinearLayout sms = (LinearLayout) inflater.inflate(R.layout.ringtone_adapter_item_sms, null).findViewById(R.id.ringtone_item_sms_ll);
   		LinearLayout alarm = (LinearLayout) inflater.inflate(R.layout.ringtone_adapter_item_alarm, null).findViewById(R.id.ringtone_item_alarm_ll);

   		// The order call, SMS, alarm sets the on-screen order of the three sub-rows.
   		mainLayout.addView(call);
   		mainLayout.addView(sms);
   		mainLayout.addView(alarm);

         viewHolder = new ViewHolder();
         viewHolder.position = position;


   		// 第一部分
   		viewHolder.titleText = (TextView) convertView.findViewById(R.id.pack_ringtone_title);
   		viewHolder.timeText = (TextView) convertView.findViewById(R.id.pack_ringtone_time);
   		viewHolder.memoText = (TextView) convertView.findViewById(R.id.pack_ringtone_memo);
   		viewHolder.stateTagImage = (ImageView) convertView.findViewById(R.id.img_song_state_tag);

         // The button's tag is the whole PackRingtone, which onClick reads in its one-key-set
         // case.
         viewHolder.oneKeySetButton = (Button) convertView.findViewById(R.id.btn_one_key_set);
         viewHolder.oneKeySetButton.setOnClickListener(this);

   		viewHolder.indexText = (TextView) convertView.findViewById(R.id.rbt_number_index_text);

   		// 第二部分

   		viewHolder.callLineFirst = (LinearLayout) convertView.findViewById(R.id.ringtone_call_line_first_ll);
   		// The row-wide click starts or pauses the preview and decides from the ringtone's own play
   		// state, while the player icon below uses PlayerClickListener, which decides from the
   		// controller's state.
   		viewHolder.callLineFirst.setOnClickListener(this);

   		viewHolder.callPlayerNormal = (ImageView) convertView.findViewById(R.id.ringtone_call_img_player_normal);
   		// Each icon gets its own listener instance, but every instance acts on the same adapter
   		// state.
   		viewHolder.callPlayerNormal.setOnClickListener(new PlayerClickListener());

   		viewHolder.callPlayerLoading = (ImageView) convertView.findViewById(R.id.ringtone_call_img_player_loading);
   		viewHolder.callTagImage = (ImageView) convertView.findViewById(R.id.ringtone_call_img_call_tag);
   		viewHolder.callTitle = (TextView) convertView.findViewById(R.id.ringtone_call_title);

   		viewHolder.callTime = (TextView) convertView.findViewById(R.id.ringtone_call_time);

   		viewHolder.callLineSecond = (LinearLayout) convertView.findViewById(R.id.ringtone_call_line_second_ll);

   		viewHolder.callRbCall = (LinearLayout) convertView.findViewById(R.id.ringtone_call_rb_call_ll);
   		viewHolder.callRbCall.setOnClickListener(this);

   		viewHolder.callRbSms = (LinearLayout) convertView.findViewById(R.id.ringtone_call_rb_sms_ll);
   		viewHolder.callRbSms.setOnClickListener(this);

   		viewHolder.callRbAlarm = (LinearLayout) convertView.findViewById(R.id.ringtone_call_rb_alarm_ll);
   		viewHolder.callRbAlarm.setOnClickListener(this);

   		viewHolder.callRbMore = (LinearLayout) convertView.findViewById(R.id.ringtone_call_rb_more_ll);
   		viewHolder.callRbMore.setOnClickListener(this);

   		// 第三部分
   		viewHolder.smsLineFirst = (LinearLayout) convertView.findViewById(R.id.ringtone_sms_line_first_ll);
   		viewHolder.smsLineFirst.setOnClickListener(this);

   		viewHolder.smsPlayerNormal = (ImageView) convertView.findViewById(R.id.ringtone_sms_img_player_normal);
   		viewHolder.smsPlayerNormal.setOnClickListener(new PlayerClickListener());

   		viewHolder.smsPlayerLoading = (ImageView) convertView.findViewById(R.id.ringtone_sms_img_player_loading);
   		viewHolder.smsTagImage = (ImageView) convertView.findViewById(R.id.ringtone_sms_img_sms_tag);
   		viewHolder.smsTitle = (TextView) convertView.findViewById(R.id.ringtone_sms_title);

   		viewHolder.smsTime = (TextView) convertView.findViewById(R.id.ringtone_sms_time);

   		viewHolder.smsLineSecond = (LinearLayout) convertView.findViewById(R.id.ringtone_sms_line_second_ll);

   		viewHolder.smsRbCall = (LinearLayout) convertView.findViewById(R.id.ringtone_sms_rb_call_ll);
   		viewHolder.smsRbCall.setOnClickListener(this);

   		viewHolder.smsRbSms = (LinearLayout) convertView.findViewById(R.id.ringtone_sms_rb_sms_ll);
   		viewHolder.smsRbSms.setOnClickListener(this);

   		// Despite its name, this field holds the SMS row's alarm button, so a tap reaches the
   		// alarm case of onClick with the SMS version as the tag.
   		viewHolder.callLayoutSecondHolder = (LinearLayout) convertView.findViewById(R.id.ringtone_sms_rb_alarm_ll);
   		viewHolder.callLayoutSecondHolder.setOnClickListener(this);

   		viewHolder.smsRbMoreLayout = (LinearLayout) convertView.findViewById(R.id.ringtone_sms_rb_more_ll);
   		viewHolder.smsRbMoreLayout.setOnClickListener(this);

   		// 第四部分
   		viewHolder.alarmLineFirst = (LinearLayout) convertView.findViewById(R.id.ringtone_alarm_line_first_ll);
   		viewHolder.alarmLineFirst.setOnClickListener(this);

   		viewHolder.alarmPlayerNormal = (ImageView) convertView.findViewById(R.id.ringtone_alarm_img_player_normal);
   		viewHolder.alarmPlayerNormal.setOnClickListener(new PlayerClickListener());

   		viewHolder.alarmPlayerLoading = (ImageView) convertView.findViewById(R.id.ringtone_alarm_img_player_loading);
   		viewHolder.alarmTag = (ImageView) convertView.findViewById(R.id.ringtone_alarm_img_alarm_tag);
   		viewHolder.alarmTitle = (TextView) convertView.findViewById(R.id.ringtone_alarm_title);

   		viewHolder.alarmTime = (TextView) convertView.findViewById(R.id.ringtone_alarm_time);

   		viewHolder.alarmLineSecond = (LinearLayout) convertView.findViewById(R.id.ringtone_alarm_line_second_ll);

   		viewHolder.alarmRbCall = (LinearLayout) convertView.findViewById(R.id.ringtone_alarm_rb_call_ll);
   		viewHolder.alarmRbCall.setOnClickListener(this);


   		viewHolder.alarmRbSms = (LinearLayout) convertView.findViewById(R.id.ringtone_alarm_rb_sms_ll);
   		viewHolder.alarmRbSms.setOnClickListener(this);

   		viewHolder.alarmRbAlarm = (LinearLayout) convertView.findViewById(R.id.ringtone_alarm_rb_alarm_ll);
   		viewHolder.alarmRbAlarm.setOnClickListener(this);

   		viewHolder.alarmRbMore = (LinearLayout) convertView.findViewById(R.id.ringtone_alarm_rb_more_ll);
   		viewHolder.alarmRbMore.setOnClickListener(this);

   		// Storing the holder lets recycled rows skip every findViewById call.
   		convertView.setTag(viewHolder);
      } else {
         viewHolder = (ViewHolder) convertView.getTag();
      }
      // Reads the list directly, so the position must be within the list.
      PackRingtone pack = (PackRingtone) ringtones.get(position);
		// The call, SMS and alarm rows show the phone, SMS and alarm ringtones of the pack.
		Ringtone callVersion = pack.getPhoneRingtone();
		Ringtone smsVersion = pack.getSmsRingtone();
		Ringtone alarmVersion = pack.getAlarmRingtone();

		// Every button in a sub-row carries that sub-row's version. A tap on, say, the SMS button
		// in the call row therefore sets the phone ringtone as the SMS ringtone.
		viewHolder.oneKeySetButton.setTag(pack);
		viewHolder.callLineFirst.setTag(callVersion);
		viewHolder.callRbCall.setTag(callVersion);
		viewHolder.callRbSms.setTag(callVersion);
		viewHolder.callRbAlarm.setTag(callVersion);
		viewHolder.callRbMore.setTag(callVersion);
		viewHolder.callPlayerNormal.setTag(callVersion);

		viewHolder.smsLineFirst.setTag(smsVersion);
		viewHolder.smsRbCall.setTag(smsVersion);
		viewHolder.smsRbSms.setTag(smsVersion);
		viewHolder.callLayoutSecondHolder.setTag(smsVersion);
		viewHolder.smsRbMoreLayout.setTag(smsVersion);
		viewHolder.smsPlayerNormal.setTag(smsVersion);

		viewHolder.alarmLineFirst.setTag(alarmVersion);
		viewHolder.alarmRbCall.setTag(alarmVersion);
		viewHolder.alarmRbSms.setTag(alarmVersion);
		viewHolder.alarmRbAlarm.setTag(alarmVersion);
		viewHolder.alarmRbMore.setTag(alarmVersion);
		viewHolder.alarmPlayerNormal.setTag(alarmVersion);

		// Updated again because a recycled holder still carries the position it was created for.
		viewHolder.position = position;

		bindItem(viewHolder, pack, position);

		return convertView;
   }

   /**
    * Static, so it holds no adapter reference. Each field points to one view found in getView.
    */
   public static final class ViewHolder {
      public int position;
      // 第一部分
   	TextView titleText;
   	TextView timeText;
   	TextView memoText;
   	ImageView stateTagImage;
   	Button oneKeySetButton;
   	TextView indexText;
   	// 第二部分
   	LinearLayout callLineFirst;
   	ImageView callPlayerNormal;
   	ImageView callPlayerLoading;
   	ImageView callTagImage;
   	TextView callTitle;
   	TextView callTime;
   	LinearLayout callLineSecond;
   	LinearLayout callRbCall;
   	LinearLayout callRbSms;
   	LinearLayout callRbAlarm;
   	LinearLayout callRbMore;
   	// 第三部分
   	LinearLayout smsLineFirst;
   	ImageView smsPlayerNormal;
   	ImageView smsPlayerLoading;
   	ImageView smsTagImage;
   	TextView smsTitle;
   	TextView smsTime;
   	LinearLayout smsLineSecond;
   	LinearLayout smsRbCall;
   	LinearLayout smsRbSms;
   	LinearLayout callLayoutSecondHolder;
   	LinearLayout smsRbMoreLayout;
   	// 第四部分
   	LinearLayout alarmLineFirst;
   	ImageView alarmPlayerNormal;
   	ImageView alarmPlayerLoading;
   	ImageView alarmTag;
   	TextView alarmTitle;
   	TextView alarmTime;
   	LinearLayout alarmLineSecond;
   	LinearLayout alarmRbCall;
   	LinearLayout alarmRbSms;
   	LinearLayout alarmRbAlarm;
   	LinearLayout alarmRbMore;
   }

	/**
	 * Fills the text and icons of one row. It expects all three versions to be non-null, because
	 * each is dereferenced.
	 */
	public void bindItem(ViewHolder holder, PackRingtone pack, int position) {
		if(pack.getTitle().length() <= 9){
         holder.titleText.setText(pack.getTitle());
      }else{
         holder.titleText.setText(pack.getTitle());
      }
		// The formatted listen count is followed by a fixed text suffix.
		holder.timeText.setText(NumberFormatUtil.formatCount(pack.getOrderTimes()) + "人试听");
		holder.memoText.setText(pack.getMemo());

		// The duration is shown as stored, followed by a seconds suffix, so 30 shows as "30秒".
		holder.callTitle.setText(pack.getPhoneRingtone().getSong());
		holder.callTime.setText(pack.getPhoneRingtone().getDuration() + "秒");

		holder.smsTitle.setText(pack.getSmsRingtone().getSong());
		holder.smsTime.setText(pack.getSmsRingtone().getDuration() + "秒");

		holder.alarmTitle.setText(pack.getAlarmRingtone().getSong());
		holder.alarmTime.setText(pack.getAlarmRingtone().getDuration() + "秒");
		// Shown 1-based, so position 0 is labelled "1".
		holder.indexText.setText(String.valueOf(position + 1));


		// Each sub-row is redrawn from its own version's play state, so at most the version last
		// tapped shows a player.
		updateBadge(context, pack, holder.stateTagImage);

		updatePlayerState(context, pack.getPhoneRingtone(), holder.callPlayerLoading, holder.callPlayerNormal, holder.callLineSecond, holder.callTagImage);
		updatePlayerState(context, pack.getSmsRingtone(), holder.smsPlayerLoading, holder.smsPlayerNormal, holder.smsLineSecond, holder.smsTagImage);
		updatePlayerState(context, pack.getAlarmRingtone(), holder.alarmPlayerLoading, holder.alarmPlayerNormal, holder.alarmLineSecond, holder.alarmTag);
	}

	/**
	 * Values 0, 1 and 2 give hidden, hottest and latest. Any other value leaves the image as the
	 * row's previous bind left it, which in a recycled row can be another pack's badge.
	 */
	public void updateBadge(Context context, PackRingtone pack, ImageView imgSongStateTag) {
		if (pack.getHotOrNew() == 0) {// 正常情况
			imgSongStateTag.setVisibility(View.INVISIBLE);
		} else if (pack.getHotOrNew() == 1) {// 热门
			imgSongStateTag.setVisibility(View.VISIBLE);
			imgSongStateTag.setImageResource(R.drawable.ringtone_adapter_item_hottest);
		} else if (pack.getHotOrNew() == 2) {// latest
			imgSongStateTag.setVisibility(View.VISIBLE);
			imgSongStateTag.setImageResource(R.drawable.ringtone_adapter_item_latest);
		}
	}

	public void updatePlayerState(Context context, Ringtone song, ImageView imgPlayerLoading, ImageView imgPlayerNormal, LinearLayout rbSecond, ImageView imgSongStateTag) {
		// Play states 1, 2, 4, 5 and 6 show the player and the second line. Play state 0 and any unlisted
		// value hide both and show the slot's tag image instead.
		if (song.getPlayState() == 0) {
			imgPlayerNormal.setImageResource(R.drawable.ringtone_player_normal);
			imgPlayerNormal.setVisibility(View.GONE);
			setLoading(imgPlayerLoading, false);
			rbSecond.setVisibility(View.GONE);
			imgSongStateTag.setVisibility(View.VISIBLE);
		} else if (song.getPlayState() == 2) {// 加载状态
			// Only state 2 starts the spinner. Every other state stops it through
			// setLoading(false).
			imgPlayerNormal.setImageResource(R.drawable.ringtone_player_loading_bg);
			imgPlayerNormal.setVisibility(View.VISIBLE);
			setLoading(imgPlayerLoading, true);
			rbSecond.setVisibility(View.VISIBLE);
			imgSongStateTag.setVisibility(View.GONE);
		} else if (song.getPlayState() == 1) {// 播放状态
			imgPlayerNormal.setImageResource(R.drawable.ringtone_player_playing);
			imgPlayerNormal.setVisibility(View.VISIBLE);
			setLoading(imgPlayerLoading, false);
			rbSecond.setVisibility(View.VISIBLE);
			imgSongStateTag.setVisibility(View.GONE);
		} else if (song.getPlayState() == 6) {// 暂停状态
			imgPlayerNormal.setImageResource(R.drawable.ringtone_player_normal);
			imgPlayerNormal.setVisibility(View.VISIBLE);
			setLoading(imgPlayerLoading, false);
			rbSecond.setVisibility(View.VISIBLE);
			imgSongStateTag.setVisibility(View.GONE);
		}else if (song.getPlayState() == 4) {
			imgPlayerNormal.setImageResource(R.drawable.ringtone_player_normal);
			imgPlayerNormal.setVisibility(View.VISIBLE);
			setLoading(imgPlayerLoading, false);
			rbSecond.setVisibility(View.VISIBLE);
			imgSongStateTag.setVisibility(View.GONE);
		}else if (song.getPlayState() == 5) {
			imgPlayerNormal.setImageResource(R.drawable.ringtone_player_normal);
			imgPlayerNormal.setVisibility(View.VISIBLE);
			setLoading(imgPlayerLoading, false);
			rbSecond.setVisibility(View.VISIBLE);
			imgSongStateTag.setVisibility(View.GONE);
		}

		else {// 正常情况
			imgPlayerNormal.setImageResource(R.drawable.ringtone_player_normal);
			imgPlayerNormal.setVisibility(View.GONE);
			setLoading(imgPlayerLoading, false);
			rbSecond.setVisibility(View.GONE);
			imgSongStateTag.setVisibility(View.VISIBLE);
		}

	}

   public void resetPlayState() {
   	// Sets every version of every pack to play state 0, which updatePlayerState shows as idle with the
   	// second line hidden.
   	for (PackRingtone pack : (List<PackRingtone>) ringtones) {

   		pack.getPhoneRingtone().setPlayState(0);
   		pack.getSmsRingtone().setPlayState(0);
   		pack.getAlarmRingtone().setPlayState(0);
      }
   }

   /**
    * With true, the animation starts only when the spinner is not already visible, so rebinding
    * during loading does not restart it. With false, any animation is cleared and the view is
    * gone.
    */
   public void setLoading(ImageView imgPlayerLoading, boolean animating) {
      if (animating) {
         if (imgPlayerLoading.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.ringtone_loading);
            // Fill-after keeps the last frame once the animation ends, and the linear interpolator
            // keeps the speed constant.
            animation.setFillAfter(true);
            animation.setFillEnabled(true);
            animation.setInterpolator(new LinearInterpolator());
            imgPlayerLoading.startAnimation(animation);
            imgPlayerLoading.setVisibility(View.VISIBLE);
         }
       } else {
         imgPlayerLoading.clearAnimation();
         imgPlayerLoading.setVisibility(View.GONE);
       }
   }

   /**
    * Inner class that calls the adapter's resetPlayState and notifyDataSetChanged.
    */
   class PlayerClickListener implements View.OnClickListener {

      @Override
      public void onClick(View v) {
      	Ringtone ringtone = (Ringtone) v.getTag();
         // All play states are reset to 0 first, so only the clicked ringtone shows a player state
         // after the refresh. The branches below decide from PlaybackController2's state, because
         // the reset has just cleared the ringtone's own play state.
         resetPlayState();
         // For the ringtone already loaded in the controller, controller state 1 or 2 pauses it
         // (state 6), and state 6 or any other state plays it (state 2). A different ringtone
         // always plays. For example, tapping the call icon while it plays (state 1) leaves it
         // paused with the normal icon.
         if (ringtone.getId().equals(PlaybackController2.getCurrentRingtoneId())) {
            if (PlaybackController2.getState() == 1) {// 暂停
               PlaybackController2.pause();
               ringtone.setPlayState(6);
            } else if (PlaybackController2.getState() == 6) { // 播放
               PlaybackController2.play(ringtone);
               ringtone.setPlayState(2);
            } else if (PlaybackController2.getState() == 2) { // 暂停
               PlaybackController2.pause();
               ringtone.setPlayState(6);
            } else {// 播放
               PlaybackController2.play(ringtone);
               ringtone.setPlayState(2);
            }
         } else { // 播放
            PlaybackController2.play(ringtone);
            ringtone.setPlayState(2);
         }
         // Rebinds all rows so that updatePlayerState draws the states just set.
         notifyDataSetChanged();
      }
   }

   /**
    * Dispatches on the tapped view's id. Every case reads the ringtone or pack from the tag that
    * getView set.
    */
   public void onClick(View v) {
   	Ringtone ringtone;
   	switch (v.getId()) {
   	case R.id.ringtone_call_line_first_ll:
   	case R.id.ringtone_sms_line_first_ll:
   	case R.id.ringtone_alarm_line_first_ll:
   		ringtone = (Ringtone) v.getTag();
   		// Plays when the tapped version is not the controller's current one, or when it is but its
   		// own state is neither 2 nor 1, for example 6 after a pause. Otherwise it pauses.
   		if (!ringtone.getId().equals(PlaybackController2.getCurrentRingtoneId())
   				|| (ringtone.getId().equals(PlaybackController2.getCurrentRingtoneId()) && (ringtone.getPlayState() != 2 && ringtone.getPlayState() != 1))) {// 重新播放
   			resetPlayState();
   			PlaybackController2.play(ringtone);
   			ringtone.setPlayState(2);
            if(fromPush){
               MobclickAgent.onEvent(context, "pack_audition_count_from_push");
            }else if(fromBanner){
                MobclickAgent.onEvent(context, "banner_audition_count", source);
            }
             // This event is sent on every replay, together with the push or banner event chosen
             // just above.
             MobclickAgent.onEvent(context, "page_player_count", source);
   			notifyDataSetChanged();
            // A DataSaveThread is started only on replay, never on pause.
            DataSaveThread dataSavethread = new DataSaveThread(ringtone.getId(), context);
            dataSavethread.start();
   		} else {// 暂停播放
   			// Reached only for the current ringtone while it is loading or playing, so it always
   			// pauses and marks state 6.
   			if (ringtone.getId().equals(PlaybackController2.getCurrentRingtoneId())
   					&& (ringtone.getPlayState() == 2 || ringtone.getPlayState() == 1)) {
   				resetPlayState();
   				PlaybackController2.pause();
   				ringtone.setPlayState(6);
   				notifyDataSetChanged();
   			}
   		}
   		break;

   	case R.id.ringtone_call_rb_call_ll:// 第二部分
   	case R.id.ringtone_sms_rb_call_ll:
   	case R.id.ringtone_alarm_rb_call_ll:
   		ringtone = (Ringtone) v.getTag();
   		// Exactly one of call, message and alarm is set true. The call, SMS and alarm cases
   		// differ only in which one, and that flag marks the slot to set.
   		ringtone.setCallRingtone(true);
   		ringtone.setMessageRingtone(false);
   		ringtone.setAlarmRingtone(false);
   		ringtone.setFromPush(fromPush);
   		if(source != null){
   			ringtone.setBanner(source);
   		}
   		// Every single-slot set marks the version as part of a pack with order 1 before it is
   		// handed on.
   		ringtone.setPack(true);
   		ringtone.setOrder(1);
   		if(fromPush){
            MobclickAgent.onEvent(context, "pack_set_detail_count_from_push", "来电");
		}
   		MobclickAgent.onEvent(context, "page_setting_count", source+"_来电");
   		// The source is concatenated into the event label as it is, so a null source gives the
   		// literal text "null" in front.
   		this.startSetting(context, ringtone);
   		break;
   	case R.id.ringtone_call_rb_sms_ll:
   	case R.id.ringtone_sms_rb_sms_ll:
   	case R.id.ringtone_alarm_rb_sms_ll:
   		ringtone = (Ringtone) v.getTag();
   		ringtone.setCallRingtone(false);
   		ringtone.setMessageRingtone(true);
   		ringtone.setAlarmRingtone(false);
   		ringtone.setFromPush(fromPush);
   		if(source != null){
   			ringtone.setBanner(source);
   		}
   		ringtone.setPack(true);
   		ringtone.setOrder(1);
   		if(fromPush){
            MobclickAgent.onEvent(context, "pack_set_detail_count_from_push", "短信");
		}
   		MobclickAgent.onEvent(context, "page_setting_count", source+"_短信");
   		this.startSetting(context, ringtone);
   		break;
   	case R.id.ringtone_call_rb_alarm_ll:
   	case R.id.ringtone_sms_rb_alarm_ll:
   	case R.id.ringtone_alarm_rb_alarm_ll:
   		ringtone = (Ringtone) v.getTag();
   		ringtone.setCallRingtone(false);
   		ringtone.setMessageRingtone(false);
   		ringtone.setAlarmRingtone(true);
   		ringtone.setOrder(1);
   		ringtone.setFromPush(fromPush);
   		if(source != null){
   			ringtone.setBanner(source);
   		}
   		ringtone.setPack(true);
   		if(fromPush){
            MobclickAgent.onEvent(context, "pack_set_detail_count_from_push", "闹铃");
		}
   		MobclickAgent.onEvent(context, "page_setting_count", source+"_闹铃");
   		this.startSetting(context, ringtone);
   		break;
   	case R.id.ringtone_call_rb_more_ll:// 更多
   	case R.id.ringtone_sms_rb_more_ll:
   	case R.id.ringtone_alarm_rb_more_ll:
   		Ringtone r = (Ringtone) v.getTag();
   		// The dialog is built with the first ringtone tapped, and later taps only replace its
   		// ringtone.
   		if (moreDialog == null) {
            moreDialog = new MoreDialog(context, r);
         } else {
            moreDialog.setRingtone(r);
         }
   		MobclickAgent.onEvent(context, "more_onClick");
         moreDialog.show();
   		break;
   	case R.id.btn_one_key_set:
   		// Network, SD card and free space are checked in that order. The first failing check shows
   		// a toast and nothing is queued.
   		if (!NetworkUtil.isNetworkAvailable(context)) {
            NetworkUtil.showToast(context, context.getResources().getString(R.string.no_intent));
		 }else if(!StorageUtils.isSdcardAvailable()){//本地内存异常
	            NetworkUtil.showToast(context, context.getString(R.string.no_sdcard), Toast.LENGTH_LONG);
	        }else if(!StorageUtils.hasEnoughSpace()) {//本地内存空间小
            	NetworkUtil.showToast(context, context.getResources().getString(R.string.no_size));
            	    }
	    else {
   			// The pack's own version objects are changed here, so the flags also stay on the items
   			// the list shows.
   			PackRingtone pack = (PackRingtone) v.getTag();
   			
   			// Each version gets one type flag: the SMS ringtone message, the phone ringtone
   			// call and the alarm ringtone alarm. These match the single-slot SMS, call and
   			// alarm buttons, and applySettings sets the same flag on each stored candidate.
   			Ringtone ringtoneS = pack.getSmsRingtone();
				ringtoneS.setMessageRingtone(true);
   	   		ringtoneS.setCallRingtone(false);
   	   		ringtoneS.setAlarmRingtone(false);
				// Each version is saved to RingtonePrefs right after its type flags are set, in
				// the order SMS, call, alarm.
				RingtonePrefs.saveLastRingtone(context, ringtoneS);
				ringtoneS.setFromPush(fromPush);
				ringtoneS.setPack(true);

				Ringtone ringtoneC = pack.getPhoneRingtone();
				ringtoneC.setCallRingtone(true);
   	   		ringtoneC.setAlarmRingtone(false);
				ringtoneC.setMessageRingtone(false);
				RingtonePrefs.saveLastRingtone(context, ringtoneC);
				ringtoneC.setFromPush(fromPush);
				ringtoneC.setPack(true);

   				Ringtone ringtoneA = pack.getAlarmRingtone();
   				ringtoneA.setAlarmRingtone(true);
   				ringtoneA.setCallRingtone(false);
   				ringtoneA.setMessageRingtone(false);
   				RingtonePrefs.saveLastRingtone(context, ringtoneA);
   				ringtoneA.setFromPush(fromPush);
   				ringtoneA.setPack(true);
   				// Banner tags are set only when there is a source, and the three versions get the
   				// same one.
   				if (source != null) {
   					ringtoneA.setBanner(source);
   					ringtoneC.setBanner(source);
   					ringtoneS.setBanner(source);
               }
   				// Emptying the earlier state first is what keeps at most one pack pending, and it
   				// drops any downloads still queued for the previous pack.
   				cancelPendingDownloads();
               if(fromPush){
                  MobclickAgent.onEvent(context, "pack_set_count_form_push");
               }else if(fromBanner){
                  MobclickAgent.onEvent(context, "banner_set_count", source);
               }
               MobclickAgent.onEvent(context, "SuitSet");
   				// If the pack is already fully downloaded, it is applied at once. Otherwise its
   				// downloads start.
   				this.queueRingtone(pack);
   		}
   		break;
   	}
   }

   /**
   * Starts setting the given ringtone on a background thread.
   */
  private void startSetting(Context context, Ringtone ringtone) {
  	// State 9 is set before the thread starts, so a rebind during the set already sees it.
  	ringtone.setDownloadState(9);
  	SetRingtoneThread setRingtoneThread = new SetRingtoneThread(this, context, ringtone);
  	setRingtoneThread.start();
  }

  /**
   * Unlike processDownloadQueue, this method attaches no RingtoneDownloadListener, so downloads it
   * starts do not move the one-key-set flow forward.
   */
  public void downloadRingtone(Ringtone ringtone) {
  	// The SD card check is posted to the handler, so it runs on the handler's thread after this
  	// method has already enqueued the task.
  	handler.post(new CheckSdcardRunnable2(this));
     DownloadTask task = new DownloadTask();
     task.setRingtone(ringtone);
     task.setName(ringtone.getId());
     DownloadServiceClient.enqueue(task);
  }

  //BEGIN of OneKeySet
 /**
   * Clears the pending one-key-set packs and the download queue.
   */
  private void cancelPendingDownloads() {
  	// The history queue is cleared only while a pack is pending. With nothing pending, it is left
  	// as it is.
  	if (pendingRingtones.size() > 0) {
        RingtoneHistory.getInstance().clear();
        pendingRingtones.clear();
     }
  }

  /**
   * Adds request to download ringtones for one-click setting.
   */
  private void queueRingtone(PackRingtone ringtone) {
      // Add it to the back of the list.
  	pendingRingtones.add(ringtone);

      // If a pending pack could be applied, we're done. Otherwise, try downloading.
  	if (!this.applySettings()) {
  			// Looked up before the network check, so the records are read even if the pack is then
  			// dropped.
  			Ringtone savedCall = RingtoneDatabase.getSongBySongId(context, ringtone.getPhoneRingtone().getId());
            Ringtone savedSms = RingtoneDatabase.getSongBySongId(context, ringtone.getSmsRingtone().getId());
            Ringtone savedAlarm = RingtoneDatabase.getSongBySongId(context, ringtone.getAlarmRingtone().getId());
  			if (!NetworkUtil.isNetworkAvailable(context)) {
  				// Without a network the pack is removed at once, so it does not stay pending with
  				// nothing downloading.
  				pendingRingtones.remove(ringtone);
  				NetworkUtil.showToast(context, context.getResources().getString(R.string.no_intent));
  			} else {
  			// The "queued" toast is posted before any version is pushed.
  			handler.post(new OneKeySetPutIntoListToast(this));
  				// For each version, a stored record with a status other than 1 is queued as
  				// stored, and a missing record queues the pack's own version. A record with
  				// status 1 queues nothing, so only versions not yet ready are downloaded.
  				if(savedCall != null && savedCall.getStatus() != 1){
  				RingtoneHistory.getInstance().push(savedCall);
  				}else if(savedCall == null){
  				RingtoneHistory.getInstance().push(ringtone.getPhoneRingtone());
  				}

  				if(savedSms != null && savedSms.getStatus() != 1){
  				RingtoneHistory.getInstance().push(savedSms);
  				}else if(savedSms == null){
  				RingtoneHistory.getInstance().push(ringtone.getSmsRingtone());
  				}

  				if(savedAlarm != null && savedAlarm.getStatus() != 1){
  				RingtoneHistory.getInstance().push(savedAlarm);
  				}else if(savedAlarm == null){
  				RingtoneHistory.getInstance().push(ringtone.getAlarmRingtone());
  				}
  				// Starts only one download. The other pushed versions wait for later calls through
  				// retrySettings or removeRingtone, in the order RingtoneHistory pops them. For
  				// example, with the call version stored at status 1, no SMS record and the alarm
  				// record stored at status 0, two entries are pushed and one is downloaded now.
  				this.processDownloadQueue();
  			}
    	}
  }

  private boolean applySettings() {
      // Applies the first pending pack whose three ringtones are all downloaded and removes it
      // from the list; a toast lists what was set. Returns true if such a pack was handled.
    for (PackRingtone ringtone : pendingRingtones) {
    	 Ringtone candidateC = RingtoneDatabase.getSongBySongId(context, ringtone.getPhoneRingtone().getId());
         Ringtone candidateS = RingtoneDatabase.getSongBySongId(context, ringtone.getSmsRingtone().getId());
         Ringtone candidateA = RingtoneDatabase.getSongBySongId(context, ringtone.getAlarmRingtone().getId());
        // A pack is applied only when all three versions have a stored record whose status is 1.
        // Otherwise it stays pending for a later call.
        if(candidateC == null || candidateC.getStatus() != 1){
        	continue;
        }
        if(candidateS == null || candidateS.getStatus() != 1){
        	continue;
        }
        if(candidateA == null || candidateA.getStatus() != 1){
        	continue;
        }

        try{
            StringBuilder stringBuilder = new StringBuilder();
    	      stringBuilder.append("成功设置");
    	      // Becomes true as soon as any one of the three updateRingtoneState calls returns true, not
    	      // only when all three do.
    	      boolean allSet = false;

	    	  // The flags are set on the stored records, not on the pack's versions, and all three
	    	  // updates run whatever the earlier ones return.
	    	  candidateC.setCallRingtone(true);
	    	  boolean finish = RingtoneStateManager.updateRingtoneState(context, candidateC);

	    	  if(finish){
	    		  stringBuilder.append("来电、");
	    		  allSet = true;
	    	  }

	    	  candidateS.setMessageRingtone(true);
			  finish = RingtoneStateManager.updateRingtoneState(context, candidateS);

			  if(finish){
				  stringBuilder.append("短信、");
				  allSet = true;
	    	  }

	    	  candidateA.setAlarmRingtone(true);
			  finish = RingtoneStateManager.updateRingtoneState(context, candidateA);

			  if(finish){
				  stringBuilder.append("闹钟、");
				  allSet = true;
	    	  }

			  if (allSet) {
				  	// Drops the trailing separator before adding the suffix. For example, if only
				  	// call and alarm succeed, "成功设置来电、闹钟、" becomes "成功设置来电、闹钟" followed by "铃声".
				  	// If none succeed, no toast is posted, but the pack is still removed.
				  	resultMessage = stringBuilder.substring(0, stringBuilder.length() - 1) + "铃声";
		            handler.post(new OneKeySetToast(this));
			  }

        }catch(Exception e){
        	// An exception is only printed. The finally block still removes the pack, so a failed
        	// pack is not retried.
        	e.printStackTrace();

        }finally {
              pendingRingtones.remove(ringtone);
     }

      // Returning right after the finally block has removed the pack stops the for-each loop from
      // stepping on over a list it has just changed. A ready pack therefore ends the call, even
      // when applying it threw, and later pending packs wait for the next call.
      return true;
    }
    return false;
  }

  public void processDownloadQueue() {
  	// If storage is missing or full, a toast is shown and the history queue keeps its entries for
  	// a later call.
  	if(!StorageUtils.isSdcardAvailable()){
  		NetworkUtil.showToast(context, context.getString(R.string.no_sdcard), Toast.LENGTH_LONG);
   }else if(!StorageUtils.hasEnoughSpace()) {//本地内存空间不足
    	NetworkUtil.showToast(context, context.getResources().getString(R.string.no_size));
    }else if (!RingtoneHistory.getInstance().isEmpty()) {
      // Pops one entry per call. A null result ends the call without starting a download.
      Ringtone nextDownload = RingtoneHistory.getInstance().pop();
          if (nextDownload != null) {
              DownloadTask task = new DownloadTask();
              // The listener gets this adapter, which ties the finished download back to this
              // adapter's pending pack.
              task.setListener(new RingtoneDownloadListener(this));
              task.setRingtone(nextDownload);
              task.setName(nextDownload.getId());
              DownloadServiceClient.enqueue(task);
          }
      }
  }

  /**
   * Retries the pending settings and continues with the download queue.
   */
  final void retrySettings() {
	  	// Whatever applySettings returns, the next queued download is still started.
	  	applySettings();
    	this.processDownloadQueue();
  }

  /**
   * Drops the pending pack that contains the given ringtone and continues with the download queue.
   */
  final void removeRingtone(Ringtone ringtoneChange) {
      String ringtoneId = ringtoneChange.getId();
      // A pack matches when the id belongs to any of its three versions. If none matches, no toast
      // is posted, but the queue still moves on.
      for (PackRingtone ringtone : pendingRingtones) {
          if (ringtoneId.equals(ringtone.getPhoneRingtone().getId())
          		|| ringtoneId.equals(ringtone.getSmsRingtone().getId())
          		|| ringtoneId.equals(ringtone.getAlarmRingtone().getId())) {
              pendingRingtones.remove(ringtone);
              handler.post(new OneKeySetErrToast(this));
              // Only one pack is removed per call.
              break;
           }
        }
      // The history queue is not cleared here, so versions of the dropped pack that were already
      // pushed still get downloaded.
      this.processDownloadQueue();
  }

}
