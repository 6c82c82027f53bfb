/*
 * Fetches ringtone listings and pull messages from the server and maps the JSON replies into
 * ListPageInfo and TrackInfo models. Each listing method reads a top-level resCode and sets status
 * 1 only for "000000". It then copies resCounter as the total, re-parses the "response" text and
 * turns each musicInfo entry into a Ringtone. loadCtgMusic and fetchCtgMusic write each non-empty
 * reply to a per-category, per-page file in the app cache directory and read that file back when
 * the request fails; loadCachedCtgMusic reads the same file without any request. The class has no
 * fields, so calls share nothing but those cache files.
 */
package com.zaltatro.android.ringtone.data;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.HttpUtil;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.setting.StorageUtils;
import com.zaltatro.android.ringtone.model.ListPageInfo;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.model.TopicInfo;
import com.zaltatro.android.ringtone.model.TrackInfo;
import com.zaltatro.framework.component.prefs.UrlPrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐曲库网络数据，该类将网络访问的接口集中管理
 * 
 * 
 */
public class RingtoneMusicData {
	/**
	 * 按给定地址获取彩铃列表信息，结果含下一页信息
	 * 
	 * @param url
	 *            请求地址
	 * @return ListPageInfo 含此次访问的总页数,以及封装访问结果的列表信息
	 * @throws JSONException
	 */
	public ListPageInfo loadMusicByUrl(String url) throws IOException, JSONException {
		// Nothing here catches a failure of the request, so any exception it raises reaches the
		// caller and no cache is consulted; a null body skips parsing and the fresh ListPageInfo
		// is returned as is.
		String bytes = HttpUtil.getText(url);
		ListPageInfo result = new ListPageInfo();
		if (bytes != null) {
			JSONObject obj = new JSONObject(bytes);
			String resCode = obj.getString("resCode");
			// TextUtils.equals is null-safe; any code other than "000000" leaves status, cursor,
			// total and items unset on the returned result.
			if (TextUtils.equals(resCode, "000000")) {
				result.setStatus(1);
				// getString also accepts a numeric nextPage and stores its text, e.g. 2 becomes
				// "2"; a missing key throws JSONException.
				result.setCursor(obj.getString("nextPage"));
				// 此次访问的总页数
				int resCounter = obj.getInt("resCounter");
				result.setTotal(resCounter);

				// response is read as text and parsed again, so it may arrive as an object or as a
				// string holding one; a JSON null gives the text "null", which isEmpty does not
				// catch, and new JSONObject then throws JSONException.
				String objRes = obj.getString("response");
				if (!TextUtils.isEmpty(objRes)) {
					JSONObject res = new JSONObject(objRes);
					String mMusicInfoString = res.getString("musicInfo");

					// getString gives "null" for a JSON null musicInfo. The result then keeps its
					// status and total but has no ringtones.
					if (TextUtils.equals(mMusicInfoString, "null"))
						return result;

					// musicInfo must be an array at this point; any other non-null value makes
					// getJSONArray throw JSONException. The list is presized to the array length.
					JSONArray musicInfoList = res.getJSONArray("musicInfo");
					int length = musicInfoList.length();

					List<Ringtone> arrayList = new ArrayList<Ringtone>(length);
					for (int i = 0; i < length; i++) {

						JSONObject musicJson = musicInfoList.getJSONObject(i);
						Ringtone ringtone = new Ringtone();

						String ringId = musicJson.getString("ringId");
						ringtone.setId(ringId);

						String singerName = musicJson.getString("singerName");
						ringtone.setSinger(singerName);
						ringtone.setSize(1L);

						String ringName = musicJson.getString("ringName");
						// Only the song name is trimmed, e.g. " Song A " is stored as "Song A";
						// singer and the other texts are kept as sent.
						ringName = ringName.trim();
						ringtone.setSong(ringName);

						String ext = musicJson.getString("ext");
						ringtone.setExt(ext);

						// 时长为空时按0处理
						String duration = musicJson.getString("duration");
						// getString never returns null for a present key, so the real test is the
						// "null" text; anything else must be a plain integer, e.g. "30" gives 30,
						// while "30.5" makes parseInt throw an unchecked NumberFormatException
						// that leaves the method.
						if (duration != null && !duration.equals("null")) {
							ringtone.setDuration(Integer.parseInt(duration));
						} else {
							ringtone.setDuration(0);
						}

						String url1 = musicJson.getString("url");
						ringtone.setUrl(url1);
						// Quality 64 and size 1 are fixed for every item and not taken from
						// the response.
						ringtone.setQuality(64);

						// getInt accepts a number or numeric text; a missing or non-numeric
						// playtimes, type or other required key throws JSONException and ends the
						// whole page, not just this item.
						int playtimes = musicJson.getInt("playtimes");
						ringtone.setPlayTimes(playtimes);

						int type = musicJson.getInt("type");
						ringtone.setType(type);

						String price = musicJson.getString("price");
						ringtone.setPrice(price);

						String crbtValidity = musicJson
								.getString("crbtValidity");
						ringtone.setCrbtValidity(crbtValidity);

						arrayList.add(ringtone);
					}

					// Items are set only when musicInfo holds an array, so a result can carry
					// status 1 with no item list.
					result.setItems(arrayList);
				}
			}
		}
		return result;
	}

