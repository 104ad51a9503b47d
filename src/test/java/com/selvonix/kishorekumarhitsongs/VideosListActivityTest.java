/*
 * Robolectric tests of VideosListActivity, reached either by a keyword search or by tapping a tile
 * on the main screen. Each test reads the listed titles and then taps one video to see which
 * player starts and with which id. The player is YouTube or Dailymotion, depending on the
 * search_by_youtube setting or on the source the backend names for the playlist.
 */
package com.selvonix.kishorekumarhitsongs;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selvonix.kishorekumarhitsongs.Views.Activities.DailymotionPlayerActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.MainActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.VideosListActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.YoutubePlayerActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideosListActivityTest extends AppTestBase {

    private VideosListActivity tile(MainActivity main, int position) {
        // Taps the image of tile position in the first row's list B and opens the video list it
        // starts.
        click(item(row(main, 0), R.id.subCat_B_RecyclerView, position).findViewById(R.id.subCatImage));
        return open(nextStarted(VideosListActivity.class));
    }

    private static List<String> titles(VideosListActivity list) {
        RecyclerView videos = list.findViewById(R.id.videosRecyclerView);
        // Waits until the adapter exists and every item is laid out as a child; reading the
        // children before then would give a short list.
        waitFor(() -> videos.getAdapter() != null && videos.getChildCount() == videos.getAdapter().getItemCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < videos.getChildCount(); i++) {
            titles.add(text(videos.getChildAt(i), R.id.videoName));
        }
        return titles;
    }

    /** Taps video {@code position} and returns the videoId handed to the player of the expected kind. */
    private String play(VideosListActivity list, int position, Class<?> player) {
        View video = item(list.getWindow().getDecorView(), R.id.videosRecyclerView, position);
        click(video.findViewById(R.id.videoImage));
        // asSubclass turns the Class<?> into an Activity class for nextStarted, and throws if a
        // non-activity class is passed.
        return nextStarted(player.asSubclass(android.app.Activity.class)).getStringExtra("videoId");
    }

    @Test
    public void keywordSearchListsYoutubeVideos() {
        VideosListActivity list = open(search("duet"));
        assertEquals(Arrays.asList("Evergreen Duet 1", "Evergreen Duet 2"), titles(list));
        // YouTube results also show the channel, here "Old Gold" for the first video.
        assertEquals("Old Gold", text(item(list.getWindow().getDecorView(), R.id.videosRecyclerView, 0), R.id.channelName));
        assertEquals("ytVid00002", play(list, 1, YoutubePlayerActivity.class));
    }

    @Test
    public void keywordSearchUsesDailymotionWhenYoutubeSearchIsOff() throws Exception {
        // With YouTube search turned off, the same search goes to Dailymotion and its results open
        // the Dailymotion player.
        setting("search_by_youtube", false);
        VideosListActivity list = open(search("melody"));
        assertEquals(Arrays.asList("Dailymotion Melody 1", "Dailymotion Melody 2"), titles(list));
        assertEquals("x8dm001", play(list, 0, DailymotionPlayerActivity.class));
    }

    @Test
    public void playlistComesFromTheSourceTheBackendNames() {
        MainActivity main = startApp();
        VideosListActivity youtube = tile(main, 0);
        // Tile 0 names YouTube as its source, so its videos open the YouTube player.
        assertEquals(Arrays.asList("Evergreen Duet 1", "Evergreen Duet 2", "Rainy Evening Song"), titles(youtube));
        assertEquals("ytVid00001", play(youtube, 0, YoutubePlayerActivity.class));

        VideosListActivity dailymotion = tile(main, 1);
        // Tile 1 names Dailymotion; the third video, at position 2, has id x8dm003.
        assertEquals(Arrays.asList("Dailymotion Melody 1", "Dailymotion Melody 2", "Mountain Train Song"), titles(dailymotion));
        assertEquals("x8dm003", play(dailymotion, 2, DailymotionPlayerActivity.class));

        VideosListActivity backend = tile(main, 2);
        // Tile 2's videos come from the backend itself; its ids, such as cVid000001, are played in
        // the Dailymotion player.
        assertEquals(Arrays.asList("Video 1", "Video 2", "Video 3"), titles(backend));
        assertEquals("cVid000001", play(backend, 0, DailymotionPlayerActivity.class));
    }
}
