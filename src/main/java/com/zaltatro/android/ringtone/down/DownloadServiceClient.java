/*
 * Static front end that starts and binds the download service, then forwards progress, enqueue and
 * cancel calls to it. bind must come first: until onServiceConnected stores the service,
 * getProgress returns null and enqueue and cancel do nothing. The service, connection and bound
 * flag are static, so one binding serves the whole process; unbind drops them and stops the
 * service.
 */
package com.zaltatro.android.ringtone.down;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaltatro.android.ringtone.model.Paging;

/**
 * 下载服务客户端
 * 
 */
public class DownloadServiceClient {
    /**
     * Set only by the connection callback and cleared on disconnect or unbind; while null, every
     * forwarded call is dropped.
     */
    private static DownloadServiceApi service = null;
    private static DownloadConnection connection = null;
    private static boolean bound = false;
    
    /**
     * 判断服务是否已绑定
     * @return
     */
    public static boolean isBound() {
    	return bound;
    }
    
    /**
     * 绑定下载服务
     */
    public static boolean bind(Context context) {
    	// Already connected or connecting, so no new binding is made.
    	if(service != null || connection != null) {
    		bound = true;
    		return bound;
    	}
    	
    	Intent intent =new Intent(context, DownloadServiceImpl.class);
    	context.startService(intent);
		connection = new DownloadConnection();
		// Flag 0 means binding alone does not create the service; the startService call above
		// creates it and keeps it running apart from any binding.
		bound = context.bindService(intent, connection, 0);
		
		return bound;
    }
    
    /**
     * 解绑下载服务
     */
    public static void unbind(Context context) {
    	if(connection != null) {
    		if (bound) {
    			// unbindService is called only while bound, since Android throws when unbinding a
    			// connection it does not hold.
    			context.unbindService(connection);
				bound = false;
			}
    		
        	service=null;
        	connection=null;
		}
    	context.stopService(new Intent(context, DownloadServiceImpl.class));
    }

    public static Paging getProgress(String name) {
        if(service != null) {
            return service.getProgress(name);
        }
        
        return null;
    }

    /**
     * 排队
     * @param task
     */
    public static void enqueue(DownloadTask task) {
        if(service != null) {
            service.enqueue(task);
        }
    }

    /**
     * 取消
     * @param name
     */
    public static void cancel(String name) {
        if(service != null) {
            service.cancel(name);
        }
    }

    private static class DownloadConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder ibinder) {
            service = ((DownloadServiceImpl.DownloadBinder) ibinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        	DownloadServiceClient.service = null;
        }

    }
}
