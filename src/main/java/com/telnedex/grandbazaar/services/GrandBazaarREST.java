/*
 * Sends every request to the service through one shared async HTTP client. Each address is baseUrl
 * plus the relative path, and each request gets the current language as a "language" parameter.
 * baseUrl and language are static state that callers set before the first request, since baseUrl
 * is concatenated as is. getWithCacheEnabled looks up CacheManager under the full query URL. On a
 * hit it replays the stored body to the handler at once with status 200; otherwise it arms the
 * handler to store the reply and goes through get.
 */
package com.telnedex.grandbazaar.services;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpStatus;

public class GrandBazaarREST {

    private static final String TAG = "GrandbazaarREST";
    /**
     * One client for the whole process, so cancelRequest reaches the requests of every caller that
     * used the same Context.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static String baseUrl;
    public static String language = "";


    public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        params = addDefaultParams(params);
        // The logged URL comes from getUrlWithQueryString with false, so the params are shown
        // without encoding.
        Log.d(TAG, "Executing: " + AsyncHttpClient.getUrlWithQueryString(false, getAbsoluteUrl(url), params));
        client.get(context, getAbsoluteUrl(url), params, responseHandler);
    }

    // Serves a cached response when one exists, otherwise fetches it and lets the handler cache it
    public static void getWithCacheEnabled(Context context, String url, RequestParams params, GrandBazaarRESTResponseHandler responseHandler) {
        // The cache key is the absolute URL with the params, language included, so a reply in
        // another language is not served from the cache.
        params = addDefaultParams(params);
        String cahcePath = AsyncHttpClient.getUrlWithQueryString(false, getAbsoluteUrl(url), params);
        String cachedContent = CacheManager.getCacheString(context, cahcePath, true);

        if(cachedContent != null) {
            // A hit starts no request, so onStart and onFinish are not called, no progress dialog
            // shows, the headers are null and the handler runs on the calling thread.
            responseHandler.onSuccess(HttpStatus.SC_OK, null, cachedContent.getBytes());
        }
        else {
            // Arms the handler so its onSuccess writes the parsed reply under this same key.
            responseHandler.setCacheEnabled(cahcePath);
            get(context, url, params, responseHandler);
        }
    }

    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        params = addDefaultParams(params);
        client.post(context, getAbsoluteUrl(url), params, responseHandler);
    }

    public static void cancelRequest(Context context) {
        // true lets requests already running be interrupted, not only those still queued.
        client.cancelRequests(context, true);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return baseUrl + relativeUrl;
    }

    private static RequestParams addDefaultParams(RequestParams requestParams) {
        if(requestParams == null) {
            requestParams = new RequestParams();
        }

        // The caller's params object is changed in place and gets the language on every get and
        // post.
        requestParams.add("language", language);
        return requestParams;
    }
}
