/*
 * Package-private base that runs every GET through the application's shared Volley queue. It
 * reports back through HttpResponseCallback with the body and the requested URL. A failed request
 * still calls back, with an empty string, so callers treat empty text as failure.
 */
package com.selvonix.kishorekumarhitsongs.Presenters.httputils;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.Utils;
import com.selvonix.kishorekumarhitsongs.Presenters.interfaces.HttpResponseCallback;
import com.selvonix.kishorekumarhitsongs.R;

class HttpUtils {

    /**
     * These static fields are set only when an instance is built; httpGet reads mContext only for
     * the toast on a null body.
     */
    private static Context mContext;
    private static Utils utils;


    HttpUtils(Context context) {
        mContext = context;
        utils   = new Utils();
    }

    static void httpGet(final String requestUrl, Context context,
                        final HttpResponseCallback callback) {
        StringRequest stringRequest;
        // Volley delivers these listeners on the main thread, so callbacks may touch views
        // directly.
        stringRequest = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override public void onResponse(String response) {
                        Log.d("API RESPONSE", response);
                        if (response == null)
                            Utils.showToast(mContext.getResources().getString(R.string.try_again), mContext);
                        else {
                            callback.onCompleteHttpResponse(response, requestUrl);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                // networkResponse is null for timeouts and connection failures, so a status code
                // is logged only when the server actually answered.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    Log.e("STATUS CODE", String.valueOf(error.networkResponse.statusCode));
                }
                // No answer to read: the caller gets an empty one and takes its failure path.
                callback.onCompleteHttpResponse("", requestUrl);
            }
        });
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override public void retry(VolleyError error) throws VolleyError {
                error.printStackTrace();
            }
            @Override public int getCurrentRetryCount() { return 50000; }
            @Override public int getCurrentTimeout() { return 50000; }
        });
        // Each attempt waits 10 seconds, and one retry is allowed, with its timeout grown by the
        // default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagging with the URL lets the queue's cancelAll(tag) cancel pending calls to that exact
        // address.
        ControllerApp.getInstance().addToRequestQueue(stringRequest, requestUrl);
    }
}
