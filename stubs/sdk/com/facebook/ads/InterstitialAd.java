/**
 * Stand-in for Facebook Audience Network's InterstitialAd (not served by any registry here): a
 * load fills at once; show() only works when loaded and consumes the ad.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Fills and reports at once; the real SDK loads asynchronously.
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        // Never reports dismissal; the real ad calls onInterstitialDismissed when closed.
        loaded = false;
        return true;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
