/*
 * Bridges the async client's callbacks to a GrandBazaarRESTListener. It shows a progress dialog
 * between onStart and onFinish, parses the body into ResponseModel and forwards the message and
 * data. The three constructors chain: the two-argument one builds the dialog and stores the
 * context and listener, and each longer one then sets one more flag. setCacheEnabled has to be
 * called before the reply arrives; a successful reply is then written to CacheManager after the
 * listener has run.
 */
package com.telnedex.grandbazaar.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.model.ResponseModel;

import org.apache.http.Header;

/**
 * Parses every body as ResponseModel JSON and passes it to the listener only on success, or also
 * on a server failure or a failed request when handleFail is set.
 */
public class GrandBazaarRESTResponseHandler extends AsyncHttpResponseHandler {

    private static final String TAG = "RESTResponseHandler";
    private ProgressDialog progressDialog;
    private Context context;
    private GrandBazaarRESTListener listener;
    private boolean showProgress = true;
    private boolean handleFail = false;
    private String cachePath;

    public GrandBazaarRESTResponseHandler(Context context, GrandBazaarRESTListener listener) {
        this.listener = listener;

        try {
            // Any exception here is only logged; progressDialog then stays null, and the show and
            // dismiss calls fall into their catch blocks.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.loading));

            // Back can close the dialog, but nothing cancels the request then, so the listener
            // still gets the reply.
            progressDialog.setCancelable(true);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }


        this.context = context;
    }

    /**
     * handleFail makes server-side failures and failed requests reach the listener with null data.
     */
    public GrandBazaarRESTResponseHandler(Context context, GrandBazaarRESTListener listener, boolean showProgress, boolean handleFail) {
        this(context, listener, showProgress);
        this.handleFail = handleFail;
    }

    public GrandBazaarRESTResponseHandler(Context context, GrandBazaarRESTListener listener, boolean showProgress) {
        this(context, listener);
        this.showProgress = showProgress;
    }


    @Override
    public void onStart() {
        super.onStart();

        try {
            // showProgress is fixed per handler, so onFinish dismisses only a dialog that onStart
            // may have shown.
            if(showProgress == true) {
                progressDialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();

        try {
            if(showProgress)
                progressDialog.dismiss();
        } catch (Exception e) {
            Log.e(TAG, "progress dialog error");
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] httpResponse) {
        Gson gson = new Gson();
        ResponseModel response;
        try {
            // An empty body gives a null response and invalid JSON throws; either way the catch
            // below only logs, and the listener is not called even with handleFail.
            response = gson.fromJson(new String(httpResponse), ResponseModel.class);

            if(response.getMessage() != null)
                Log.i(TAG, response.getMessage());

            if(listener != null) {
                if(response.isSuccess()) {
                // The listener runs before the cache write, so an exception it throws also skips
                // caching.
                listener.onResult(response.getMessage(), response.getData());
                    if(cachePath != null) {
                        // The stored entry is read back by getWithCacheEnabled and fed through
                        // this same method, so it must parse as ResponseModel again.
                        CacheManager.setCacheObject(context, cachePath, response, true);
                    }
                } else if(handleFail) {
                    // Without handleFail a reply marked unsuccessful reaches no one.
                    listener.onResult(response.getMessage(), null);
                }
            }
        } catch (Exception e){
            if(e != null && e.getMessage() != null)
                Log.e(TAG, e.getMessage());

            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] httpResponse, Throwable e) {
        // A failed request (no reply, or an HTTP error status) is logged, and reaches the listener
        // only with handleFail.
        if(e.getMessage() != null)
            Log.e(TAG, e.getMessage());

        // As in onSuccess, an exception thrown by the listener is only logged.
        try {
            if(listener != null && handleFail)
                listener.onResult(e.getMessage(), null);
        } catch (Exception le) {
            Log.e(TAG, "listener error", le);
        }
    }

    /**
     * A null path leaves caching off, which is the default.
     */
    public void setCacheEnabled(String cachePath) {
        this.cachePath = cachePath;
    }
}
