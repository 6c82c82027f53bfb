/*
 * Drives a ringtone list. getView inflates or reuses a row, tags each clickable child with the
 * row's Ringtone and wires clicks to this adapter or a PlayClickListener; bindViewHolder then
 * fills the text, download progress, badge and play-state views. Clicks start or stop
 * PlaybackController2, queue downloads through DownloadServiceClient, or hand call, message and
 * alarm actions to a DownloadThread. Row state lives in the Ringtone objects themselves, so each
 * click changes the model and then calls notifyDataSetChanged to rebind. editMode and the
 * position-keyed selectedItems map switch rows to checkbox selection and turn off the action
 * buttons.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.dialog.MoreDialog;
import com.zaltatro.android.ringtone.down.DownloadServiceClient;
import com.zaltatro.android.ringtone.down.DownloadTask;
import com.zaltatro.android.ringtone.model.Paging;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.playback.PlaybackController2;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.widget.PointWidget;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Binds Ringtone rows and handles their clicks. The play state is 0 idle, 2
 * loading, 1 playing, 6 stopped. Status 1 or download progress limit 3 means the file can be
 * played.
 */
public class RingtoneAdapter extends BaseRingtoneAdapter implements
		View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * A new instance is made on every normal-mode bind; it keeps no state and reads the song from
	 * the clicked view's tag.
	 */
	class PlayClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag is the Ringtone set in getView. resetStatuses() clears every row first, so
			// only the tapped row keeps a nonzero play state. States 1 and 2 stop and mark 6; any
			// other state plays and marks 2.
			Ringtone song = (Ringtone) v.getTag();
			resetStatuses();
			if (song.getId().equals(
					PlaybackController2.getCurrentRingtoneId())) {
				if (PlaybackController2.getState() == 1) {
					PlaybackController2.stop();
					song.setPlayState(6);
				} else if (PlaybackController2.getState() == 6) {
					PlaybackController2.play(song);
					song.setPlayState(2);
				} else if (PlaybackController2.getState() == 2) {
					PlaybackController2.stop();
					song.setPlayState(6);
				} else {
					PlaybackController2.play(song);
					song.setPlayState(2);
				}
			} else {
				// A song other than the controller's current one always plays and is marked
				// loading, whatever the controller state.
				PlaybackController2.play(song);
				song.setPlayState(2);
			}
			notifyDataSetChanged();
		}

		PlayClickListener() {
			super();
		}
	}

	/**
	 * Cached child views of one row, stored as the row view's tag so a recycled row skips the
	 * findViewById lookups; position and model are overwritten on every bind.
	 */
	public static final class ViewHolder {

		public int position;
		public Ringtone model;
		TextView title;
		TextView downloadState;
		TextView time;
		TextView memo;
		TextView index;
		PointWidget downloadBar;
		ImageView hottestIcon;
		ImageView playIcon;
		ImageView loadingIcon;
		LinearLayout loadState;
		LinearLayout firstLine;
		LinearLayout secondLine;
		LinearLayout callLayout;
		LinearLayout smsLayout;
		LinearLayout alarmLayout;
		LinearLayout moreLayout;
		public CheckBox checkBox;

		public ViewHolder() {
			super();
		}
	}

	/**
	 * The constructor uses the caller's list directly, not a copy, so the caller's changes show
	 * after the next notifyDataSetChanged.
	 */
	private List items;
	/**
	 * Index of the highlighted download point, shared by all downloading rows. Each such bind uses
	 * it and then adds one, and a value above 3 is reset first, so it cycles 0, 1, 2, 3, 0.
	 */
	private int animFrame;
	private Date date;
	private boolean pending;
	/**
	 * Edit-mode selection keyed by Integer row position with the Ringtone as value; getView checks
	 * the key to set each row's checkbox.
	 */
	private HashMap selectedItems;
	boolean editMode;
	/**
	 * Package-visible so DownloadThread and the toast tasks can reach them; the toast tasks are
	 * posted to this handler.
	 */
	Context context2;
	Handler handler;
	private MoreDialog optionsDialog;
	private LayoutInflater inflater;
	private View parentView;
	/**
	 * Last value passed to onScrollStateChanged.
	 */
	private int scrollState;
	

	public RingtoneAdapter(Context context, Handler handler2, List list) {
		super(context);
		items = new ArrayList();
		date = new Date();
		pending = false;
		selectedItems = new HashMap();
		context2 = context;
		handler = handler2;
		inflater = LayoutInflater.from(context);
		items = list;
	}

	public List getItems() {
		return items;
	}

	public void clearItems() {
		items.clear();
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns null instead of throwing when the list is null or i is at or past its size, for
	 * example i 5 with 5 items.
	 */
	public Object getItem(int i) {
		return items == null || items.size() <= i ? null : items.get(i);
	}

	/**
	 * The position doubles as the id, so an id follows the row slot, not the song.
	 */
	public long getItemId(int i) {
		return (long) i;
	}
	
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder viewholder;
		// A null view means there is no row to recycle, so one is inflated and its children are
		// looked up once into a new ViewHolder; parentView is recorded only here.
		if (view == null) {
			parentView = viewgroup;
			view = inflater.inflate(R.layout.ringtone_adapter_item_db, null);
			viewholder = new ViewHolder();
			viewholder.position = i;
			viewholder.title = (TextView) view
					.findViewById(R.id.ringtone_title);
			viewholder.downloadState = (TextView) view
					.findViewById(R.id.ringtone_download_State);
			viewholder.loadState = (LinearLayout) view
					.findViewById(R.id.load_state);
			viewholder.time = (TextView) view.findViewById(R.id.ringtone_time);
			viewholder.memo = (TextView) view.findViewById(R.id.ringtone_memo);
			viewholder.downloadBar = (PointWidget) view
					.findViewById(R.id.downloan_bar);
			viewholder.index = (TextView) view
					.findViewById(R.id.rbt_number_index_text);
			viewholder.firstLine = (LinearLayout) view
					.findViewById(R.id.line_first_ll);

			viewholder.secondLine = (LinearLayout) view
					.findViewById(R.id.line_second_ll);
			viewholder.callLayout = (LinearLayout) view
					.findViewById(R.id.rb_call_ll);
			viewholder.smsLayout = (LinearLayout) view
					.findViewById(R.id.rb_sms_ll);
			viewholder.alarmLayout = (LinearLayout) view
					.findViewById(R.id.rb_alarm_ll);
			viewholder.moreLayout = (LinearLayout) view
					.findViewById(R.id.rb_more_ll);
			viewholder.hottestIcon = (ImageView) view
					.findViewById(R.id.img_song_state_tag);
			viewholder.playIcon = (ImageView) view
					.findViewById(R.id.img_player_normal);
			viewholder.loadingIcon = (ImageView) view
					.findViewById(R.id.img_player_loading);
			viewholder.checkBox = (CheckBox) view
					.findViewById(R.id.selece_check);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		// Every clickable child gets the current song as its tag, since a recycled row may still
		// carry another song; the click handlers read the song back from the tag.
		Ringtone song = (Ringtone) items.get(i);
		viewholder.firstLine.setTag(song);
		viewholder.callLayout.setTag(song);
		viewholder.smsLayout.setTag(song);
		viewholder.alarmLayout.setTag(song);
		viewholder.moreLayout.setTag(song);
		viewholder.playIcon.setTag(song);
		viewholder.downloadState.setTag(song);
		viewholder.position = i;
		viewholder.model = song;
		// The checkbox never takes clicks itself; its checked state comes only from selectedItems.
		viewholder.checkBox.setClickable(false);
		// Listeners are set on every bind. In edit mode they are removed and the children made
		// unclickable, so taps on the row are not taken by its children.
		if (!editMode) {
			// 正常状态
			viewholder.playIcon.setOnClickListener(new PlayClickListener());
			viewholder.firstLine.setOnClickListener(this);
			viewholder.downloadState.setOnClickListener(this);

			viewholder.firstLine.setClickable(true);

			viewholder.callLayout.setClickable(true);
			viewholder.alarmLayout.setClickable(true);
			viewholder.smsLayout.setClickable(true);

			viewholder.callLayout.setOnClickListener(this);
			viewholder.smsLayout.setOnClickListener(this);
			viewholder.alarmLayout.setOnClickListener(this);
			viewholder.moreLayout.setOnClickListener(this);
			viewholder.moreLayout.setFocusable(true);
			viewholder.moreLayout.setEnabled(true);
		} else {
			viewholder.playIcon.setOnClickListener(null);
			viewholder.playIcon.setFocusable(false);
			viewholder.firstLine.setOnClickListener(null);
			viewholder.firstLine.setClickable(false);
			viewholder.downloadState.setOnClickListener(null);
			viewholder.downloadState.setFocusable(false);
			
			viewholder.callLayout.setClickable(false);
			viewholder.alarmLayout.setClickable(false);
			viewholder.smsLayout.setClickable(false);

			viewholder.moreLayout.setClickable(false);
			viewholder.moreLayout.setFocusable(false);
			viewholder.moreLayout.setEnabled(false);
		}
		// Runs after the clickable setup so that updatePlayState can make the first line
		// unclickable again for edit mode or play state 4.
		bindViewHolder(viewholder, song, i);
		// The checked state is set on every bind because a recycled row keeps the previous row's
		// checkbox state.
		if (editMode) {
			viewholder.checkBox.setVisibility(View.VISIBLE);
			if (selectedItems.containsKey(Integer.valueOf(i)))
				viewholder.checkBox.setChecked(true);
			else
				viewholder.checkBox.setChecked(false);
		} else {
			viewholder.checkBox.setVisibility(View.GONE);
		}
		return view;
	}

	public void bindViewHolder(ViewHolder viewholder,
			Ringtone ringtone, int i) {

		if (ringtone.getSong().length() <= 9)
			viewholder.title.setText(ringtone.getSong());
		else
			viewholder.title.setText(ringtone.getSong());

		// An empty singer or the literal text "null" shows a fixed fallback label instead.
		if (!TextUtils.isEmpty(ringtone.getSinger())
				&& !TextUtils.equals(ringtone.getSinger(), "null")) {
			viewholder.memo.setText(ringtone.getSinger());
		} else {
			viewholder.memo.setText("网友上传");
		}

		// Duration is shown as seconds, e.g. 30 becomes "30秒".
		viewholder.time.setText((new StringBuilder(
				String.valueOf(ringtone.getDuration()))).append("秒").toString());
		// The shown index is one-based: position 0 shows "1".
		viewholder.index.setText(String.valueOf(i + 1));
		updateDownloadState(context2, ringtone, viewholder.downloadState,
				viewholder.downloadBar, viewholder.loadState);
		updateBadge(context2, ringtone, viewholder.hottestIcon);
		updatePlayState(context2, ringtone, viewholder.loadingIcon,
				viewholder.playIcon, viewholder.secondLine,
				viewholder.firstLine, viewholder.index);
	}

	/**
	 * Status 1 hides the download area. Otherwise progress is looked up by getId(): limit 1
	 * shows the animated downloading label, 3 hides the area, and any other value shows a
	 * clickable pause label.
	 */
	public void updateDownloadState(Context context, Ringtone ringtone,
			TextView textview, PointWidget pointerwidget,
			LinearLayout lineLayout) {
		if (ringtone.getStatus() == 1) {
			lineLayout.setVisibility(View.GONE);
		} else {
			lineLayout.setVisibility(View.VISIBLE);
			Paging progress = DownloadServiceClient.getProgress(ringtone
					.getId());
			if (progress.getStatus() == 1) {
				textview.setVisibility(View.VISIBLE);
				textview.setTextColor(context.getResources().getColor(
						R.color.ring_item_downloading_color));
				textview.setText("正在下载");
				textview.setClickable(false);
				pointerwidget.setVisibility(View.VISIBLE);
				// Points are created once per widget, and recycled rows reuse them.
				if (!pointerwidget.isPointsReady())
					pointerwidget.createDownloadPoints();
				// cycles the highlighted point of the progress indicator
				if (animFrame > 3)
					animFrame = 0;
				pointerwidget.selectPoint(animFrame++);
				Logger.log(
						"downloading",
						(new StringBuilder(String.valueOf(ringtone.getSong())))
								.append("--DownloadServiceImpl.STATUS_DOWNLOAD")
								.toString());
			} else if (progress.getStatus() == 3) {
				lineLayout.setVisibility(View.GONE);
			} else {
				textview.setVisibility(View.VISIBLE);
				textview.setTextColor(context.getResources().getColor(
						R.color.ring_item_download_failed_color));
				textview.setText("暂停");
				textview.setClickable(true);
				pointerwidget.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * hotOrNew 0 hides the badge, 1 and 2 pick an image. Any other value leaves the view as the
	 * last bind left it.
	 */
	public void updateBadge(Context context, Ringtone ringtone,
			ImageView imageview) {
		if (ringtone.getHotOrNew() == 0) {
			imageview.setVisibility(View.GONE);
		} else if (ringtone.getHotOrNew() == 1) {
			imageview.setVisibility(View.VISIBLE);
			imageview.setImageResource(R.drawable.ringtone_adapter_item_hottest);
		} else if (ringtone.getHotOrNew() == 2) {
			imageview.setVisibility(View.VISIBLE);
			imageview.setImageResource(R.drawable.ringtone_adapter_item_latest);
		}
	}

	/**
	 * Edit mode forces the idle look whatever the play state. Play states 1, 2, 4, 5 and 6 show the play
	 * icon and second line in place of the index; 0 and unknown values show the index.
	 */
	public void updatePlayState(Context context, Ringtone ringtone,
			ImageView imageLoading, ImageView imagePlay,
			LinearLayout lineSecond, LinearLayout lineFirst, TextView textIndex) {
		// visibity is always GONE, so the edit, idle and fallback branches hide the play icon.
		int visibity;
		visibity = View.GONE;
		// Edit mode is checked first, so a loading or playing row shows its index and no animation
		// while rows are being selected.
		if (editMode) {
			imagePlay.setImageResource(R.drawable.ringtone_player_normal);
			imagePlay.setVisibility(visibity);
			setLoadingAnimation(imageLoading, false);
			lineFirst.setClickable(false);
			lineSecond.setVisibility(visibity);
			textIndex.setVisibility(View.VISIBLE);
		} else if (ringtone.getPlayState() == 0) {
			imagePlay.setImageResource(R.drawable.ringtone_player_normal);
			imagePlay.setVisibility(visibity);
			setLoadingAnimation(imageLoading, false);
			lineSecond.setVisibility(View.GONE);
			textIndex.setVisibility(View.VISIBLE);
		} else if (ringtone.getPlayState() == 2) {
			imagePlay.setImageResource(R.drawable.ringtone_player_loading_bg);
			imagePlay.setVisibility(View.VISIBLE);
			setLoadingAnimation(imageLoading, true);
			lineSecond.setVisibility(View.VISIBLE);
			textIndex.setVisibility(View.GONE);
		} else if (ringtone.getPlayState() == 1) {
			imagePlay.setImageResource(R.drawable.ringtone_player_playing);
			imagePlay.setVisibility(View.VISIBLE);
			setLoadingAnimation(imageLoading, false);
			lineSecond.setVisibility(View.VISIBLE);
			textIndex.setVisibility(View.GONE);
		} else if (ringtone.getPlayState() == 6) {
			imagePlay.setImageResource(R.drawable.ringtone_player_normal);
			imagePlay.setVisibility(View.VISIBLE);
			setLoadingAnimation(imageLoading, false);
			lineSecond.setVisibility(View.VISIBLE);
			textIndex.setVisibility(View.GONE);
		} else if (ringtone.getPlayState() == 4) {
			imagePlay.setImageResource(R.drawable.ringtone_player_normal);
			imagePlay.setVisibility(View.VISIBLE);
			setLoadingAnimation(imageLoading, false);
			lineFirst.setClickable(false);
			lineSecond.setVisibility(View.VISIBLE);
			textIndex.setVisibility(View.GONE);
		} else if (ringtone.getPlayState() == 5) {
			imagePlay.setImageResource(R.drawable.ringtone_player_normal);
			imagePlay.setVisibility(View.VISIBLE);
			setLoadingAnimation(imageLoading, false);
			lineSecond.setVisibility(View.VISIBLE);
			textIndex.setVisibility(View.GONE);
		} else {
			imagePlay.setImageResource(R.drawable.ringtone_player_normal);
			imagePlay.setVisibility(visibity);
			setLoadingAnimation(imageLoading, false);
			lineSecond.setVisibility(View.GONE);
			textIndex.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets every play state to 0 without notifying; callers call notifyDataSetChanged() themselves.
	 */
	public void resetStatuses() {
		List list = items;
		Ringtone song;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			song = (Ringtone) iterator.next();
			song.setPlayState(0);
		}

		return;
	}

	/**
	 * Starting is skipped when the view is already visible, so rebinding a loading row does not
	 * restart the spin. fillAfter keeps the final transform once the animation ends.
	 */
	public void setLoadingAnimation(ImageView imageview, boolean flag) {
		if (flag) {
			if (imageview.getVisibility() != View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(
						context2, R.anim.ringtone_loading);
				animation.setFillAfter(true);
				animation.setFillEnabled(true);
				animation.setInterpolator(new LinearInterpolator());
				imageview.startAnimation(animation);
				imageview.setVisibility(View.VISIBLE);
			}
		} else {
			imageview.clearAnimation();
			imageview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle and fling rebind the visible rows; a touch scroll only records the state.
		switch (scrollState) {
		// 不滚动
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			this.scrollState = scrollState;
			notifyDataSetChanged();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			this.scrollState = scrollState;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			this.scrollState = scrollState;
			notifyDataSetChanged();
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		// Every view handled here got the Ringtone as its tag in getView, so the tag is read
		// before switching on the view id.
		Ringtone ringtone = (Ringtone) view.getTag();
		Paging paging;
		switch (view.getId()) {

		case R.id.line_first_ll:
			paging = DownloadServiceClient.getProgress(ringtone.getId());
			// A local file (status 1) or a download at limit 3 is played or stopped here;
			// anything else goes to the download queue.
			if (ringtone.getStatus() == 1 || paging.getStatus() == 3) {
				// available locally: toggle playback
				if (!ringtone.getId().equals(
						PlaybackController2.getCurrentRingtoneId())
						|| (ringtone.getId().equals(
								PlaybackController2.getCurrentRingtoneId()) && (ringtone
								.getPlayState() != 2 && ringtone.getPlayState() != 1))) {
					// Reached when this song is not the current one, or is current but neither
					// loading (2) nor playing (1), for example stopped at 6. All rows are cleared,
					// and this one plays and is marked 2.
					resetStatuses();
					PlaybackController2.play(ringtone);
					ringtone.setPlayState(2);
					notifyDataSetChanged();
				} else {
					// Reached only for the current song in state 1 or 2: all rows are cleared,
					// playback stops and this song is marked 6.
					if (ringtone.getId().equals(
							PlaybackController2.getCurrentRingtoneId())
							&& (ringtone.getPlayState() == 2 || ringtone
									.getPlayState() == 1)) {
						resetStatuses();
						PlaybackController2.stop();
						ringtone.setPlayState(6);
						notifyDataSetChanged();
					}
				}

			} else {
				// not downloaded: queue it unless it is already downloading
				if (paging.getStatus() == 1) {
					break;
				}
				// The task is named with the song id, which is the value getProgress is queried
				// with.
				DownloadTask downtask = new DownloadTask();
				downtask.setRingtone(ringtone);
				downtask.setName(ringtone.getId());
				DownloadServiceClient.enqueue(downtask);
				notifyDataSetChanged();
			}
			break;

		case R.id.rb_call_ll:
			// Exactly one of call, message and alarm is set true, recording which button
			// was used; order is 1 for all three.
			ringtone.setCallRingtone(true);
			ringtone.setMessageRingtone(false);
			ringtone.setAlarmRingtone(false);
			ringtone.setOrder(1);
			startDownload(context2, ringtone);
			break;

		case R.id.rb_sms_ll:
			ringtone.setCallRingtone(false);
			ringtone.setMessageRingtone(true);
			ringtone.setAlarmRingtone(false);
			ringtone.setOrder(1);
			startDownload(context2, ringtone);
			break;

		case R.id.rb_alarm_ll:
			ringtone.setCallRingtone(false);
			ringtone.setMessageRingtone(false);
			ringtone.setAlarmRingtone(true);
			ringtone.setOrder(1);
			startDownload(context2, ringtone);
			break;

		case R.id.rb_more_ll:
			// One MoreDialog is built on first use and reused afterwards, with its Ringtone
			// swapped on later taps.
			if (optionsDialog == null) {
				optionsDialog = new MoreDialog(context2, ringtone, false);
			} else {
				optionsDialog.setRingtone(ringtone);
			}
			// The tap is counted as the more_onClick analytics event before the dialog shows.
			MobclickAgent.onEvent(context2, "more_onClick");
			optionsDialog.show();
			break;
		}

	}

	/**
	 * Marks download state 9 and rebinds before the new thread starts. The database lookups and
	 * file checks run on DownloadThread, which then calls enqueueDownload or starts the state
	 * thread.
	 */
	public void startDownload(Context context, Ringtone ringtone) {
		ringtone.setDownloadState(9);
		notifyDataSetChanged();
		DownloadThread downloadThread = new DownloadThread(this, context, ringtone);
		downloadThread.start();

	}

	public void enqueueDownload(Ringtone ringtone) {
		// enqueueDownload is called from DownloadThread, so the SD card check is posted to the
		// handler to show its toast there. The task is enqueued right away and does not wait for
		// that check.
		handler.post(new AdapterSdcardCheckTask(this));
		DownloadTask downtask = new DownloadTask();
		downtask.setRingtone(ringtone);
		downtask.setName(ringtone.getId());
		DownloadServiceClient.enqueue(downtask);
	}

	/**
	 * Any earlier song stored for position i is replaced. Unlike toggleSelected, no rebind
	 * follows.
	 */
	public void putSelected(Integer i, Ringtone song) {
		if (selectedItems.get(i) != null)
			selectedItems.remove(i);
		selectedItems.put(i, song);
	}

	public HashMap getSelected() {
		return selectedItems;
	}

	public void removeSelected(int i) {
		// Does nothing when position i is not selected.
		if (!selectedItems.isEmpty() && selectedItems.containsKey(i))
			selectedItems.remove(Integer.valueOf(i));
	}

	public void clearSelected() {
		if (!selectedItems.isEmpty())
			selectedItems.clear();
	}

	/**
	 * Rebinds the visible rows so getView swaps listeners and checkbox visibility for the new
	 * mode; selections are kept.
	 */
	public void setEditMode(boolean flag) {
		editMode = flag;
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Flips one position's selection and rebinds the rows so its checkbox updates.
	 */
	public void toggleSelected(Integer i, Ringtone song) {
		if (selectedItems.containsKey(i))
			selectedItems.remove(i);
		else
			selectedItems.put(i, song);
		notifyDataSetChanged();
	}
}
