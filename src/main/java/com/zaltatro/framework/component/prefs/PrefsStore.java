/*
 * Thin wrapper over one private SharedPreferences file named at construction. Every read and write
 * looks the file up again through the stored context. Writes use commit, so they block until the
 * write finishes and return whether it succeeded.
 */
package com.zaltatro.framework.component.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public  abstract class PrefsStore {	 
	    private Context context;;
	    private String prefsName;
	    private int mode;
	    
	   
	 
	    public PrefsStore(Context context, String prefsName) {
	        this.context = context;
	        this.prefsName = prefsName;
	        // MODE_PRIVATE is fixed, so the file is readable only by this app.
	        this.mode = Context.MODE_PRIVATE;
	    }
	    
	   
	    
	    /**
	     * 获取SharedPreferences存储对象
	     */
	    private SharedPreferences getPrefs()
	    {
	        return this.context.getSharedPreferences(this.prefsName, this.mode);
	    }
	    
	    /**
	     * 获得字符串
	     */
	    public String getString(String prefsKey, String defValue){
	    	return getPrefs().getString(prefsKey, defValue);
	    }
	    
	    /**
	     * 获得布尔型
	     */
	    public boolean getBoolean(String prefsKey, boolean defValue) {
	        return getPrefs().getBoolean(prefsKey, defValue);
	    }
	    
	    /**
	     * 保存字符串
	     */
	    public boolean putString(String key, String value){
	    	SharedPreferences.Editor editor = getPrefs().edit();
	    	editor.putString(key, value);
	    	
	    	return editor.commit();
	    }
	    
	    /**
	     * 保存布尔型
	     */
	    public boolean putBoolean(String key, boolean value)
	    {
	        return getPrefs().edit().putBoolean(key, value).commit();
	    }

}
