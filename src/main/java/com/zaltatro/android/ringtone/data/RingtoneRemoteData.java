/*
 * Calls the ringtone service's category, default-tone, tone-list and delete endpoints and maps
 * each JSON reply into the model types. Both category loaders send a request with the caller's
 * headers and write any non-empty reply to a cache-directory file. They fall back to that file
 * when the request fails, then parse category entries one at a time so that a bad entry is
 * skipped. The recommended-slot loader also stores each slot's banner images through
 * NetworkUtil.saveObject. The tone and delete calls keep no cache and treat failures differently,
 * as noted at each method.
 */
package com.zaltatro.android.ringtone.data;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.DeviceInfo;
import com.zaltatro.android.ringtone.setting.HttpUtil;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.StorageUtils;
import com.zaltatro.android.ringtone.model.BaseModel;
import com.zaltatro.android.ringtone.model.CategoryResult;
import com.zaltatro.android.ringtone.model.ChartItem;
import com.zaltatro.android.ringtone.model.ExtraInfo;
import com.zaltatro.android.ringtone.model.ImageInfo;
import com.zaltatro.android.ringtone.model.RingtoneDetail;
import com.zaltatro.android.ringtone.model.SearchResult;
import com.zaltatro.framework.component.prefs.UrlPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 彩铃相关的网络数据接口
 */
public class RingtoneRemoteData {
	private String cacheKey = null;

