/*
 * Plays one YouTube video in a WebView through the embed page with autoplay on. The WebView is
 * paused, resumed and destroyed together with the activity.
 */
package com.selvonix.kishorekumarhitsongs.Views.Activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonix.kishorekumarhitsongs.R;

/**
 * Plays the "videoId" extra on the video's YouTube embed page.
 */
public class YoutubePlayerActivity extends AppCompatActivity {

    private WebView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        String videoId = getIntent().getStringExtra("videoId");
        mVideoView = findViewById(R.id.youtube_player_web_view);
        // The embed player needs JavaScript to run.
        mVideoView.getSettings().setJavaScriptEnabled(true);
        mVideoView.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause so the WebView suspends its work while the screen is not in front.
        mVideoView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super so its resources are released along with the
        // activity.
        mVideoView.destroy();
        super.onDestroy();
    }
}
