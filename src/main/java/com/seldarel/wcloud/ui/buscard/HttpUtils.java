/*
 * Wraps the Apache HTTP client used for the network calls. Callers build an HttpEntity with the
 * create methods, pack it with the URL in RequestParams and call excuteRequest. That sends a GET
 * when the entity is null and a POST otherwise, and returns the body of a 200 response as text.
 * excuteRequestAsyn does the same on an AsyncTask and reports through listener callbacks on the
 * main thread. One lazily built client with a thread-safe connection pool serves every request.
 */
package com.seldarel.wcloud.ui.buscard;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
    /**
     * Shared client, created on first use by getHttpClient and never replaced.
     */
    private static HttpClient customerHttpClient;

    public static UrlEncodedFormEntity createFormEntity(String... nameValuePairs)
            throws UnsupportedEncodingException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Arguments are read as name, value, name, value, and an odd trailing name is ignored: for
        // ("a", "1", "b") only a=1 is sent.
        for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
            params.add(new BasicNameValuePair(nameValuePairs[i],nameValuePairs[i + 1]));
        }

        UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);

        return httpEntity;
    }

    public static StringEntity createStringEntity(String jsonParam)
            throws UnsupportedEncodingException {
        return new StringEntity(jsonParam, HTTP.UTF_8);
    }

    public static MultipartEntity createMultipartEntity(Object... nameObjects)
            throws UnsupportedEncodingException {
        MultipartEntity entity = new MultipartEntity();

        // Unlike createFormEntity, an odd argument count throws ArrayIndexOutOfBoundsException at
        // nameObjects[i + 1], and a name that is not a String throws ClassCastException.
        for (int i = 0; i < nameObjects.length; i += 2) {
            String key = (String) nameObjects[i];
            Object data = nameObjects[i + 1];

            // Values that are neither a String nor a List are skipped without adding a part.
            if (data instanceof String) {
                StringBody value = new StringBody((String) data, Charset.forName("UTF-8"));
                entity.addPart(key, value);
            }
            else if (data instanceof List<?>) {
                @SuppressWarnings("unchecked")
				List<Bitmap> bitmapList = (List<Bitmap>) data;

                for (int j = 0; j < bitmapList.size(); j++) {
                    String btpkey = key;
                    Bitmap bitmap = bitmapList.get(j);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Each image is re-encoded as JPEG at quality 100, whatever its source format.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    // The file name is the current second, so images compressed within the same
                    // second share a file name and differ only by part name.
                    ByteArrayBody value = new ByteArrayBody(baos.toByteArray(), "image/jpeg", (System.currentTimeMillis() / 1000) + ".jpg");

                    // later images get an index suffix on the part name
                    if (j > 0) {
                        // With the key "Filedata" and three images, the parts are named Filedata,
                        // Filedata_1 and Filedata_2.
                        btpkey += "_" + j;
                    }

                    entity.addPart(btpkey, value);
                }
            }
        }

        return entity;
    }

    public static String excuteRequest(RequestParams requestParams)
            throws ClientProtocolException, IOException {
        String responseString;

        // A RequestParams without an entity means GET; any entity, even an empty one, means POST.
        if (requestParams.getParams() == null) {
            HttpGet httpGet = new HttpGet(requestParams.getUrl());

            responseString = excuteRequest(httpGet);
        }
        else {
            HttpPost httpPost = new HttpPost(requestParams.getUrl());
            httpPost.setEntity(requestParams.getParams());

            responseString = excuteRequest(httpPost);
        }

        return responseString;
    }

    public static String excuteRequest(HttpUriRequest httpRequest)
            throws ClientProtocolException, IOException {
        String responseString;

        HttpClient httpClient = getHttpClient();

        HttpResponse httpResponse = httpClient.execute(httpRequest);
        int responseStatus = httpResponse.getStatusLine().getStatusCode();

        if (responseStatus != HttpStatus.SC_OK) {
            // Consuming the entity before throwing releases the pooled connection, which would
            // otherwise stay leased and could use up the pool.
            EntityUtils.consume(httpResponse.getEntity());
            throw new IOException("http response status: " + responseStatus);
        }

        // If the response names no charset, EntityUtils decodes the body as ISO-8859-1.
        responseString = EntityUtils.toString(httpResponse.getEntity());

        return responseString;
    }

    public static void excuteRequestAsyn(RequestParams requestParams, OnHttpRequestSuccessListener successListener, OnHttpRequestErrorListener errorListener) {
        new AsynRequestTask(requestParams, successListener, errorListener).execute();
    }

    /**
     * Synchronized so that concurrent first calls from background tasks build only one client.
     */
    public synchronized static HttpClient getHttpClient() {
        if (customerHttpClient == null) {
            HttpParams params = new BasicHttpParams();

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            // Expect: 100-continue makes a POST wait for the server's go-ahead before it sends its
            // body.
            HttpProtocolParams.setUseExpectContinue(params, true);

            // Waits up to 2 seconds for a free pooled connection, 30 seconds to connect and 30
            // seconds between reads.
            ConnManagerParams.setTimeout(params, 2000);
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);

            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // The thread-safe manager lets async tasks run requests in parallel on the shared
            // client.
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

            customerHttpClient = new DefaultHttpClient(conMgr, params);
        }

        return customerHttpClient;

    }

    /**
     * Returns the query parameters as strings. A malformed URL, or one without a query (getQuery
     * gives null and split then throws), returns null.
     */
    public static Bundle parseUrl(String url) {
        try {
            URL u = new URL(url);
            Bundle b = new Bundle();
            
            for (String param : u.getQuery().split("&")) {
                // "a=1&b" gives a = "1" and b = null; for "a=1=2" only "1" is kept, since split
                // also cuts at the second '='.
                String[] strSplitArr1 = param.split("=");
                
                if (strSplitArr1.length > 1) {
                    b.putString(URLDecoder.decode(strSplitArr1[0], "UTF-8"), URLDecoder.decode(strSplitArr1[1], "UTF-8"));
                }
                else {
                    b.putString(URLDecoder.decode(strSplitArr1[0], "UTF-8"), null);
                }
            }
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Describes one request: the target URL, the body entity (null for GET) and a hash the caller
     * can use as a cache key.
     */
    public static class RequestParams {
        private String mUrl;
        private HttpEntity mEntity;
        private String mHash;

        public RequestParams(String url, String queryStringHash, HttpEntity httpEntity) {
            mUrl = url;
            mEntity = httpEntity;
            mHash = queryStringHash;
        }

        public RequestParams(String url, String queryStringHash) {
            this(url, queryStringHash, null);
        }

        public RequestParams(String url) {
            this(url, null, null);
        }

        public String getUrl() {
            return mUrl;
        }

        public HttpEntity getParams() {
            return mEntity;
        }

        public String getHashString() {
            return mHash;
        }
    }

    private static class AsynRequestTask extends AsyncTask<Void, Void, String> {
        private OnHttpRequestSuccessListener mSuccessListener;
        private OnHttpRequestErrorListener mErrorListener;
        /**
         * Set on the background thread and read in onPostExecute on the main thread; AsyncTask
         * orders these two steps, so no extra locking is needed.
         */
        private Exception mException;
        private RequestParams mRequestParams;

        public AsynRequestTask(RequestParams requestParams, OnHttpRequestSuccessListener successListener, OnHttpRequestErrorListener errorListener) {
            super();
            mRequestParams = requestParams;
            mSuccessListener = successListener;
            mErrorListener = errorListener;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String response = null;

            try {
                response = excuteRequest(mRequestParams);
            } catch (Exception ex) {
                // Any failure, including a status other than 200, is held for onPostExecute
                // instead of being thrown on the worker thread.
                mException = ex;
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Exactly one listener is called, chosen by whether an exception was recorded; if that
            // listener is missing the outcome is dropped. The success callback fires for POST as
            // well as GET.
            if (mException == null) {
                if (mSuccessListener != null) {
                    mSuccessListener.onHttpGetSuccess(mRequestParams, result);
                }
            }
            else if (mErrorListener != null){
                mErrorListener.onHttpRequestError(mRequestParams, mException);
            }
        }
    }

    public interface OnHttpRequestSuccessListener {
        public void onHttpGetSuccess(RequestParams requestParams, String response);
    }

    public interface OnHttpRequestErrorListener {
        public void onHttpRequestError(RequestParams requestParams, Exception ex);
    }
}