	/**
	 * 获取彩铃所在分类的列表信息
	 * 
	 * @param ctgtype
	 *            彩铃所在分类的类型
	 * @param ctgId
	 *            彩铃所在分类的ID
	 * @param pageindex
	 *            页面的索引
	 * @param pagenumber
	 * 
	 * @return ListPageInfo 含此次访问的总页数,以及封装访问结果的列表信息
	 * @throws JSONException
	 */
	public ListPageInfo loadCtgMusic(Context mContext, String ctgtype,
			int ctgId, int pageindex, int pagenumber) throws IOException, JSONException {
		// Unlike loadMusicByUrl, request and cache-write failures are absorbed here and the cached
		// copy of the same page is used instead.
		ListPageInfo result = new ListPageInfo();

		String url = null;
		String cacheKey = null;

		String ctgDetailInfoUrl = UrlPrefs.getPrefs().getSlotContentUrl()
				+ "ctgdetails?";

		// Arguments are joined as given, e.g. ctgId 12, type "1", page 3 and size 20 give
		// ctid=12&t=1&p=3&pn=20 after the slot content base URL and "ctgdetails?".
		String param = "ctid=" + ctgId + "&t=" + ctgtype + "&p=" + pageindex
				+ "&pn=" + pagenumber;

		url = ctgDetailInfoUrl + param;

		// The file name depends only on category id and page index, e.g. 12 and 3 give
		// <cacheDir>/ctid_12_3_.data; fetchCtgMusic and loadCachedCtgMusic build the same name, so
		// one file per page is shared whatever ctgtype or page size was asked for.
		cacheKey = mContext.getCacheDir() + "/ctid_" + ctgId + "_" + pageindex
				+ "_" + ".data";
		// 请求音乐数据
		String bytes = null;
		// The catch takes every exception, including one from writeFile after a good download, and
		// then drops the downloaded text so the code below reads the cache instead.
		try {
			bytes = HttpUtil.getText(url);

			// 缓存文件
			if (bytes != null && bytes.length() > 0) {
				NetworkUtil.writeFile(cacheKey, bytes);
			}
		} catch (Exception e) {
			bytes = null;
		}

		// Status 0 marks the three ways no data could be had: no cache file, an unreadable one or
		// an empty one.
		if (bytes == null) {
			// 无网络或请求数据失败时，读取缓存

			if (!new File(cacheKey).isFile()) {
				// 无缓存文件
				result.setStatus(0);
				return result;
			}
			bytes = NetworkUtil.readFile(cacheKey);
			if (bytes == null) {
				result.setStatus(0);
				return result;
			} else {
				if (bytes.length() <= 0) {
					result.setStatus(0);
					return result;
				}
			}
		}

		// Cached text is parsed exactly like fresh text, so a cached reply with a non-success
		// resCode returns a result whose status is never set.
		JSONObject obj = new JSONObject(bytes);
		String resCode = obj.getString("resCode");
		if (TextUtils.equals(resCode, "000000")) {
			result.setStatus(1);
			// 此次访问的总页数
			int resCounter = obj.getInt("resCounter");
			result.setTotal(resCounter);

			String objRes = obj.getString("response");
			if (!TextUtils.isEmpty(objRes)) {
				JSONObject res = new JSONObject(objRes);
				String mMusicInfoString = res.getString("musicInfo");

				// An empty musicInfo text also ends parsing early here, with status 1 and the
				// total already set.
				if (TextUtils.isEmpty(mMusicInfoString)
						|| TextUtils.equals(mMusicInfoString, "null"))
					return result;

				JSONArray musicInfoList = res.getJSONArray("musicInfo");
				int length = musicInfoList.length();

				List<Ringtone> arrayList = new ArrayList<Ringtone>(length);
				for (int i = 0; i < length; i++) {

					JSONObject musicJson = musicInfoList.getJSONObject(i);
					Ringtone ringtone = new Ringtone();

					String ringId = musicJson.getString("ringId");
					ringtone.setId(ringId);

					String singerName = musicJson.getString("singerName");
					ringtone.setSinger(singerName);
					ringtone.setSize(1L);

					String ringName = musicJson.getString("ringName");
					ringName = ringName.trim();
					ringtone.setSong(ringName);

					String ext = musicJson.getString("ext");
					ringtone.setExt(ext);

					// Duration must be numeric here: a JSON null duration throws JSONException,
					// unlike the "null" handling in loadMusicByUrl and fetchCtgMusic.
					int duration = musicJson.getInt("duration");
					ringtone.setDuration(duration);

					int hotOrNew = musicJson.getInt("hotOrNew");
					ringtone.setHotOrNew(hotOrNew);

					String url1 = musicJson.getString("url");
					ringtone.setUrl(url1);
					ringtone.setQuality(64);

					int playtimes = musicJson.getInt("playtimes");
					ringtone.setPlayTimes(playtimes);

					int type = musicJson.getInt("type");
					ringtone.setType(type);

					String price = musicJson.getString("price");
					ringtone.setPrice(price);

					String crbtValidity = musicJson
							.getString("crbtValidity");
					ringtone.setCrbtValidity(crbtValidity);

					// The folder check runs once per item; File.mkdir creates only the final level
					// of the path.
					File file = new File(AppPaths.RINGTONE_DIR);

					if (!file.exists() || !file.isDirectory()) {
						file.mkdir();
					}

					// 获取缓存路径
					File resfile = StorageUtils.getRingtoneFile(file, ringtone);

					// Only the absolute path is stored on the ringtone; nothing in this method
					// writes to that file.
					String LocalUrl = resfile.getAbsolutePath();

					ringtone.setPath(LocalUrl);

					arrayList.add(ringtone);
				}

				result.setItems(arrayList);
			}
		}
		return result;
	}

