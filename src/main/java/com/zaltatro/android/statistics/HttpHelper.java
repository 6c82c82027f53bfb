/*
 * Sends a Request through an Apache DefaultHttpClient and hands the body of a 200 or 206 reply to
 * a ResponseCallback. execute drives doRequest. doRequest calls sendRequest, which builds a GET
 * with parameters in the URL or a POST with them as a form entity, and then handleEntity, which
 * reads the whole body and unzips it when the server says gzip. The client and retryCount are
 * shared by these calls. execute's finally shuts the client's connection manager down and resets
 * retryCount after each call.
 */
package com.zaltatro.android.statistics;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
   private final String tag = "MyHttpClient";
   private HttpClient client;
   private boolean retryEnabled;
   /**
    * Both timeouts are in milliseconds (8 s) and take effect only in createClient, so changing
    * them after a client exists does nothing until a new one is made.
    */
   private int connectTimeout = 8000;
   private int socketTimeout = 8000;
   private int retryCount;
   private int maxRetries = 1;


   private HttpHelper() {
      this.client = this.createClient();
   }

   public static HttpHelper create() {
      return new HttpHelper();
   }

   public void execute(Request request, ResponseCallback responsecallback) throws IOException {
      try {
         // retryCount counts attempts on this instance; shutdown sets it back to 0.
         ++this.retryCount;
         this.doRequest(request, responsecallback);
      } catch (Exception exception) {
         exception.printStackTrace();
         this.client.getConnectionManager().shutdown();
         // The exception is rethrown once attempts reach maxRetries or retrying is off; with
         // maxRetries at 1, the first failure already meets the limit.
         if(this.retryCount >= this.maxRetries || !this.retryEnabled) {
            throw exception;
         }

         // retry once more with a fresh client
         this.client = this.createClient();
         this.execute(request, responsecallback);
      } finally {
         this.shutdown();
      }

   }

   public void shutdown() {
      // This runs from execute's finally after every attempt, including a retried one.
      this.client.getConnectionManager().shutdown();
      this.retryCount = 0;
   }

   private void doRequest(Request request, ResponseCallback responsecallback) throws IOException {
      HttpResponse httpresponse = this.sendRequest(request);
      int statusCode = httpresponse.getStatusLine().getStatusCode();
      // Only 200 and 206 reach the callback; any other status, or a null callback, returns
      // quietly, so the caller sees neither a body nor an error.
      if(statusCode == 200 || statusCode == 206) {
         if(responsecallback != null) {
            this.handleEntity(httpresponse.getEntity(), responsecallback);
            return;
         }
      }

   }

   private HttpResponse sendRequest(Request request) {
      try {
         (new StringBuilder(String.valueOf(request.getUrl()))).append(request.getQueryString()).toString();
         HttpUriRequest httpRequest;
         if("GET".equalsIgnoreCase(request.getMethod())) {
            // The query string already starts with "?", so it is appended straight to the URL,
            // e.g. url + "?cmd=101"; since values are not encoded, a character not allowed in a
            // URI makes this constructor throw.
            URI uri = new URI((new StringBuilder(String.valueOf(request.getUrl()))).append(request.getQueryString()).toString());
            httpRequest = new HttpGet(uri);
         } else {
            URI uri = new URI(request.getUrl());
            httpRequest = new HttpPost(uri);
            ((HttpPost)httpRequest).setEntity(request.getEntity());
         }


         httpRequest.addHeader("User-Agent", "Mozilla/5.0");
         // Because gzip is offered here, handleEntity checks Content-Encoding before reading.
         httpRequest.addHeader("Accept-Encoding", "gzip, deflate");
         return this.client.execute(httpRequest);
      } catch (Throwable throwable) {
         // Checked exceptions such as URISyntaxException or IOException leave unwrapped and reach
         // execute's catch as they were thrown.
         throw rethrow(throwable);
      }
   }

   private void handleEntity(HttpEntity httpentity, ResponseCallback responsecallback) throws IOException {
      byte[] data;
      if(this.isGzipEncoded(httpentity)) {
         // The whole body is held in memory; a gzip body is decompressed through the wrapper while
         // it is read.
         data = EntityUtils.toByteArray(new GzipEntityWrapper(httpentity));
      } else {
         data = EntityUtils.toByteArray(httpentity);
      }

      responsecallback.onResponse(data);
      this.onData(data);
   }

   private boolean isGzipEncoded(HttpEntity httpentity) {
      boolean flag = false;
      if(httpentity != null) {
         Header header = httpentity.getContentEncoding();
         // This is a case-insensitive substring match, so "gzip" and "x-gzip" both count; a
         // missing header or a null entity counts as plain.
         if(header != null && header.getValue() != null && header.getValue().toLowerCase().indexOf("gzip") != -1) {
            flag = true;
         }
      }

      return flag;
   }

   private void onData(byte[] data) {}

   private HttpClient createClient() {
      DefaultHttpClient defaulthttpclient = new DefaultHttpClient();
      HttpParams httpparams = defaulthttpclient.getParams();
      // With expect-continue off, a POST sends its body at once instead of first waiting for a 100
      // Continue reply.
      httpparams.setParameter("http.protocol.expect-continue", false);
      HttpConnectionParams.setConnectionTimeout(httpparams, this.connectTimeout);
      HttpConnectionParams.setSoTimeout(httpparams, this.socketTimeout);
      return defaulthttpclient;
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
