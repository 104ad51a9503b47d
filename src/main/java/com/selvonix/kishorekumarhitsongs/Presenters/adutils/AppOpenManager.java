package com.selvonix.kishorekumarhitsongs.Presenters.adutils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.AppConstants;
import com.selvonix.kishorekumarhitsongs.Presenters.httputils.ControllerApp;

import java.util.Date;

/** Prefetches App Open Ads. */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private final ControllerApp application;
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.
     */
    private long loadTime = 0;

    /**
     * Static, so the flag is shared by every instance of this manager.
     */
    private static boolean isShowingAd = false;

    /**
     * Registers for activity callbacks to know the current activity. Registers with the process
     * lifecycle so that ON_START fires whenever the whole app comes to the foreground.
     */
    public AppOpenManager(ControllerApp application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** Request an ad. */
    public void fetchAd() {
        // Have we already loaded an ad?
        if (isAdAvailable()) {
            return;
        }

        // A fresh callback per request. A loaded ad replaces appOpenAd and restarts the age clock.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d("LOG_TAG", loadAdError.toString());
                    }
                };
        AdRequest request = getAdRequest();
        // Only portrait app open ads are requested.
        AppOpenAd.load(
                application, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /** Creates and returns ad request. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Returns true if ad is available. */
    public boolean isAdAvailable() {
        // An ad is treated as expired 4 hours after loading: 4 × 3,600,000 = 14,400,000 ms.
        boolean isAdAvailable = appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        // With SERVE_START_AD off, even a loaded, fresh ad counts as unavailable, so none is
        // shown.
        if (isAdAvailable && AppConstants.SERVE_START_AD) {
            isAdAvailable = true;
        } else {
            isAdAvailable = false;
        }
        Log.d("LOG_TAG", "isAdAvailable: " + isAdAvailable);
        return isAdAvailable;
    }

    /**
     * Utility method to check if ad was loaded more than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // loadTime starts at 0, so before any load the difference is the whole epoch time and the
        // check fails.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Shows the ad if one isn't already showing. */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("LOG_TAG", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                            // Dismissal preloads the next ad for the following foreground start.
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {}

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Set only once the ad is actually on screen, which blocks a second
                            // show while it is up.
                            isShowingAd = true;
                        }
                    };
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.d("LOG_TAG", "Can not show ad.");
            // When nothing can be shown, a load is started for next time. fetchAd returns early if
            // a usable ad is already held.
            fetchAd();
        }
    }

    /** ActivityLifecycleCallback methods. */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, even if it is not the current one.
        currentActivity = null;
    }

    /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("LOG_TAG", "onStart");
    }
}