	/**
	 * 获取缓存的彩铃所在分类的列表信息
	 * 
	 * @param ctgId
	 *            彩铃所在分类的ID
	 * @param pageindex
	 *            页面的索引
	 * 
	 * @return ListPageInfo 含此次访问的总页数,以及封装访问结果的列表信息
	 * @throws JSONException
	 */
	public ListPageInfo loadCachedCtgMusic(Context mContext, int ctgId,
			int pageindex) throws IOException, JSONException {

		// Reads only the file written by loadCtgMusic or fetchCtgMusic for this category and page;
		// no request is made.
		ListPageInfo result = new ListPageInfo();
		String cacheKey = mContext.getCacheDir() + "/ctid_" + ctgId + "_"
				+ pageindex + "_" + ".data";

		String bytes = null;
		if (new File(cacheKey).isFile()) {
			bytes = NetworkUtil.readFile(cacheKey);
			// isEmpty covers both a null read and an empty file, and either gives status 0.
			if (TextUtils.isEmpty(bytes)) {
				result.setStatus(0);
				return result;
			}

			JSONObject obj = new JSONObject(bytes);
			String resCode = obj.getString("resCode");
			if (TextUtils.equals(resCode, "000000")) {
				result.setStatus(1);
				// 此次访问的总页数
				int resCounter = obj.getInt("resCounter");
				result.setTotal(resCounter);

				String objRes = obj.getString("response");
				if (!TextUtils.isEmpty(objRes)) {
					JSONObject res = new JSONObject(objRes);

					// musicInfo is taken directly as an array, so a cached reply whose musicInfo
					// is JSON null throws JSONException to the caller rather than returning an
					// empty page.
					JSONArray musicInfoList = res.getJSONArray("musicInfo");
					int length = musicInfoList.length();

					List<Ringtone> arrayList = new ArrayList<Ringtone>(length);
					for (int i = 0; i < length; i++) {

						JSONObject musicJson = musicInfoList.getJSONObject(i);
						Ringtone ringtone = new Ringtone();

						String ringId = musicJson.getString("ringId");
						ringtone.setId(ringId);

						String singerName = musicJson.getString("singerName");
						ringtone.setSinger(singerName);
						ringtone.setSize(1L);

						String ringName = musicJson.getString("ringName");
						ringName = ringName.trim();
						ringtone.setSong(ringName);

						String ext = musicJson.getString("ext");
						ringtone.setExt(ext);

						int duration = musicJson.getInt("duration");
						ringtone.setDuration(duration);

						int hotOrNew = musicJson.getInt("hotOrNew");
						ringtone.setHotOrNew(hotOrNew);

						String url1 = musicJson.getString("url");
						ringtone.setUrl(url1);
						ringtone.setQuality(64);

						int playtimes = musicJson.getInt("playtimes");
						ringtone.setPlayTimes(playtimes);

						int type = musicJson.getInt("type");
						ringtone.setType(type);

						String price = musicJson.getString("price");
						ringtone.setPrice(price);

						String crbtValidity = musicJson
								.getString("crbtValidity");
						ringtone.setCrbtValidity(crbtValidity);

						File file = new File(AppPaths.RINGTONE_DIR);

						if (!file.exists() || !file.isDirectory()) {
							file.mkdir();
						}

						// 获取缓存路径
						File resfile = StorageUtils.getLocalRingtoneFile(file, ringtone);

						String LocalUrl = resfile.getAbsolutePath();

						ringtone.setPath(LocalUrl);

						arrayList.add(ringtone);
					}

					result.setItems(arrayList);

				}
			}
		} else {
			// Status 0 here means no cache file exists for this category and page.
			result.setStatus(0);
		}
		return result;

	}

