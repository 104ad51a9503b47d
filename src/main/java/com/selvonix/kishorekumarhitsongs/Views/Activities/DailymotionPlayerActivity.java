/*
 * Plays one Dailymotion video in a PlayerWebView and logs what the player reports. onCreate reads
 * the video id from the launching intent into a static field, loads it at quality "240" without
 * autoplay, and registers a listener that writes each known event to the log with a matching state
 * reading. The lifecycle callbacks pass pause and resume to the web view and destroy it when the
 * activity is destroyed or back is pressed.
 */
package com.selvonix.kishorekumarhitsongs.Views.Activities;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.selvonix.kishorekumarhitsongs.R;

import java.util.HashMap;

public class DailymotionPlayerActivity extends AppCompatActivity {

    private PlayerWebView mVideoView;
    /**
     * Static, so the value outlives this activity instance and is shared by every instance.
     */
    public static  String videoId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailymotion_player);
        Bundle bundle = getIntent().getExtras();
        // When the extra is absent, videoId keeps whatever value an earlier launch left in the
        // static field.
        if(bundle.containsKey("videoId")){
             videoId = bundle.getString("videoId");
        }
        mVideoView = findViewById(R.id.dm_player_web_view);
        // A non-zero result of the bit test means the app is a debuggable build, and only then is
        // remote inspection of the player's web content turned on.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            mVideoView.setIsWebContentsDebuggingEnabled(true);
        }
        // The view must be looked up first, because load is called on it.
        mVideoView.load(videoId);
        mVideoView.setQuality("240");
         // With false, the player does not start playback on its own once the video is ready.
         mVideoView.setPlayWhenReady(false);
        mVideoView.setVisible(true);
        mVideoView.setVisibility(View.VISIBLE);
        // The switch groups event names by the state getter that is logged with them, for example
        // "seeked" logs getPosition; names not listed match no case and are ignored, and eventData
        // is never read.
        mVideoView.setEventListener(new PlayerWebView.EventListener(){
            @Override
            public void onEvent(String eventName, HashMap<String, String> eventData) {
                // Log each player event together with the related player state
                switch (eventName) {
                    case "apiready":
                        Log.d("API", "apiready");
                        break;

                    case "start":
                        Log.d("API", "start");
                        break;

                    case "loadedmetadata":
                        Log.d("API", "loadedmetadata");
                        break;

                    case "video_start":
                    case "ad_start":
                    case "end":
                    case "ad_play":
                    case "playing":
                        Log.d("API", eventName + " (ended: " + mVideoView.isEnded() + ")");
                        break;

                    case "pause":
                    case "ad_pause":
                    case "play":
                    case "video_end":
                    case "ad_end":
                        Log.d("API", eventName + " (paused: " + mVideoView.getVideoPaused() + ")");
                        break;

                    case "durationchange":
                        Log.d("API", eventName + " (duration: " + mVideoView.getDuration() + ")");
                        break;

                    case "ad_timeupdate":
                    case "timeupdate":
                    case "seeked":
                    case "seeking":
                        Log.d("API", eventName + " (currentTime: " + mVideoView.getPosition() + ")");
                        break;

                    case "qualitychange":
                        Log.d("API", eventName + " (quality: " + mVideoView.getQuality() + ")");
                        break;

                    case "progress":
                        Log.d("API", eventName + " (bufferedTime: " + mVideoView.getBufferedTime() + ")");
                        break;

                    case "fullscreen_toggle_requested":
                        Log.d("API", "FULL SCREEN");
                        break;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The SDK check passes on API 11 and later, so on those versions the web view is always
        // told about the pause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Lets the web view pause its own work while the activity is not in the foreground.
            mVideoView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Pairs with the onPause call so the web view resumes whatever it paused.
            mVideoView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The player lives as long as the activity, so it resumes after the activity comes
            // back from a stop.
            mVideoView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // When back also finishes the activity, onDestroy follows and destroy is called a
            // second time.
            mVideoView.destroy();
        }
    }

}
