/*
 * Wraps the Apache HttpClient for GET, POST and DELETE calls and returns response bodies as
 * strings, building a new client for each call. postRequest and getText add device headers from
 * DeviceInfo.getPhoneParams using the MyApplication instance, while the other three take headers
 * from the caller. The POST and DELETE methods return the body whatever the status, or null after
 * a protocol or I/O failure. The two GET methods return null when offline or on a non-200 status
 * and throw ConnectTimeoutException on any other failure.
 */
package com.zaltatro.android.ringtone.setting;

import com.zaltatro.android.ringtone.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    /**
     * Sends a POST with no body and the phone-parameter headers; each reply line is rejoined with
     * the platform line separator, so a non-empty result always ends with one.
     */
    public static String postRequest(String url) {
        DefaultHttpClient httpClient = new DefaultHttpClient();

        HttpClientParams.setCookiePolicy(httpClient.getParams(), "compatibility");

        BufferedReader in = null;
        String page = null;
        try {
            HttpPost httpRequest = new HttpPost(url);
            MyApplication myApplication = MyApplication.getInstance();
            // Device headers are added only when the application instance exists; keys and values
            // are cast to String.
            if (myApplication != null) {
                HashMap map = DeviceInfo.getPhoneParams(myApplication);

                if (map != null) {
                    Set keys = map.keySet();
                    for (Object key : keys) {
                        httpRequest.addHeader((String) key, (String) map.get(key));
                    }
                }
            }

            // The status code is not checked, so an error reply's body is returned like any other.
            HttpResponse response = httpClient.execute(httpRequest);

            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            StringBuffer sb = new StringBuffer("");
            String line = "";
            String NL = System.getProperty("line.separator");
            while ((line = in.readLine()) != null) {
                sb.append(line + NL);
            }
            in.close();
            page = sb.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again in finally covers the path where readLine throws; a second close on an
            // already closed BufferedReader has no effect.
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return page;
    }

    /**
     * Returns the body of a 200 reply decoded as GBK, or null when offline or for any other
     * status; a failure while building the URI, executing or reading, not only a timeout, becomes
     * ConnectTimeoutException.
     */
    public static String getText(String paramString) throws ConnectTimeoutException {
        if (!NetworkUtil.isNetworkAvailable(MyApplication.getInstance())) {
            return null;
        }

        BasicHttpParams params = new BasicHttpParams();
        // Only the connection phase is capped here, at 8000 ms.
        HttpConnectionParams.setConnectionTimeout(params, 8000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpProtocolParams.setUserAgent(params, "Android/Seafarer");
        HttpClient httpClient = new DefaultHttpClient(params);
        HttpGet httpGet = new HttpGet();
        try {
            // The URL is trimmed before parsing; a null or malformed URL lands in the catch and
            // ends as ConnectTimeoutException.
            httpGet.setURI(new URI(paramString.trim()));
            String content = null;
            MyApplication myApplication = MyApplication.getInstance();
            if (myApplication != null) {
                HashMap map = DeviceInfo.getPhoneParams(myApplication);

                if (map != null) {
                    Set keys = map.keySet();
                    for (Object key : keys) {
                        httpGet.addHeader((String) key, (String) map.get(key));
                    }
                }
            }
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200)
                content = EntityUtils.toString(response.getEntity(), "gbk");
            // Aborting drops the connection, including any unread body of a non-200 reply.
            httpGet.abort();
            return content;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("test", e.toString());
        }
        throw new ConnectTimeoutException();
    }

    /**
     * Same flow as getText but with caller-supplied headers and UTF-8 decoding; headers must be
     * non-null with String values, since they are added before the try and a null map or
     * non-String value throws straight to the caller.
     */
    public static String getRequestWithHeaders(String paramString,
                                               HashMap headers) throws ConnectTimeoutException {
        if (!NetworkUtil.isNetworkAvailable(MyApplication.getInstance())) {
            return null;
        }

        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 8000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpProtocolParams.setUserAgent(params, "Android/Seafarer");
        HttpClient httpClient = new DefaultHttpClient(params);
        HttpGet httpGet = new HttpGet();

        Set<String> keys = headers.keySet();
        for (String key : keys) {
            httpGet.addHeader(key, (String) headers.get(key));
            // Only header names are logged, not their values.
            Logger.log("aaa", key);
        }

        try {
            httpGet.setURI(new URI(paramString.trim()));
            String content = null;
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200)
                content = EntityUtils.toString(response.getEntity(), "UTF-8");
            httpGet.abort();
            return content;
        } catch (Exception e) {
        }
        // Reached after any exception in the try, which is swallowed without logging.
        throw new ConnectTimeoutException();
    }

    /**
     * Posts the pairs as a UTF-8 URL-encoded form, or with no body when the list is null; reply
     * lines are joined with no separator, unlike postRequest, so a two-line reply "a" and "b"
     * comes back as "ab".
     */
    public static String postFormRequest(String url, HashMap headers,
                                         List<NameValuePair> entitysList) {
        DefaultHttpClient httpClient = new DefaultHttpClient();

        HttpClientParams.setCookiePolicy(httpClient.getParams(), "compatibility");

        BufferedReader in = null;
        String page = null;
        try {
            HttpPost postToPictureUrl = new HttpPost(url);
            if (headers != null) {
                Set keys = headers.keySet();
                for (Object key : keys) {
                    postToPictureUrl.addHeader((String) key, (String) headers.get(key));
                    Logger.log("aaa", (String) key);
                }
            }
            if (entitysList != null)
                postToPictureUrl.setEntity(new UrlEncodedFormEntity(entitysList, HTTP.UTF_8));
            HttpResponse response = httpClient.execute(postToPictureUrl);

            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer sb = new StringBuffer("");
            String line = "";
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }

            in.close();

            page = sb.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return page;
    }

    /**
     * Sends a DELETE with optional headers and an optional form body and returns the reply lines
     * joined without separators, or null after a protocol or I/O failure.
     */
    public static String deleteRequest(String url,
                                       HashMap headers, List<NameValuePair> paramsList) {
        DefaultHttpClient httpClient = new DefaultHttpClient();

        HttpClientParams.setCookiePolicy(httpClient.getParams(), "compatibility");

        BufferedReader in = null;
        String page = null;
        try {
            HttpDelete httpDelete = new HttpDelete(url);
            if (headers != null) {
                Set keys = headers.keySet();
                for (Object key : keys) {
                    httpDelete.addHeader((String) key, (String) headers.get(key));
                }
            }
            // With a null list the request is sent with headers only.
            if (paramsList != null)
                ((HttpEntityEnclosingRequest) httpDelete).setEntity(new UrlEncodedFormEntity(paramsList, HTTP.UTF_8)); /*添加表单数据*/
            HttpResponse response = httpClient.execute(httpDelete);

            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer sb = new StringBuffer("");
            String line = "";
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }

            in.close();

            page = sb.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return page;
    }
}
