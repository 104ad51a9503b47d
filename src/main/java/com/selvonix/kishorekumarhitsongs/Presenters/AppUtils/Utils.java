package com.selvonix.kishorekumarhitsongs.Presenters.AppUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Static helpers shared by the screens: logging, toasts, connectivity, store links and screen
 * changes.
 */
public class Utils {

    public static void printLog(String tag, String message) {
        // A null message is logged as the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void showToast(String message, Context mContext) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkConnected(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, which counts as not
        // connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Opens the store app's page of the package, or the store's web page when no store app takes
     * it.
     */
    public static void redirectToPlaystore(Context mContext, String packageName) {
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * The caller is finished only when isFinish is set and the context is an Activity. Any other
     * context only starts the screen.
     */
    public static void startPreviousActivity(Context mContext, Class<?> activityClass, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(mContext, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
        if (isFinish && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Starts the screen, first showing the interstitial of the network that IS_AD_MOB picks while
     * the ad limit allows. The limit counts down like MainActivity's promotions countdown: once it
     * is spent, IS_AD_MOB_LIMIT_FULL is set and the limit starts again from the stored value.
     */
    public static void startNewActivity(Context mContext, Class<?> activityClass, Bundle bundle, boolean isFinish,
                                        InterstitialAd mInterstitialAd,
                                        final com.facebook.ads.InterstitialAd interstitialAd) {
        // Worked example with ADS_LIMIT 3: calls one to three show an ad and leave 2, 1 and 0. The
        // fourth finds 0, shows none and reloads the limit.
        if (AppConstants.IS_INFINITE_AD || AppConstants.ADS_LIMIT >= 1) {
            if (!AppConstants.IS_INFINITE_AD) {
                AppConstants.ADS_LIMIT = AppConstants.ADS_LIMIT - 1;
            }
            // Cleared on every ad-serving call, so the flag only marks the call that found the
            // limit spent.
            AppConstants.IS_AD_MOB_LIMIT_FULL = false;

            if (AppConstants.IS_AD_MOB) {
                // An AdMob interstitial that has not loaded yet is skipped, not waited for.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            } else if (interstitialAd != null) {
                // The Facebook interstitial reaches here unloaded; it is shown once it has loaded.
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        interstitialAd.show();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        printLog("FB INTERSTITIAL", adError.getErrorMessage());
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                // The listener is set before loadAd so that the load result reaches it. The ad
                // then appears over the screen started below.
                interstitialAd.loadAd();
            }
        } else {
            String limit = SharedPrefUtils.getSharedPrefValue(mContext, "adMobLimit");
            // With no stored "adMobLimit" the limit resets to 3. A stored value must be
            // whole-number text.
            AppConstants.ADS_LIMIT = limit == null ? 3 : Integer.parseInt(limit);
            AppConstants.IS_AD_MOB_LIMIT_FULL = true;
        }
        // The screen starts on every path, whether or not an ad was shown.
        startPreviousActivity(mContext, activityClass, bundle, isFinish);
    }
}
