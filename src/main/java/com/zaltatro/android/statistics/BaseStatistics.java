/*
 * Provides the skeleton for a one-shot report. execute checks canSend, has the subclass fill
 * params, checks the URL and sends through RequestParams.send. A subclass supplies the checks,
 * params, URL and result handling, while the HTTP layer reports back through onResponse, which
 * routes to onSuccess or onError.
 */
package com.zaltatro.android.statistics;

import android.content.Context;
import android.text.TextUtils;

public abstract class BaseStatistics extends RequestParams {
   protected final String tag = "StatisticsNew";
   protected Context context = null;
   /**
    * This is a per-instance lock, so two threads calling execute on the same object cannot build
    * params or send at the same time.
    */
   private byte[] lock = new byte[0];

   protected BaseStatistics(Context context) {
      this.context = context;
   }

   public void execute() {
      synchronized(this.lock) {
         if(!this.canSend()) {
            this.onError("can\'t send");
         } else {
            // buildParams runs before the URL check and outside the try, so an exception thrown
            // while building escapes execute instead of reaching onError.
            this.buildParams();

            try {
               if(TextUtils.isEmpty(this.getUrl())) {
                  this.onError("url illegal");
               } else {
                  this.send();
               }
            } catch (Exception exception) {
               // Any failure from send, including an IOException from HttpHelper, ends up as this
               // one message.
               this.onError("server error");
            }
         }
      }
   }

   public abstract void buildParams();

   public abstract boolean canSend();

   public abstract void onError(String message);

   @Override
   public void onResponse(byte[] bytes) {
      // A null body is reported with the same message as a send failure.
      if(bytes != null) {
         this.onSuccess(bytes);
      } else {
         this.onError("server error");
      }
   }

   public abstract void onSuccess(byte[] data);
}
