/*
 * Robolectric tests follow a video from the main screen into each player and check the URL the
 * player's web view loads. The YouTube case starts from the first slide. The Dailymotion case goes
 * through a tile and its video list, and then runs the player through a lifecycle round trip.
 */
package com.selvonix.kishorekumarhitsongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.selvonix.kishorekumarhitsongs.Views.Activities.DailymotionPlayerActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.MainActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.VideosListActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.YoutubePlayerActivity;

import ir.apend.slider.ui.Slider;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class PlayersTest extends AppTestBase {

    @Test
    public void youtubePlayerPlaysTheSlidesVideo() {
        Slider slider = row(startApp(), 0).findViewById(R.id.slider);
        waitFor(() -> slider.getChildCount() == 2);
        click(slider.getChildAt(0));
        YoutubePlayerActivity player = open(nextStarted(YoutubePlayerActivity.class));
        WebView view = player.findViewById(R.id.youtube_player_web_view);
        // Only the start of the URL is compared, so anything the player appends after the video id
        // does not matter.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://www.youtube.com/embed/ytVid00001"));
    }

    @Test
    public void dailymotionPlayerLoadsTheVideoAndLogsItsEvents() {
        MainActivity main = startApp();
        // Tile 1 of list B holds a Dailymotion playlist, and its second video is x8dm002.
        click(item(row(main, 0), R.id.subCat_B_RecyclerView, 1).findViewById(R.id.subCatImage));
        VideosListActivity list = open(nextStarted(VideosListActivity.class));
        click(item(list.getWindow().getDecorView(), R.id.videosRecyclerView, 1).findViewById(R.id.videoImage));
        // build keeps the ActivityController, so the test can drive pause, stop, restart and
        // resume itself below.
        ActivityController<DailymotionPlayerActivity> player = build(nextStarted(DailymotionPlayerActivity.class));
        PlayerWebView view = player.get().findViewById(R.id.dm_player_web_view);
        assertEquals("https://www.dailymotion.com/embed/video/x8dm002", shadowOf(view).getLastLoadedUrl());
        // The "apiready" event is posted to the looper after load, so the test waits for the
        // activity to log it under the "API" tag.
        waitFor(() -> ShadowLog.getLogsForTag("API").stream().anyMatch(log -> log.msg.equals("apiready")));
        // Home, then back to the player.
        player.pause().stop().restart().resume();
        // Going to the background and back must keep the same player view alive rather than
        // destroy it.
        assertFalse(shadowOf(view).wasDestroyCalled());
    }
}
