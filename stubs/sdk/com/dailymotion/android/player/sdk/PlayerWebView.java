/**
 * Stand-in for the Dailymotion player's PlayerWebView (not served by any registry here): load()
 * opens the video's embed page and posts "apiready" to the listener on the main looper; the
 * getters answer from the state it was given.
 */
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;

public class PlayerWebView extends WebView {

    public interface EventListener {
        void onEvent(String eventName, HashMap<String, String> eventData);
    }

    private EventListener eventListener;
    private String quality;
    private boolean playWhenReady;
    private boolean visible;

    public PlayerWebView(Context context) {
        super(context);
    }

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String videoId) {
        loadUrl("https://www.dailymotion.com/embed/video/" + videoId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onEvent("apiready", new HashMap<String, String>());
                }
            }
        });
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setIsWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getQuality() {
        return quality;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * isEnded, getDuration, getPosition and getBufferedTime return fixed values here whatever has
     * played, unlike the Dailymotion SDK player, which reports them from the video it is running.
     */
    public boolean isEnded() {
        return false;
    }

    public boolean getVideoPaused() {
        return !playWhenReady;
    }

    public double getDuration() {
        return 0;
    }

    public double getPosition() {
        return 0;
    }

    public double getBufferedTime() {
        return 0;
    }
}
