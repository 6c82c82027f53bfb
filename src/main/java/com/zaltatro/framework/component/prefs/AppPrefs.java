/*
 * Process-wide preferences store: getPrefs builds one instance under the class lock on first call,
 * using the application context and the package name plus a fixed suffix as the file name.
 */
package com.zaltatro.framework.component.prefs;

import android.content.Context;

import com.zaltatro.android.ringtone.MyApplication;

public class AppPrefs extends PrefsStore 
{
	 private  static AppPrefs instance;
	     
	    public AppPrefs(Context context, String prefsName)
	    {
	        super(context, prefsName);
	    }
	    
	  
	    
	    public static synchronized AppPrefs getPrefs()
	    {
	    	if (instance == null)
	        {
	            Context localContext = MyApplication.getInstance();
	           
	            String str = localContext.getPackageName() + "migunew";
	            instance = new AppPrefs(localContext, str);  
	        }
	        return instance;
	    }
}
