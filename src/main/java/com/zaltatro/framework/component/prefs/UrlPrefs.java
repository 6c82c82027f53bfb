package com.zaltatro.framework.component.prefs;

import android.content.Context;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.setting.Logger;

import com.zaltatro.android.ringtone.R;

/**
 * Server URL lookup backed by its own preferences file, created once as a singleton named after
 * the package plus a fixed suffix. Each getter reads one key; when no value is saved it falls back
 * to a string resource, using the test resource when Logger.isDebug() is true and the release
 * resource otherwise. A value saved under the key overrides both resources.
 */
public class UrlPrefs extends PrefsStore 
{
	 private  static UrlPrefs instance;
	 /**
	  * Kept here because PrefsStore's context is private, and the getters need it to load fallback
	  * resources.
	  */
	 private Context context;
	 
	    public UrlPrefs(Context context, String prefsName)
	    {
	        super(context, prefsName);
	        this.context = context;
	    }
	    
	  
	    
	    /**
	     * Synchronized, so concurrent first calls create a single instance, which then lasts for
	     * the process.
	     */
	    public static synchronized UrlPrefs getPrefs()
	    {
	    	if (instance == null)
	        {
	            Context localContext = MyApplication.getInstance();
	           
	            String str = localContext.getPackageName() + "url";
	            instance = new UrlPrefs(localContext, str);  
	        }
	        return instance;
	    }
	    
	    /**
	     * Debug and release share the key classify_Search, so a saved value is returned in both
	     * modes; with nothing saved, a debug build gets classify_search_test.
	     */
	    public String getSearchUrl(){
	   	  return 
	   		 Logger.isDebug() ?
				this.getString("classify_Search", context.getString(R.string.classify_search_test)) :
				this.getString("classify_Search", context.getString(R.string.classify_search_url));
	   	  }
		   
	   public String getPollUrl(){
	   	  return 
	   		 Logger.isDebug() ?
				this.getString("poll_url", context.getString(R.string.poll_url_test)) :
				this.getString("poll_url", context.getString(R.string.poll_url));
	   }
		
	   /**
	    * Keys must match whatever saves overrides through putString. Renaming a key leaves saved
	    * values unread.
	    */
	   public String getRingtonePlayUrl(){
	   	  return 
	   		 Logger.isDebug() ?
				this.getString("ringtone_play", context.getString(R.string.ringtone_play_test)) :
				this.getString("ringtone_play", context.getString(R.string.ringtone_play_url));
	   }
	   
	   
		   
		   
	   /**
		 * 分类信息
		 */
	   public String getSlotInfoUrl(){
		   // The default resource string is resolved even when a saved value exists, because
		   // arguments are evaluated before getString runs.
		   return Logger.isDebug()  ?
					this.getString("slot_info", context.getString(R.string.slot_info_test)) : 
					this.getString("slot_info", context.getString(R.string.slot_info));
	   }
	  
	   /**
		  * 一个分类所包含的内容
		  */
	   public String getSlotContentUrl(){
		   return Logger.isDebug()  ?
					this.getString("slot_content", context.getString(R.string.slot_content_test)) : 
					this.getString("slot_content", context.getString(R.string.slot_content));
	   }
	   
	   // 获取彩铃分类
	   public String getColorClassifyRingtoneUrl(){
		   return Logger.isDebug()  ?
					this.getString("color_classifyringtone", context.getString(R.string.color_classify_ringtone_url_test)) :
					this.getString("color_classifyringtone", context.getString(R.string.color_classify_ringtone_url));
		   
	   }
	   
	   // 删除彩铃
	   public String getDeleteRingtoneUrl(){
		   // In this class, only the delete URL reads the key color_ringtone.
		   return Logger.isDebug()  ?
					this.getString("color_ringtone", context.getString(R.string.delete_ringtone_url_test)) :
					this.getString("color_ringtone", context.getString(R.string.delete_ringtone_url));
		   
	   }
	   
	   // 设置默认彩铃
	   public String getSetDefaultColorRingtoneUrl(){
		   // Setting and querying the default color ringtone read separate keys, so each URL can
		   // be overridden on its own.
		   return Logger.isDebug()  ?
					this.getString("set_default_color_ringtone", context.getString(R.string.set_default_color_ringtone_url_test)) :
					this.getString("set_default_color_ringtone", context.getString(R.string.set_default_color_ringtone_url));
	   }
	
	   // 查询默认彩铃
	   public String getDefaultColorRingtoneUrl(){
		   return Logger.isDebug()  ?
					this.getString("get_default_color_ringtone", context.getString(R.string.query_default_color_ringtone_url_test)) :
					this.getString("get_default_color_ringtone", context.getString(R.string.query_default_color_ringtone_url));
	   }
	   
	   public String getAllColorRingtoneUrl(){
		   return Logger.isDebug()  ?
					this.getString("get_all_color_ringtone", context.getString(R.string.query_order_all_color_ringtone_url_test)) :
					this.getString("get_all_color_ringtone", context.getString(R.string.query_order_all_color_ringtone_url));
		   
	   }
	   
}