	/**
	 * 获取彩铃所在分类的列表信息,时长为空时按0处理
	 * 
	 * @param ctgtype
	 *            彩铃所在分类的类型
	 * @param ctgId
	 *            彩铃所在分类的ID
	 * @param pageindex
	 *            页面的索引
	 * @param pageCount
	 * 
	 * @return ListPageInfo 含此次访问的总页数,以及封装访问结果的列表信息
	 * @throws JSONException
	 */
	public ListPageInfo fetchCtgMusic(Context mContext, String ctgtype,
			int ctgId, int pageindex, int pageCount) throws IOException, JSONException {
	    
		// Same request, cache file and fallback as loadCtgMusic; a JSON null duration becomes 0
		// here instead of throwing.
		ListPageInfo result = new ListPageInfo();

		String url = null;
		String cacheKey = null;

		String ctgDetailInfoUrl = UrlPrefs.getPrefs().getSlotContentUrl()
				+ "ctgdetails?";

		String param = "ctid=" + ctgId + "&t=" + ctgtype + "&p=" + pageindex
				+ "&pn=" + pageCount;

		url = ctgDetailInfoUrl + param;

		cacheKey = mContext.getCacheDir() + "/ctid_" + ctgId + "_" + pageindex
				+ "_" + ".data";
		// 请求音乐数据
		String bytes = null;
		try {
			bytes = HttpUtil.getText(url);

			// 缓存文件
			if (bytes != null && bytes.length() > 0) {
				NetworkUtil.writeFile(cacheKey, bytes);
			}
		} catch (Exception e) {
			bytes = null;
		}

		if (bytes == null) {
			// 无网络或请求数据失败时，读取缓存

			if (!new File(cacheKey).isFile()) {
				// 无缓存文件
				result.setStatus(0);
				return result;
			}
			bytes = NetworkUtil.readFile(cacheKey);
			if (bytes == null) {
				result.setStatus(0);
				return result;
			} else {
				if (bytes.length() <= 0) {
					result.setStatus(0);
					return result;
				}
			}
		}

		JSONObject obj = new JSONObject(bytes);
		String resCode = obj.getString("resCode");
		if (TextUtils.equals(resCode, "000000")) {
			result.setStatus(1);
			// 此次访问的总页数
			int resCounter = obj.getInt("resCounter");
			result.setTotal(resCounter);

			String objRes = obj.getString("response");
			if (!TextUtils.isEmpty(objRes)) {
				JSONObject res = new JSONObject(objRes);
				String mMusicInfoString = res.getString("musicInfo");

				if (TextUtils.equals(mMusicInfoString, "null"))
					return result;

				JSONArray musicInfoList = res.getJSONArray("musicInfo");
				int length = musicInfoList.length();

				List<Ringtone> arrayList = new ArrayList<Ringtone>(length);
				for (int i = 0; i < length; i++) {

					JSONObject musicJson = musicInfoList.getJSONObject(i);
					Ringtone ringtone = new Ringtone();

					String ringId = musicJson.getString("ringId");
					ringtone.setId(ringId);

					String singerName = musicJson.getString("singerName");
					ringtone.setSinger(singerName);
					ringtone.setSize(1L);

					String ringName = musicJson.getString("ringName");
					ringName = ringName.trim();
					ringtone.setSong(ringName);

					String ext = musicJson.getString("ext");
					ringtone.setExt(ext);
					String duration = musicJson.getString("duration");

					int hotOrNew = musicJson.getInt("hotOrNew");
					ringtone.setHotOrNew(hotOrNew);

					// e.g. "45" gives 45 and a JSON null gives the text "null" and so 0;
					// non-integer text throws NumberFormatException out of the method.
					if (duration != null && !duration.equals("null")) {
						int dint = Integer.parseInt(duration);
						ringtone.setDuration(dint);
					} else {
						ringtone.setDuration(0);
					}

					String url1 = musicJson.getString("url");
					ringtone.setUrl(url1);
					ringtone.setQuality(64);

					int playtimes = musicJson.getInt("playtimes");
					ringtone.setPlayTimes(playtimes);

					int type = musicJson.getInt("type");
					ringtone.setType(type);

					String price = musicJson.getString("price");
					ringtone.setPrice(price);

					String crbtValidity = musicJson
							.getString("crbtValidity");
					ringtone.setCrbtValidity(crbtValidity);

					File file = new File(AppPaths.RINGTONE_DIR);

					if (!file.exists() || !file.isDirectory()) {
						file.mkdir();
					}

					// 获取缓存路径
					File resfile = StorageUtils.getRingtoneFile(file, ringtone);

					String LocalUrl = resfile.getAbsolutePath();

					ringtone.setPath(LocalUrl);

					arrayList.add(ringtone);
				}
				result.setItems(arrayList);
			}
		}
		return result;
	}

