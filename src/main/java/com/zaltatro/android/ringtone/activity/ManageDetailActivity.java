/*
 * Lists the ringtones of one category chosen by the "type" extra: downloads, the call, message or
 * alarm slot, or remote color ringtones. Work moves between workerHandler and uiHandler by message
 * number. For a slot type, the worker reads downloaded records, the UI hands them back as 2457,
 * and the worker merges them with songs of that status and posts 1 to append rows. Color ringtones
 * go from 11 (fetch the list and mark the current tone) to 12 (show it), and applying one goes
 * from 13 to 14. Deletes run under worker 10649, which first shows the loading dialog and ends by
 * posting 10648 with a result text.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.adapter.ManageDetailAdapter;
import com.zaltatro.android.ringtone.data.RingtoneRemoteData;
import com.zaltatro.android.ringtone.database.RingtoneDatabase;
import com.zaltatro.android.ringtone.dialog.LoadingDialog;
import com.zaltatro.android.ringtone.dialog.RingSettingDialog;
import com.zaltatro.android.ringtone.model.CategoryResult;
import com.zaltatro.android.ringtone.model.BaseModel;
import com.zaltatro.android.ringtone.model.RingtoneDetail;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.DeviceInfo;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.setting.RingtonePrefs;
import com.zaltatro.android.ringtone.widget.ListPageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageDetailActivity extends BaseUmengActivity implements ListPageView.OnPageLoadListener {

	private ListPageView listPageView;
	ManageDetailAdapter adapter;
	String type = "";
	/**
	 * Rows shown for the local types, shared by reference with the adapter; the worker changes it
	 * only through removeRow.
	 */
	ArrayList items = new ArrayList();

	private LoadingDialog loadingDialog;

	private int page = 1;
	private int pageSize = 20;

	private boolean hasMore = true;

	/**
	 * Worker and UI message numbers for the color flow, kept apart from 1, 2, 4, 2457, 10648 and
	 * 10649.
	 */
	private final int actionLoadColors = 11;
	private final int actionColorsLoaded = 12;
	private final int actionApplyColor = 13;
	private final int actionColorApplied = 14;

	private View.OnClickListener refreshListener = new ManageDetailBackListener(
			this);

	private View.OnClickListener backListener = new ManageDetailKeyListener(
			this);

	private AdapterView.OnItemClickListener itemClickListener = new ManageDetailItemClickListener(
			this);

	private BroadcastReceiver receiver = new ManageDetailReceiver(
			this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringtone_activity_meanage_detail);
		type = this.getIntent().getStringExtra("type");
		initList();
		IntentFilter filter = new IntentFilter();
		// The receiver registered here is unregistered in onDestroy.
		filter.addAction("com.zaltatro.android.ringtone.load_play");
		filter.addAction("com.zaltatro.android.ringtone.load_down");
		registerReceiver(receiver, filter);

		setTitleClickListener(refreshListener);

	}

	private void initList() {

		listPageView = (ListPageView) findViewById(R.id.mListView);
		adapter = new ManageDetailAdapter(this.uiHandler, this, items, type);
		listPageView.setAdapter(adapter);
		listPageView.setOnItemClickListener(itemClickListener);
		initTitle();
	}

	private void initTitle() {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.ringtone_back);
		rightButton.setVisibility(View.INVISIBLE);
		leftButton.setOnClickListener(backListener);
		if (type != null) {
			// Loading stays on until a result message turns it off or shows an empty-footer text.
			listPageView.setLoading(true);
			String[] manageStrings = this.getResources().getStringArray(
					R.array.manage_strings);
			// The type strings are compared exactly, including "type_Alarm", and are distinct, so
			// at most one branch queues a load. An unknown type queues nothing and leaves loading
			// on.
			if (type.equals("type_down")) {// 下载
				titleView.setText(manageStrings[1]);
				// Sent without a list, which is fine because the download branch of 2457 ignores
				// msg.obj.
				workerHandler.sendEmptyMessage(2457);
			}
			if (type.equals("type_call")) {
				titleView.setText(R.string.manage_call);
				workerHandler.sendEmptyMessage(1);
			}
			if (type.equals("type_message")) {
				titleView.setText(R.string.manage_message);
				workerHandler.sendEmptyMessage(2);
			}
			if (type.equals("type_Alarm")) {
				titleView.setText(R.string.manage_aram);
				workerHandler.sendEmptyMessage(4);
			}
			if (type.equals("type_color_ringtone")) {
				titleView.setText(manageStrings[2]);
				workerHandler.sendEmptyMessage(actionLoadColors);
			}

			// Created only when type is non-null; the 14, 10648 and 10649 handlers use it.
			loadingDialog = new LoadingDialog(this);

		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// Rows are appended, not replaced, so a second result message would add them
				// again.
				ArrayList results = (ArrayList) msg.obj;
				if (results != null && results.size() > 0) {
					for (int i = 0; i < results.size(); i++) {
						items.add((Ringtone) results.get(i));
					}
					listPageView.setSelection(0);
				}
				if (adapter.getCount() <= 0) {
					listPageView.setLoading(true);
					listPageView.showFooterMessage("暂无信息");
				} else {
					listPageView.setLoading(false);
				}
				break;
			case 2457:
				// Hands the downloaded records straight back to the worker, which merges them
				// under 2457.
				List list = (List) msg.obj;
				Message message = workerHandler.obtainMessage();
				message.what = 2457;
				message.obj = list;
				workerHandler.sendMessage(message);
				break;

			case actionColorsLoaded:
				CategoryResult colors = (CategoryResult) msg.obj;
				if (colors != null && colors.isSuccess() && colors.getList() != null) {
					adapter.getToneList().addAll(colors.getList());
					adapter.notifyDataSetChanged();
				}
				if (adapter.getCount() <= 0) {
					listPageView.setLoading(true);
					// A null result means the request itself failed, so a network hint is shown
					// instead of the no-information text.
					listPageView.showFooterMessage(colors == null ? "请检查网络！" : "暂无信息");
				} else {
					listPageView.setLoading(false);
				}
				break;

			case actionColorApplied:
				loadingDialog.dismiss();
				if (msg.obj != null && msg.obj instanceof BaseModel) {
					// A model that is not the default color only dismisses the dialog, with no
					// toast.
					if (((BaseModel) msg.obj).isDefaultColor()) {
						ArrayList<RingtoneDetail> items = adapter
								.getToneList();
						for (int i = 0; i < items.size(); i++) {
							// Clears the marker on every tone before setting it on the chosen one,
							// so exactly one is marked.
							items.get(i).setDurationSeconds(0);
						}
						// arg1 counts one leading row, so arg1 of 3 selects tone index 2; the
						// worker uses the same offset.
						RingtoneDetail ringtoneDetail = items.get(msg.arg1 - 1);
						ringtoneDetail.setDurationSeconds(1);
						adapter.notifyDataSetChanged();
						showToast("设置成功");
						// 保存数据
						RingtonePrefs.setColorRingtone(this,
								ringtoneDetail);
						// 通知彩铃状态已变化
						sendBroadcast(new Intent(
								"com.zaltatro.android.color_manage_state"));
					}
				} else {
					showToast("请检查网络！");
				}
				break;

			case 22:
				adapter.notifyDataSetChanged();
				break;

			case 10648:

				// Final step of a delete: closes the dialog, shows any non-empty result text and
				// refreshes the footer state.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				String result = (String) msg.obj;
				if (result != null && result.length() > 0) {
					showToast(result);
				}

				adapter.notifyDataSetChanged();

				if (adapter.getCount() <= 0) {
					listPageView.setLoading(true);
					listPageView.showFooterMessage("暂无信息");
				} else {
					listPageView.setLoading(false);
				}

				break;
			case 10649:
				// Shown at the start of a delete and closed by 10648.
				if (!loadingDialog.isShowing()) {
					loadingDialog.showMessage("正在操作,请稍候...");
				}
				break;

			case 170376:
				adapter.notifyDataSetChanged();

				break;

			case 6553:
				// The view's tag must be a Ringtone; the setting dialog then reports back through
				// uiHandler.
				View view = (View) msg.obj;
				if (view != null && view.getTag() != null) {
					Ringtone currentRingtone = (Ringtone) view
							.getTag();
					new RingSettingDialog(ManageDetailActivity.this,
							currentRingtone, uiHandler, "").show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void handleWorkerMessage(Message msg) {
		// Filled only by the slot cases; the other cases build their own messages.
		Message message = uiHandler
				.obtainMessage();

		switch (msg.what) {
			case actionLoadColors:
				// The priced list is fetched first and the current tone only after it succeeds;
				// every branch below posts actionColorsLoaded with the list result, even when that
				// result is null.
				CategoryResult categoryResult = new RingtoneRemoteData()
						.loadToneListWithPrice(this, DeviceInfo.getCommonParams(this));
				if (categoryResult != null) {
					if (categoryResult.isSuccess()) {
						RingtoneDetail currentRingtoneDetail = new RingtoneRemoteData()
								.loadToneList(this, DeviceInfo.getCommonParams(this));
						if (currentRingtoneDetail != null
								&& currentRingtoneDetail.isSuccess()) {
							currentRingtoneDetail.setDurationSeconds(1);
							RingtonePrefs.setColorRingtone(this,
									currentRingtoneDetail);
							if (categoryResult != null
									&& categoryResult.getList() != null
									&& categoryResult.isSuccess()) {
								for (int i = 0; i < categoryResult.getList()
										.size(); i++) {
									// Marks the list entry whose toneId equals the current tone's;
									// for example, a current id "x" marks the entry with id "x"
									// and leaves the others as loaded.
									if (currentRingtoneDetail != null
											&& currentRingtoneDetail.getToneId() != null
											&& currentRingtoneDetail
											.getToneId()
											.equals(((RingtoneDetail) categoryResult
													.getList().get(i))
													.getToneId())) {// 如果相等说明是当前颜色
										((RingtoneDetail) categoryResult.getList().get(i))
												.setDurationSeconds(1);
									}
								}
							}
							Message nmessage = new Message();
							nmessage.what = actionColorsLoaded;
							nmessage.obj = categoryResult;
							sendUiMessage(nmessage);
						} else {
							Message nmessage = new Message();
							nmessage.what = actionColorsLoaded;
							nmessage.obj = categoryResult;
							sendUiMessage(nmessage);
						}
					} else {
						Message nmessage = new Message();
						nmessage.what = actionColorsLoaded;
						nmessage.obj = categoryResult;
						sendUiMessage(nmessage);
					}

				} else {
					Message nmessage = new Message();
					nmessage.what = actionColorsLoaded;
					nmessage.obj = categoryResult;
					sendUiMessage(nmessage);
				}
				break;

			case actionApplyColor:
				// A list position with the same one-row offset as the UI's handling of 14.
				int postion = msg.arg1;// 下标
				RingtoneDetail ringtoneDetail = (RingtoneDetail) adapter.getToneList()
						.get(postion - 1);
				BaseModel baseModel = new RingtoneRemoteData().loadCrbtDetail(
						this, DeviceInfo.getCommonParams(this),
						ringtoneDetail.getToneId());
				Message amessage = new Message();
				amessage.what = actionColorApplied;
				amessage.obj = baseModel;
				amessage.arg1 = postion;
				sendUiMessage(amessage);
				break;
			case 1:
			case 2:
			case 4:

				// All three slot types read the same downloaded records; the split by slot happens
				// later under 2457.
				message.obj = RingtoneDatabase.getDownloadedRecords(this);
				message.what = 2457;
				uiHandler.sendMessage(message);

				break;
			case 10649:
				uiHandler.sendEmptyMessage(10649);

				Message imessage = uiHandler
						.obtainMessage();

				imessage.what = 10648;
				// arg1 of -100 means delete every selected row; anything else deletes the single
				// item in msg.obj.
				if (msg.arg1 == -100) {
					try {
						Logger.log("lc", "不删除xxx"
								+ adapter.getSelectedMap().size());
						HashMap<Integer, Ringtone> hashMap = adapter.getSelectedMap();
						// The bound is taken before any removal, and the selected map is keyed by
						// the original positions. Removing the rows therefore
						// does not shift the keys being checked.
						int num = items.size();
						for (int i = 0; i < num; i++) {
							if (hashMap.containsKey(i)) {
								Ringtone deletedRingtone = hashMap
										.get(i);
								if (deletedRingtone != null
										&& deletedRingtone
										.getPath() != null) {
									// For each selected ringtone with a path, the selection is
									// dropped, the row removal is posted, and three database
									// deletes run.
									adapter.removeSelected(i);
									removeRow(items, deletedRingtone);
									RingtoneDatabase
											.deleteRingtoneByPath(
													this,
													deletedRingtone
															.getPath());
									RingtoneDatabase
											.deleteMadeRingtoneByPath(
													this,
													deletedRingtone
															.getPath());

									RingtoneDatabase
											.deleteRecord(
													this,
													deletedRingtone);
									// A slot preference is cleared only when its stored id is
									// non-empty and equals the deleted ringtone's id.
									Ringtone alarmRingtone;
									alarmRingtone = RingtonePrefs
											.getAlarmRingtone(this);
									Ringtone messageRingtone;
									messageRingtone = RingtonePrefs
											.getMessageRingtone(this);
									Ringtone callRingtone;
									callRingtone = RingtonePrefs
											.getCallRingtone(this);
									if (alarmRingtone != null
											&& alarmRingtone.getId()
											.length() > 0
											&& alarmRingtone
											.getId()
											.equals(deletedRingtone
													.getId())) {
										RingtonePrefs
												.setAlarmRingtone(
														this,
														null);
									}
									if (messageRingtone != null
											&& messageRingtone.getId()
											.length() > 0
											&& messageRingtone
											.getId()
											.equals(deletedRingtone
													.getId())) {
										RingtonePrefs
												.setMessageRingtone(
														this,
														null);
									}
									if (callRingtone != null
											&& callRingtone.getId()
											.length() > 0
											&& callRingtone
											.getId()
											.equals(deletedRingtone
													.getId())) {
										RingtonePrefs
												.setCallRingtone(
														this,
														null);
									}
								}
							}
						}

						// These are two of the actions ManageActivity listens for, so its header
						// labels can refresh.
						sendBroadcast(new Intent(
								"com.zaltatro.android.ring.manage_notify"));
						sendBroadcast(new Intent(
								"com.zaltatro.android.ring.manage_notifys"));

						imessage.obj = getResources().getString(R.string.delete_success);
						imessage.arg1 = -100;
					} catch (Exception e) {
						e.printStackTrace();
						// Rows removed before the exception stay removed; the text shows the
						// failure plus the exception message.
						imessage.obj = getResources().getString(R.string.delete_fail) + e.getLocalizedMessage();
					}
					uiHandler.sendMessage(imessage);
				} else {// 删除这个铃声
					// Color tones are deleted by a remote request, not in the local database.
					if (type.equals("type_color_ringtone")) {
						RingtoneDetail detail = (RingtoneDetail) msg.obj;
						if (detail != null) {
							try {
								String jsonString = new RingtoneRemoteData().fetchCrbtResponse(detail.getToneId(), this);
								if (TextUtils.isEmpty(jsonString)) {
									// An empty response posts the no-network text and breaks out
									// of the switch, so the send after this branch is skipped.
									imessage.obj = getResources().getString(R.string.no_intent);
									uiHandler.sendMessage(imessage);
									break;
								}
								JSONObject jsonObject = new JSONObject(jsonString);
								String resCode = "";
								String resMsg = "";
								// Missing fields stay empty, so a missing resCode counts as
								// failure and shows resMsg, which may be empty and then shows no
								// toast.
								if (!jsonObject.isNull("resCode")) {
									resCode = jsonObject.getString("resCode");
								}
								if (!jsonObject.isNull("resMsg")) {
									resMsg = jsonObject.getString("resMsg");
								}
								if (resCode.equals("000000")) {
									imessage.obj = getResources().getString(R.string.delete_ringtone_success);
									//删除成功
									ArrayList<RingtoneDetail> items = adapter.getToneList();
									RingtoneDetail currentRingtoneDetail = (RingtoneDetail) msg.obj;
									if (items != null && currentRingtoneDetail != null) {
										// Clears the saved color ringtone only if it has the same
										// toneId, and broadcasts so ManageActivity can react.
										if (currentRingtoneDetail != null && RingtonePrefs.getColorRingtone(this) != null && TextUtils.equals(RingtonePrefs.getColorRingtone(this).getToneId(), currentRingtoneDetail.getToneId())) {
											RingtonePrefs.setColorRingtone(this, null);
											sendBroadcast(new Intent("com.zaltatro.android.manager_default_color_message"));
										}
										removeRow(items, currentRingtoneDetail);
									}
								} else {
									imessage.obj = resMsg;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								imessage.obj = getResources().getString(R.string.delete_ringtone_ero);
							}
						}
					} else {
						// Needs a non-empty path. TextUtils.equals treats two null ids as equal,
						// so a slot with a null id is cleared when the deleted id is null too,
						// unlike the bulk path, which needs a non-empty stored id.
						Ringtone deletedRingtone = (Ringtone) msg.obj;
						if (deletedRingtone != null
								&& deletedRingtone.getPath() != null
								&& deletedRingtone.getPath().length() > 0) {
							RingtoneDatabase.deleteRingtoneByPath(this,
									deletedRingtone.getPath());
							removeRow(items, deletedRingtone);
							Logger.log("lc", "删除地几条："
									+ RingtoneDatabase.deleteRecord(this,
									deletedRingtone));
							if (RingtonePrefs.getAlarmRingtone(this) != null
									&& TextUtils.equals(RingtonePrefs.getAlarmRingtone(this).getId(), deletedRingtone.getId())) {
								RingtonePrefs.setAlarmRingtone(this, null);
							}
							if (RingtonePrefs.getCallRingtone(this) != null
									&& TextUtils.equals(RingtonePrefs.getCallRingtone(this).getId(), deletedRingtone.getId())) {
								RingtonePrefs.setCallRingtone(this, null);
							}
							if (RingtonePrefs.getMessageRingtone(this) != null
									&& TextUtils.equals(RingtonePrefs.getMessageRingtone(this).getId(), deletedRingtone.getId())) {
								RingtonePrefs
										.setMessageRingtone(this, null);
							}
							sendBroadcast(new Intent(
									"com.zaltatro.android.ring.manage_notify"));
							sendBroadcast(new Intent(
									"com.zaltatro.android.ring.manage_notifys"));
						}
					}
					// Posted for both single-delete kinds; with a null item or a failed local
					// check, obj stays null, so no toast appears.
					uiHandler.sendMessage(imessage);

				}

				break;
			case 2457:
				ArrayList results = new ArrayList();

				ArrayList<Ringtone> msusicToneDetails = RingtoneDatabase.getSongsByStatus(this, type);

				// Slot types put the forwarded downloaded records first, while downloads ignore
				// them and append made ringtones after the status songs.
				if (!type.equals("type_down")) {
					ArrayList<Ringtone> pplayList = (ArrayList<Ringtone>) msg.obj;
					if (pplayList != null) {
						results.addAll(pplayList);
					}
				}
				if (msusicToneDetails != null) {
					results.addAll(msusicToneDetails);
				}
				ArrayList<Ringtone> lastDownList = (ArrayList<Ringtone>) RingtoneDatabase
						.getMadeRingtones(this);
				if (type.equals("type_down") && lastDownList != null
						&& lastDownList.size() > 0) {
					for (Ringtone dRingtone : lastDownList) {
						if (dRingtone != null) {
							results.add(dRingtone);
						}
					}
				}
				// Handled by UI case 1, which appends these rows.
				Message mess = uiHandler.obtainMessage();
				mess.obj = results;
				mess.what = 1;
				uiHandler.sendMessage(mess);

				break;

			default:
				break;
		}
	}

	/**
	 * Takes a deleted row out on the UI thread, where the list reads the rows, and tells the list
	 * at once. Posted before the 10648 result, so the rows are gone when it runs.
	 */
	private void removeRow(final List rows, final Object row) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rows.remove(row);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onLoadPage(int page, int pageSize) {
	}

	@Override
	public boolean hasMore() {
		return hasMore;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops only pending worker message 1; other queued messages are left in place.
		workerHandler
				.removeMessages(1);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

}
