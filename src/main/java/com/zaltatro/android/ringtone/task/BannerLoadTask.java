package com.zaltatro.android.ringtone.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.android.common.async.BackgroundTask;
import com.zaltatro.android.ringtone.data.RingtoneApi;
import com.zaltatro.android.ringtone.model.ExtraInfo;
import com.zaltatro.android.ringtone.setting.Logger;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.widget.XXListView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * The Class BannerLoadTask.
 */
public class BannerLoadTask extends BackgroundTask{

	/** The bannerFile. */
	public static String bannerFile = "banner.data"; 
	
	/** The bannerSuccessFile. */
	public static String bannerSuccessFile = "banner_success.data";
	
	/** The typeLocal. */
	public static int typeLocal=1;
	
	/** The typeNetwork. */
	public static int typeNetwork=2;
	
	/** The items. */
	private ArrayList items = new ArrayList();
	
	/** The timeout. */
	private int timeout = 3000;
	
	/** The slot id. */
	private int slotId=1;
	
	/** The context. */
	private Activity activity;
	
	/** The listview. */
	private XXListView listView;
	
	/** The handler. */
	private Handler handler;
	
	/** The source, typeLocal or typeNetwork. */
	private int source;
	
	/** The container. */
	private RelativeLayout container;
	
	/**
	 * Instantiates a new banner load task.
	 *
	 * @param container the container
	 * @param activity the activity
	 * @param listView the list view
	 * @param handler the handler
	 * @param source typeLocal or typeNetwork
	 * @param slotId the slot id
	 */
	public BannerLoadTask(RelativeLayout container, Activity activity, XXListView listView, Handler handler, int source, int slotId)
	{
		this.container = container;
		this.activity = activity;
		this.listView = listView;
		this.handler = handler;
		this.source=source;
		this.slotId=slotId;
	}
	
	/* (non-Javadoc)
	 * @see com.zaltatro.android.common.async.BackgroundTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// The params must be a String array; loadBanner does not read their values.
		return this.loadBanner((String[]) params);
	}
	
	/**
	 * Load banner.
	 *
	 * @param params the params
	 * @return the extra info
	 */
	protected ExtraInfo loadBanner(String... params) {
		ExtraInfo info=null;
		
		// When offline, the cached banner is returned without a network call. For example, slot 2
		// reads "2_banner.data".
		if(!NetworkUtil.isNetworkAvailable(activity)){
			info = (ExtraInfo) NetworkUtil.readObject(activity, slotId+"_"+bannerFile);
			return info;
		}
		
		Logger.log("test","doInBackground");
		try {
			RingtoneApi api = new RingtoneApi();
			info = api.getBanners(activity, String.valueOf(slotId));
			
			// A successful fetch is also stored under the success file name. That file is never
			// read here.
			NetworkUtil.saveObject(activity, slotId+"_"+bannerSuccessFile,info);
		}catch (ConnectTimeoutException e) {
			e.printStackTrace();
			Logger.log("test","Timeou异常");
			// On a timeout or IO error, the last cached banner is shown instead.
			info = (ExtraInfo) NetworkUtil.readObject(activity, slotId+"_"+bannerFile);
		} catch (IOException e) {
			e.printStackTrace();
			Logger.log("test","IO异常");
			info = (ExtraInfo) NetworkUtil.readObject(activity, slotId+"_"+bannerFile);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.log("test","JS异常");
			// A JSON error clears the cache by saving null. The result stays null, so showBanner
			// hides the banner.
			NetworkUtil.saveObject(activity, slotId+"_"+bannerFile,null);
		}
		
		return info;
	}

	/* (non-Javadoc)
	 * @see com.zaltatro.android.common.async.BackgroundTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Object result) {
		this.showBanner((ExtraInfo)result);
	}
	
	/**
	 * Show banner.
	 *
	 * @param result the result
	 */
	protected void showBanner(ExtraInfo result){
		// A null or empty result hides every child of the container.
		if(result == null ||result.getCount() <=0 ){
			for (int i = 0; i < container.getChildCount(); i++) {
				final View child  = container.getChildAt(i);
				child.setVisibility(View.GONE);
			}
		}else{
			// Only non-empty results replace the cache that offline and failed loads read from.
			NetworkUtil.saveObject(activity, slotId+"_"+bannerFile, result);
			
			if(result.getPayload() == null){
			    	int childCount2 = container.getChildCount();
					for (int i = 0; i < childCount2; i++) {
						final View child  = container.getChildAt(i);
						child.setVisibility(View.GONE);
					}
					// This path returns before super.onPostExecute is called.
					return;
			}else{
				// The handler receives message 519 with the banner in obj and the source in
				// arg1.
				Message message= handler.obtainMessage();
				message.obj = result;
		        message.arg1=source;
		        message.what = 519;
		        handler.sendMessage(message);
			}
		}
		
		super.onPostExecute(result);
	}
	
	/* (non-Javadoc)
	 * @see com.zaltatro.android.common.async.BackgroundTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
}