	/**
	 * 加载彩铃的彩铃主题
	 * 
	 * @param parent
	 * @param httpheads
	 * @return SearchResult
	 */
	public SearchResult loadClassifyRingtones(Context parent,
			int drawableIndex, int colorringIndex, HashMap httpheads) {
		String url = null, cacheKey = null;

		// e.g. drawableIndex 2 and colorringIndex 5 give
		// <cacheDir>/colorclassifyringtone2_5_.data, so each index pair keeps its own copy.
		cacheKey = parent.getCacheDir() + "/colorclassifyringtone"
				+ drawableIndex + "_" + colorringIndex + "_" + ".data";

		// 槽位
		String slotparam = "?slot=4%205%206%207%208%209%2010%2011";

		String ctgDetailInfoUrl = UrlPrefs.getPrefs().getColorClassifyRingtoneUrl();
		// %20 is an encoded space, so the query sends slots 4 to 11 as one space-separated value.
		url = ctgDetailInfoUrl + slotparam;

		// 请求音乐数据
		String json = null;
		// Any exception from the request or the cache write drops the reply and sends control to
		// the cache.
		try {
			json = HttpUtil
					.getRequestWithHeaders(url, httpheads);

			// 缓存文件
			if (json != null && json.length() > 0) {
				NetworkUtil.writeFile(cacheKey, json);
			}
		} catch (Exception e) {
			json = null;
		}

		// An empty reply is not null, so it neither refreshes the cache nor triggers the fallback;
		// its parse then fails inside the try below and a SearchResult with nothing set is
		// returned. Null is returned only when neither the network nor the cache gave text.
		if (json == null) {
			// 无网络或请求数据失败时，读取缓存

			if (new File(cacheKey).isFile()) {
				json = NetworkUtil.readFile(cacheKey);
			}
			if (json == null) {
				return null;
			}
		}

		SearchResult result = new SearchResult();
		try {
			JSONObject list = new JSONObject(json);
			// response is fetched before resCode is read, so a reply without a response object
			// ends here and returns a SearchResult with no resCode.
			JSONObject response = list.getJSONObject("response");

			// resCode is read from the top level here, whereas the tone methods below read it from
			// inside response.
			String resCode = list.getString("resCode");
			result.setResCode(resCode);

			if (result.isSuccess()) {

				String resCounter = list.getString("resCounter");
				String resMsg = list.getString("resMsg");

				result.setResCounter(resCounter);
				result.setResMsg(resMsg);

				ArrayList<ChartItem> chartItems = new ArrayList<ChartItem>();
				JSONArray categoryInfoJsonArr = response
						.getJSONArray("categoryInfo");
				for (int i = 0; i < categoryInfoJsonArr.length(); i++) {
					// The per-item catch drops only the entry that failed, e.g. one entry missing
					// picUrl among eight still yields seven ChartItems.
					try {
						ChartItem chartItem = new ChartItem();

						JSONObject categoryInfo = categoryInfoJsonArr
								.getJSONObject(i);
						int slotId = categoryInfo.getInt("slotId");
						int ctid = categoryInfo.getInt("ctId");

						String name = categoryInfo.getString("ctName");
						String imgUrl = categoryInfo.getString("picUrl");

						chartItem.setName(name);
						chartItem.setImageUrl(imgUrl);

						int ctType = categoryInfo.getInt("ctgType");
						chartItem.setCtgType(ctType);
						chartItem.setSlotId(slotId);
						chartItem.setCtId(ctid);
						chartItems.add(chartItem);
					} catch (Exception e1) {
						// 跳过解析失败的分类项
					}
				}
				result.setChartItems(chartItems);
			}
		} catch (Exception e) {
			// A parse error outside the loop is logged and the partly filled result is still
			// returned rather than null.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取槽位推荐分类目
	 * 
	 * @param mContext
	 *            上下文
	 * @param httpheads
	 * @return SearchResult
	 */
	public SearchResult loadSlotRecommend(Context mContext, HashMap httpheads) {

		String url = null;// 传的参数

		// One fixed cache file holds the recommended-slot reply, unlike the per-index files of
		// loadClassifyRingtones.
		String cacheKey = mContext.getCacheDir() + "/RingtoneRecommendSlotData"
				+ ".data";

		// 槽位
		String slotparam = "?slot=1%202%203";

		String ctgDetailInfoUrl = UrlPrefs.getPrefs().getColorClassifyRingtoneUrl();
		// Same endpoint as loadClassifyRingtones, asking for slots 1, 2 and 3.
		url = ctgDetailInfoUrl + slotparam;

		// 请求音乐数据
		String json = null;
		try {
			json = HttpUtil
					.getRequestWithHeaders(url, httpheads);

			// 缓存文件
			if (json != null && json.length() > 0) {
				NetworkUtil.writeFile(cacheKey, json);
			}
		} catch (Exception e) {
			json = null;
		}

		if (json == null) {
			// 无网络或请求数据失败时，读取缓存
			if (new File(cacheKey).isFile()) {
				json = NetworkUtil.readFile(cacheKey);
			}
			if (json == null) {
				return null;
			}
		}

		SearchResult result = new SearchResult();

		try {
			JSONObject list = new JSONObject(json);
			JSONObject response = list.getJSONObject("response");

			String resCode = list.getString("resCode");
			result.setResCode(resCode);

			if (result.isSuccess()) {
				String resCounter = list.getString("resCounter");
				String resMsg = list.getString("resMsg");

				result.setResCounter(resCounter);
				result.setResMsg(resMsg);

				ArrayList<ChartItem> chartItems = new ArrayList<ChartItem>();
				JSONArray categoryInfoJsonArr = response
						.getJSONArray("categoryInfo");

				for (int i = 0; i < categoryInfoJsonArr.length(); i++) {
					try {
						ChartItem chartItem = new ChartItem();
						JSONObject categoryInfo = categoryInfoJsonArr
								.getJSONObject(i);

						int slotId = categoryInfo.getInt("slotId");
						int ctid = categoryInfo.getInt("ctId");
						int ctType = categoryInfo.getInt("ctgType");
						String name = categoryInfo.getString("ctName");
						String imgUrl = categoryInfo.getString("picUrl");

						chartItem.setName(name);
						chartItem.setImageUrl(imgUrl);
						chartItem.setCtgType(ctType);
						chartItem.setSlotId(slotId);
						chartItem.setCtId(ctid);
						// The ChartItem is added before bgInfo is read, so a failure in banner
						// parsing keeps the category but skips saving its banners.
						chartItems.add(chartItem);

						ExtraInfo extra = new ExtraInfo();
						ArrayList<ImageInfo> items = new ArrayList<ImageInfo>();
						String bgInfo = categoryInfo.getString("bgInfo");

						// bgInfo is read as text first so that an empty value or a JSON null (text
						// "null") leaves items empty instead of making getJSONArray throw.
						if (!TextUtils.isEmpty(bgInfo)
								&& !TextUtils.equals(bgInfo, "null")) {
							JSONArray channelBannerJsonArr = categoryInfo
									.getJSONArray("bgInfo");
							for (int j = 0; j < channelBannerJsonArr.length(); j++) {
								JSONObject channelBanner = channelBannerJsonArr
										.getJSONObject(j);

								String bannerImgUrl = channelBanner
										.getString("picUrl");
								ImageInfo imgInfo = new ImageInfo();
								imgInfo.setPicUrl(bannerImgUrl);
								imgInfo.setBannerId(channelBanner.getInt("bannerId"));
								imgInfo.setPosition(channelBanner.getInt("position"));
								imgInfo.setBehavId(channelBanner.getInt("behavid"));

								// behurl is optional; every other banner key is required, and a
								// missing one ends this category's banner handling.
								if (channelBanner.has("behurl")) {
									imgInfo.setBehUrl(channelBanner
											.getString("behurl"));
								}
								imgInfo.setGotoId(channelBanner.getInt("gotoId"));
								imgInfo.setBehName(channelBanner.getString("behName"));
								items.add(imgInfo);
							}
						}
						// Both branches save under <slotId>_banner.data, e.g. slot 2 gives
						// 2_banner.data; a slot without banners is saved with count 0 and null
						// images rather than skipped.
						if (items.size() > 0) {
							extra.setCount(items.size());
							extra.setImages(items);
							String cachekey = String.valueOf(slotId) + "_"
									+ "banner.data";

							// 将广告图片写入缓存
							NetworkUtil.saveObject(mContext, cachekey, extra);
						} else {
							extra.setCount(0);
							extra.setImages(null);
							String cachekey = String.valueOf(slotId) + "_"
									+ "banner.data";

							// 将广告图片写入缓存
							NetworkUtil.saveObject(mContext, cachekey, extra);
						}
					} catch (Exception e1) {
						// 跳过解析失败的分类项
					}
				}

				result.setChartItems(chartItems);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 修改默认彩铃
	 * 
	 * @param addHeads
	 * @param crbtId
	 * @return BaseModel
	 */
	public BaseModel loadCrbtDetail(Context mContext, HashMap addHeads,
			String crbtId) {
		BaseModel bm = null;

		// POSTs to the set-default URL with crbtId appended unencoded as a query value and with
		// the caller's headers.
		String url = UrlPrefs.getPrefs().getSetDefaultColorRingtoneUrl() + "?crbtId="
				+ crbtId;
		String json = null;
		try {
			json = HttpUtil.postFormRequest(url, addHeads, null);

		} catch (Exception e) {
			json = null;
		}
		// null is returned only when the request failed or gave null; a body that fails to parse
		// still returns a BaseModel holding whatever codes were set before the error.
		if (json != null) {
			bm = new BaseModel();
			JSONObject obj = null;
			try {
				JSONObject response = null;
				obj = new JSONObject(json);
				response = obj.getJSONObject("response");
				// Here resCode and resMsg come from inside response, not from the top level.
				String resCode = response.getString("resCode");
				String resMsg = response.getString("resMsg");
				bm.setResCode(resCode);
				bm.setResMsg(resMsg);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return bm;

	}

	/**
	 * 获取默认彩铃
	 * 
	 * @param addHeads
	 * @return RingtoneDetail
	 */
	public RingtoneDetail loadToneList(Context mContext, HashMap addHeads) {
		RingtoneDetail rd = null;

		String url = UrlPrefs.getPrefs().getDefaultColorRingtoneUrl();

		String json = null;
		try {
			// Any request exception becomes a null return, because a null json skips all parsing.
			json = HttpUtil.getRequestWithHeaders(url, addHeads);

		} catch (Exception e) {
			json = null;
		}
		if (json != null) {
			rd = new RingtoneDetail();
			try {
				JSONObject responseInfo = null;
				responseInfo = new JSONObject(json);
				JSONObject response = responseInfo.getJSONObject("response");

				String resCode = response.getString("resCode");
				String resMsg = response.getString("resMsg");

				rd.setResCode(resCode);
				rd.setResMsg(resMsg);

				if (rd.isSuccess()) {

					JSONArray categoryInfoJsonArr = response
							.getJSONArray("ToneInfo");
					// Every element writes into the same RingtoneDetail, so after the loop it
					// holds the last tone, e.g. three tones leave only the third; an empty array
					// leaves only the codes set.
					for (int i = 0; i < categoryInfoJsonArr.length(); i++) {

						JSONObject categoryInfo = categoryInfoJsonArr
								.getJSONObject(i);

						String singerName = categoryInfo
								.getString("singerName");
						String singerNameLetter = categoryInfo
								.getString("singerNameLetter");
						String toneId = categoryInfo.getString("toneID");
						String toneName = categoryInfo.getString("toneName");
						String toneNameLetter = categoryInfo
								.getString("toneNameLetter");
						String toneType = categoryInfo.getString("toneType");
						String toneValidDay = categoryInfo
								.getString("toneValidDay");
						rd.setSingerName(singerName);
						rd.setSingerNameLetter(singerNameLetter);
						rd.setToneId(toneId);
						rd.setToneName(toneName);
						rd.setToneNameLetter(toneNameLetter);
						rd.setToneType(toneType);
						rd.setToneValidDay(toneValidDay);

					}
				}
			} catch (Exception e) {
				// Parse errors are logged and the partly filled RingtoneDetail is still returned.
				e.printStackTrace();
			}
		}

		return rd;

	}

	/**
	 * 查询所有彩铃的分类
	 * 
	 * @param mContext
	 * @param addHeads
	 * @return CategoryResult
	 */
	public CategoryResult loadToneListWithPrice(Context mContext,
			HashMap addHeads) {
		CategoryResult cr = null;

		String url = UrlPrefs.getPrefs().getAllColorRingtoneUrl();

		String json = null;
		try {
			json = HttpUtil.getRequestWithHeaders(url, addHeads);

		} catch (Exception e) {
			json = null;
		}
		if (json != null) {
			try {
				JSONObject responseInfo = new JSONObject(json);
				JSONObject response = responseInfo.getJSONObject("response");

				String resCode = response.getString("resCode");
				String resMsg = response.getString("resMsg");

				// cr is created only after response, resCode and resMsg are read, and any later
				// exception resets it to null, so here a partial parse yields null rather than a
				// half-filled object.
				cr = new CategoryResult();
				cr.setResCode(resCode);
				cr.setResMsg(resMsg);

				if (cr.isSuccess()) {

					JSONArray categoryInfoJsonArr = response
							.getJSONArray("ToneInfo");
					ArrayList<RingtoneDetail> rds = new ArrayList<RingtoneDetail>();
					for (int i = 0; i < categoryInfoJsonArr.length(); i++) {
						RingtoneDetail rd = new RingtoneDetail();
						JSONObject categoryInfo = categoryInfoJsonArr
								.getJSONObject(i);
						String price = categoryInfo.getString("price");

						String singerName = categoryInfo
								.getString("singerName");
						String singerNameLetter = categoryInfo
								.getString("singerNameLetter");
						String toneId = categoryInfo.getString("toneID");
						String toneName = categoryInfo.getString("toneName");
						String tonePreListenAddress = categoryInfo
								.getString("tonePreListenAddress");
						String toneNameLetter = categoryInfo
								.getString("toneNameLetter");
						String toneType = categoryInfo.getString("toneType");
						String toneValidDay = categoryInfo
								.getString("toneValidDay");
						rd.setPrice(price);
						rd.setSingerName(singerName);
						rd.setSingerNameLetter(singerNameLetter);
						rd.setToneId(toneId);
						rd.setToneName(toneName);
						rd.setTonePreListenAddress(tonePreListenAddress);
						rd.setToneNameLetter(toneNameLetter);
						rd.setToneType(toneType);
						rd.setToneValidDay(toneValidDay);

						File file = new File(AppPaths.RINGTONE_DIR);

						if (!file.exists() || !file.isDirectory()) {
							file.mkdir();
						}

						// 获取缓存路径
						File resfile = StorageUtils.getCacheFile(file, toneName+"_"+toneId, "mp3");

						// The file is requested from StorageUtils with the name toneName + "_" +
						// toneId and extension "mp3", e.g. "Spring" and "600" give "Spring_600";
						// only its absolute path is stored.
						String path = resfile.getAbsolutePath();
						rd.setLocalPath(path);

						rds.add(rd);

					}
					cr.setRingtoneDetails(rds);

				}
			} catch (Exception e) {
				cr = null;
			}
		}

		return cr;

	}

	/**
	 * 删除彩铃的请求
	 * 
	 * @param crbtId
	 * @param context
	 * @return 接口返回的response内容，无内容时为null
	 * @throws JSONException
	 */
	public String fetchCrbtResponse(String crbtId, Context context)
			throws JSONException {
		String url = null;

		// 删除彩铃
		String ctgDetailInfoUrl = UrlPrefs.getPrefs().getDeleteRingtoneUrl();

		String param = "?crbtId=" + crbtId;

		url = ctgDetailInfoUrl + param;
		String resOut = null;

		// Sends a DELETE with DeviceInfo's common parameters; nothing here catches a failure
		// inside deleteRequest.
		resOut = HttpUtil.deleteRequest(
				url,
				DeviceInfo.getCommonParams(context),
				null);
		// The response member is returned as text only when the body is non-empty and response is
		// present and not JSON null (isNull covers both); a malformed body throws JSONException to
		// the caller.
		if (!TextUtils.isEmpty(resOut)) {
			JSONObject objectUp = new JSONObject(resOut);
			if (!objectUp
					.isNull("response")) {
				resOut = objectUp
						.getString("response");
				return resOut;
			}
		}

		return null;
	}

}
