/*
 * Keeps a report's parameters in a Hashtable and renders them both as a URL query string and as a
 * UTF-8 form entity, so HttpHelper can send the same data by GET or POST. Because the object is
 * both the Request and the ResponseCallback, send passes it twice to a new HttpHelper.
 */
package com.zaltatro.android.statistics;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public abstract class RequestParams implements Request, ResponseCallback {
   protected Hashtable<String, String> params = new Hashtable();

   protected void send() throws IOException {
      HttpHelper.create().execute(this, this);
   }

   @Override
   public String getQueryString() {
      // Keys come in Hashtable order, not insertion order, and values are appended unencoded, e.g.
      // {cmd=101} gives "?cmd=101".
      if(this.params != null && this.params.size() >= 0) {
         StringBuilder stringbuilder = new StringBuilder();
         stringbuilder.append("?");
         Iterator iterator = this.params.keySet().iterator();

         while(iterator.hasNext()) {
            String s = (String)iterator.next();
            stringbuilder.append(s).append("=").append((String)this.params.get(s)).append("&");
         }

         // drops the trailing "&" (or the lone "?" when there are no parameters)
         stringbuilder.deleteCharAt(stringbuilder.length() - 1);
         return stringbuilder.toString();
      } else {
         return "";
      }
   }

   @Override
   public HttpEntity getEntity() {
      // With no parameters this returns null, and a POST then goes out with no body.
      if(this.params != null && this.params.size() > 0) {
         Set set = this.params.keySet();
         ArrayList arraylist = new ArrayList();
         String s = "";

         for(Iterator iterator = set.iterator(); iterator.hasNext(); arraylist.add(new BasicNameValuePair(s, (String)this.params.get(s)))) {
            s = (String)iterator.next();
         }

         try {
            return new UrlEncodedFormEntity(arraylist, "utf-8");
         } catch (UnsupportedEncodingException unsupportedencodingexception) {
            unsupportedencodingexception.printStackTrace();
         }
      }

      return null;
   }
}
