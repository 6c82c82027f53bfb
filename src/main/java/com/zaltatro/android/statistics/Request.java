/*
 * Describes one HTTP call for HttpHelper: the URL, the method, a query string for GET and a body
 * entity for POST.
 */
package com.zaltatro.android.statistics;

import org.apache.http.HttpEntity;

public interface Request {
   String getQueryString();

   HttpEntity getEntity();

   String getUrl();

   String getMethod();
}
