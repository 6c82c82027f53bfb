/*
 * Installs itself as the process-wide uncaught-exception handler when constructed, remembering
 * whichever handler was installed before. On a crash, the throwable's message and stack frames are
 * turned into text and, when Logger is enabled, appended to an error log on external storage. The
 * same throwable is then handed to the remembered handler, so the normal crash path still runs.
 * writeErrorLog is public and static, so other code can append any exception to the same file.
 */
package com.zaltatro.android.ringtone;

import android.os.Environment;

import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 捕捉崩溃日志
 *
 */
public class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler  {
    //系统默认的UncaughtException处理类 
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * The current default is read before it is replaced; reversing these two steps would make
     * defaultHandler point at this object and recurse on every crash.
     */
    public CrashHandler()
    {
        //获取系统默认的UncaughtException处理器 
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		
        //设置该CrashHandler为程序的默认处理器 
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
	
    /** 
     * 当UncaughtException发生时会转入该函数来处理
     */
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Logging runs first so the file is written before the previous handler, which may end the
        // process, gets control.
        handleException(throwable);
        // 交给系统默认的处理器，进程照常结束
        if (defaultHandler != null) defaultHandler.uncaughtException(thread, throwable);
    }
	
    /** 
     * 自定义错误处理,收集错误信息并写入日志.
     */
    private boolean handleException(Throwable throwable) {
        if (throwable == null) return false;
        
        final String stackTrace = buildStackTrace(throwable); 
        
        //写日志
        if (Logger.isEnabled()) {
        	// Wrapping the text in a new Exception lets writeErrorLog reuse printStackTrace: the
        	// built text becomes the message, followed by the frames of this handler's own call
        	// site.
        	final Exception e = new Exception(stackTrace);
        	writeErrorLog(e);
        }
        
		return true;
    }
    
    /**
     * Only the top-level throwable's frames are listed; getCause() chains are not followed, and a
     * null message prints as "Exception: null".
     */
    private String buildStackTrace(Throwable throwable) {
    	StringBuffer sb = new StringBuffer();
    	sb.append("Exception: " + throwable.getMessage() + "\n");
        StackTraceElement[] stackArray = throwable.getStackTrace(); 
        for (int i = 0; i < stackArray.length; i++)
        {
        	final String stackTrackInfo = stackArray[i].toString();
        	sb.append(stackTrackInfo + "\n");
        }
        return sb.toString();
    }
    
    /**
     * 写日志
     * @param exception
     */
	public static void writeErrorLog(Exception exception) {
		if (exception == null) {
            return;
        }
        
        exception.printStackTrace();
        String logFileName = "";
        PrintWriter pWriter = null;
        FileWriter fWriter = null;
        try {
			// When storage is not mounted, logFileName stays empty and the method returns without
			// writing anything.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			    logFileName = AppPaths.logDir;
			    File filePath = new File(logFileName);
			    if( !filePath.exists() ) filePath.mkdirs();
			    logFileName += "error.log";
			}
			
			if (logFileName == "") return;
			
			File logFile = new File(logFileName);
			if (!logFile.exists()) {
			    logFile.createNewFile();
			} 
			// true opens the file in append mode, so each crash adds a dated block below earlier
			// ones.
			fWriter = new FileWriter(logFile, true);
			pWriter = new PrintWriter(fWriter);
			pWriter.println("--------------------" + (new Date()).toLocaleString() + "---------------------");
			exception.printStackTrace(pWriter);
			pWriter.close();
			fWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pWriter != null)
				pWriter.close();
			if (fWriter != null) {
				try {
					fWriter.close();
				} catch (Exception e1) 
				{}
			}
		}
	}
    
}
