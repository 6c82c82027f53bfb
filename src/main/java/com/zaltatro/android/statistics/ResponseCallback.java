/*
 * Receives the raw body that HttpHelper read from a 200 or 206 reply.
 */
package com.zaltatro.android.statistics;

public interface ResponseCallback {
   void onResponse(byte[] bytes);
}
