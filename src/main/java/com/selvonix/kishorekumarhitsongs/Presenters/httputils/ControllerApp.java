/*
 * Application class that holds the app-wide singleton and its two Volley request queues, and sets
 * up the database handler and mobile ads at startup. Other code reaches the queues through
 * getInstance(), which returns null until onCreate has run. Each request is tagged with the given
 * tag, or with this class's simple name when that tag is null or empty.
 */
package com.selvonix.kishorekumarhitsongs.Presenters.httputils;

import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.selvonix.kishorekumarhitsongs.Presenters.DBUtils.DatabaseHandler;
import com.selvonix.kishorekumarhitsongs.Presenters.adutils.AppOpenManager;

public class ControllerApp extends MultiDexApplication {
    public static final String TAG = ControllerApp.class.getSimpleName();
    private static ControllerApp mInstance;
    private static AppOpenManager appOpenManager;
    private RequestQueue mRequestQueue;
    private RequestQueue fileDownloadRequestQueue;
    private ImageLoader mImageLoader;

    public static synchronized ControllerApp getInstance() {
        return mInstance;
    }

    /**
     * Created lazily on first use from the application context, so the queue outlives any single
     * activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        return mRequestQueue;
    }

    public RequestQueue getFileDownloadRequestQueue() {
        if (fileDownloadRequestQueue == null) {
            // A separate queue built on HurlStack keeps file downloads apart from the general
            // queue.
            fileDownloadRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
        }
        return fileDownloadRequestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that startup code and every later HttpUtils request can reach this
        // instance.
        mInstance = this;
        new DatabaseHandler(ControllerApp.this);

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        initAppOpenAd();
    }

    private void initAppOpenAd() {
        // The manager registers itself for activity and process lifecycle callbacks in its
        // constructor, so creating it here is enough for app open ads to be offered when the app
        // returns to the foreground.
        appOpenManager = new AppOpenManager(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToFileDownloadRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getFileDownloadRequestQueue().add(req);
    }
}
