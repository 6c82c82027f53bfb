/*
 * Talks to the ringtone server over HTTP and turns its JSON replies into model objects. Base URLs
 * come from UrlPrefs, requests go through HttpUtil, and reply text is parsed with org.json.
 * getBanners reads the banners of one slot into an ExtraInfo. getPackRingtones reads one page of
 * ringtone packs, and each pack's phone, SMS and alarm entries pass through parseRingtone, which
 * also gives every ringtone a local file path under AppPaths.ringtoneDir. Network and parse
 * failures reach the caller as IOException or JSONException.
 */
package com.zaltatro.android.ringtone.data;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.model.ExtraInfo;
import com.zaltatro.android.ringtone.model.ImageInfo;
import com.zaltatro.android.ringtone.model.PackRingtone;
import com.zaltatro.android.ringtone.model.PageResult;
import com.zaltatro.android.ringtone.model.Ringtone;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.HttpUtil;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.setting.StorageUtils;
import com.zaltatro.framework.component.prefs.UrlPrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingtoneApi{

    /**
     * Posts to the play URL with the ring id and t=0 as query parameters. The reply body is not
     * read: any non-null result gives 0 and a null result gives -1.
     */
    public int pingRingtone(Context context, String ringId) throws IOException, JSONException {
        String url = UrlPrefs.getPrefs().getRingtonePlayUrl()+"?ringId="+ringId+"&t=0";
        String result = HttpUtil.postRequest(url);
        if(result != null)
            return 0;
        else
            return -1;
    }

    /**
     * Builds a Ringtone from one JSON object string. ringId, url, singerName, ringName and ext are
     * required, and getString throws JSONException if one is missing. playtimes and duration are
     * optional. Each call also makes sure the ringtone directory exists.
     */
    private Ringtone parseRingtone(String jsonString) throws JSONException {

        Ringtone ringtone = new Ringtone();
        // A null string gives null, even though a Ringtone was already created.
        if (jsonString == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(jsonString);

        ringtone.setId(jsonObject.getString("ringId"));

        ringtone.setUrl(jsonObject.getString("url"));
        ringtone.setSinger(jsonObject.getString("singerName"));
        // Size, quality and play count are fixed values (1, 64 and 1) here, not read from the
        // JSON.
        ringtone.setSize(1L);
        if(jsonObject.has("playtimes"))
            ringtone.setPlayTimes(jsonObject.getLong("playtimes"));
        ringtone.setSong(jsonObject.getString("ringName").trim());
        ringtone.setExt(jsonObject.getString("ext"));
        // A duration that cannot be read as an int is set to 100. A missing duration leaves
        // it unset.
        if(jsonObject.has("duration")){
            try{
                ringtone.setDuration(jsonObject.getInt("duration"));
            }catch(Exception e){
                ringtone.setDuration(100);
            }
        }
        ringtone.setQuality(64);
        ringtone.setPlayCount(1);
        File dir = new File(AppPaths.ringtoneDir);
        // mkdirs creates any missing parent directories. Its result is not checked, so a failure
        // only shows up later when the file is used.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        // This runs after all the setters above, so prepareRingtoneFile is given the fully
        // populated ringtone. The returned file's absolute path is stored through setPath.
        File file = StorageUtils.prepareRingtoneFile(dir, ringtone);
        ringtone.setPath(file.getAbsolutePath());

        return ringtone;
    }

    /**
     * Fetches the banners for one slot. An empty or null reply returns a new, unfilled ExtraInfo.
     * Otherwise resCounter, resCode and resMsg are copied, and count stays 0 unless banners are
     * parsed.
     */
    public ExtraInfo getBanners(Context context, String corpusType) throws IOException, JSONException {
        ExtraInfo extraInfo = new ExtraInfo();

        List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
        String url = UrlPrefs.getPrefs().getSlotInfoUrl();
        // For example, a corpusType of "7" requests the slot info URL followed by
        // "ctgsearch?slot=7".
        String path = url + "ctgsearch?slot="+corpusType;
        Logger.log("test", path);
        String result = HttpUtil.getText(path);
        if(result != null && result.length() > 0){
            JSONObject joResult = new JSONObject(result);

            extraInfo.setResCounter(joResult.getInt("resCounter"));
            extraInfo.setResCode(joResult.getString("resCode"));
            extraInfo.setResMsg(joResult.getString("resMsg"));
            extraInfo.setCount(0);

            String response = joResult.getString("response");

            if(!TextUtils.isEmpty(response)){
                JSONObject joResponse = new JSONObject(response);
                // getString throws if categoryInfo is absent, so this check rejects only an empty
                // value. Only the first category in the array is read.
                if(!TextUtils.isEmpty(joResponse.getString("categoryInfo"))){
                    JSONArray jsonArray = joResponse.getJSONArray("categoryInfo");
                    JSONObject jsonObject = jsonArray.getJSONObject((0));
                    JSONArray bgInfo = jsonObject.getJSONArray("bgInfo");
                    for (int i = 0; i < bgInfo.length(); i++) {
                        JSONObject item = bgInfo.getJSONObject(i);
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setPicUrl(item.getString("picUrl"));
                        imageInfo.setBannerId(item.getInt("bannerId"));
                        imageInfo.setPosition(item.getInt("position"));
                        imageInfo.setBehavId(item.getInt("behavid"));
                        // behurl is optional. Every other banner field is required, and getInt or
                        // getString throws JSONException if one is missing.
                        if(item.has("behurl"))
                            imageInfo.setBehUrl(item.getString("behurl"));
                        imageInfo.setGotoId(item.getInt("gotoId"));
                        imageInfo.setTitle(item.getString("behName"));
                        imageInfos.add(imageInfo);
                    }
                    extraInfo.setCount(bgInfo.length());
                    extraInfo.setPayload(imageInfos);
                }
            }
        }else
            return extraInfo;
        return extraInfo;
    }
    /**
     * Loads one page of ringtone packs. It is synchronized on this RingtoneApi, so concurrent
     * callers run one at a time. A null reply, any resCode other than "000000", an empty response
     * or an empty suiteInfo all return a PageResult with no items set.
     */
    public synchronized PageResult getPackRingtones(Context context, int page, int pageSize, int category, String type) throws IOException, JSONException {

        PageResult<PackRingtone> pageInfo = new PageResult<PackRingtone>();

        String url = UrlPrefs.getPrefs().getSlotContentUrl();
        // For example, category 5, type "a", page 2 and pageSize 20 append
        // "ctgdetails?ctid=5&t=a&p=2&pn=20" to the slot content URL.
        String path = url + "ctgdetails?ctid="+category+"&t="+type+"&p="+page+"&pn="+pageSize;
        Logger.log("url", path);
        String result = HttpUtil.getText(path);

        if(result != null){
            JSONObject joResult = new JSONObject(result);
            String resCode = joResult.getString("resCode");

            if(TextUtils.equals(resCode, "000000")){
                pageInfo.setPageIndex(1);

                pageInfo.setCount(joResult.getInt("resCounter"));

                String response = joResult.getString("response");

                if(!TextUtils.isEmpty(response)){
                    JSONObject joResponse = new JSONObject(response);
                    String suiteInfo = joResponse.getString("suiteInfo");
                    // With org.json, getString on a JSON null yields the text "null", so that
                    // value is treated like an empty list.
                    if(!TextUtils.isEmpty(suiteInfo) && !TextUtils.equals(suiteInfo, "null")){
                        JSONArray jsonArray = joResponse.getJSONArray("suiteInfo");
                        int count = jsonArray.length();
                        List<PackRingtone> packRingtones = new ArrayList<PackRingtone>(count);
                        for (int i = 0; i < count; i++) {
                            PackRingtone packRingtone = new PackRingtone();
                            List<Ringtone> ringtones = new ArrayList<Ringtone>();
                            JSONObject item = jsonArray.getJSONObject(i);
                            packRingtone.setPackRingtoneId(item.getInt("suiteId"));
                            packRingtone.setTitle(item.getString("suiteName"));
                            packRingtone.setMemo(item.getString("remarks").trim());

                            if(item.has("playtimes"))
                                packRingtone.setOrderTimes(item.getInt("playtimes"));
                            if(item.has("hotOrNew"))
                                packRingtone.setHotOrNew(item.getInt("hotOrNew"));
                            // The slot id is fixed at -1. The ct id carries the category id passed in.
                            packRingtone.setSlotId(-1);
                            packRingtone.setCtId(category);
                            // Each of the three ring fields is a nested JSON string. parseRingtone
                            // parses it and gives each ringtone its own local file path.
                            packRingtone.setPhoneRingtone(parseRingtone(item.getString("phonering")));
                            packRingtone.setSmsRingtone(parseRingtone(item.getString("smsring")));
                            packRingtone.setAlarmRingtone(parseRingtone(item.getString("alarmring")));
                            packRingtones.add(packRingtone);
                        }
                        pageInfo.setItems(packRingtones);
                        return pageInfo;
                    }
                }
            }
        }
        return pageInfo;
    }
}