	/**
	 * 
	 * @param mContext
	 * @param ringversion
	 *            公共彩铃版本
	 * @param ringpage
	 *            列表请求页数
	 * @param slot1
	 *            首页彩铃分类槽位版本
	 * @param slot2
	 *            首页彩铃分类槽位版本
	 * @param slot3
	 *            首页彩铃分类槽位版本
	 * @return
	 * @throws JSONException
	 */
	public TrackInfo loadPullMsg(Context mContext, String ringversion,
			String ringpage, String slot1, String slot2, String slot3)
			throws IOException, JSONException {
		// Sends the given message version, ring page and three slot versions as query values and
		// maps the reply's pullmsgInfo into a TrackInfo.
		TrackInfo trackInfo = new TrackInfo();

		String mPullmsg = null;
		String url = null;

		String ctgDetailInfoUrl = UrlPrefs.getPrefs().getPollUrl() + "ring/pullmsg?";

		// Values are joined without URL encoding, e.g. version "5", page "1" and slots "a", "b",
		// "c" give msgversion=5&ringpage=1&slot1=a&slot2=b&slot3=c.
		String param = "msgversion=" + ringversion + "&ringpage=" + ringpage
				+ "&slot1=" + slot1 + "&slot2=" + slot2 + "&slot3=" + slot3;

		url = ctgDetailInfoUrl + param;

		// 请求数据
		String bytes = null;

		// Request failures are not caught here and reach the caller.
		bytes = HttpUtil.getText(url);

		// Only a null or empty body returns null; a reply whose response or pullmsgInfo is empty
		// text returns a TrackInfo with no fields set.
		if (!TextUtils.isEmpty(bytes)) {
			JSONObject object = new JSONObject(bytes);

			String response = object.getString("response");
			if (!TextUtils.isEmpty(response)) {
				object = new JSONObject(response);
				mPullmsg = object.getString("pullmsgInfo");
				if (!TextUtils.isEmpty(mPullmsg)) {
					object = new JSONObject(mPullmsg);

					trackInfo.setRecordCount(object.getInt("recordcount"));
					String msgversion = object
							.getString("msgversion");
					String ringPage = object.getString("ringpage");
					trackInfo.setMsgVersion(msgversion);
					trackInfo.setRingPage(ringPage);
					String slot1Version = object.getString("slot1");
					String slot2Version = object.getString("slot2");
					String slot3Version = object.getString("slot3");

					trackInfo.setSlot1(slot1Version);
					trackInfo.setSlot2(slot2Version);
					trackInfo.setSlot3(slot3Version);
					// Topics are parsed only when recordcount is above 0; otherwise the pullmsg
					// key is never read and may be absent. The loop is bounded by the array size,
					// not by recordcount.
					if (trackInfo.getRecordCount() > 0) {

						List<TopicInfo> items = new ArrayList<TopicInfo>();
						// pullmsg is read as text and parsed again, so it may be a real array or a
						// string holding one.
						JSONArray array = new JSONArray(
								object.getString("pullmsg"));

						for (int i = 0; i < array.length(); i++) {
							JSONObject topicObject = array
									.getJSONObject(i);
							TopicInfo topic = new TopicInfo();
							topic.setMsgId(topicObject.getInt("msgid"));
							topic.setMsgType(topicObject.getInt("msgtype"));
							topic.setDisplay(topicObject.getString("display"));

							topic.setTitle(topicObject.getString("title"));
							topic.setContent(topicObject.getString("content"));
							topic.setTopicTitle(topicObject
									.getString("topictitle"));
							topic.setTopicPhotoUrl(topicObject
									.getString("topicphotourl"));
							items.add(topic);

						}
						trackInfo.setTopics(items);
					}

				}

			}
		} else {
			trackInfo = null;
		}

		return trackInfo;
	}

}
