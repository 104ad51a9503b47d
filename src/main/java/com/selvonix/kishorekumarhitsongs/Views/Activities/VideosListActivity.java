/*
 * Shows one list of videos, reached either by a search keyword or by a sub-category id passed in
 * the intent extras. A keyword goes to YouTube or Dailymotion search, depending on a saved flag.
 * An id first asks the backend which source holds the playlist, then fetches it from YouTube,
 * Dailymotion or the backend itself. Every answer becomes VideosInfo objects in setYoutubeVideos
 * or setVideos, and showVideos hides the progress bar and hands the list to VideosListAdapter.
 * initViews decides which ad network's banner is visible and which interstitial object exists, and
 * the adapter receives both interstitial fields.
 */
package com.selvonix.kishorekumarhitsongs.Views.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.selvonix.kishorekumarhitsongs.Models.VideosInfo;
import com.selvonix.kishorekumarhitsongs.Presenters.Adapters.VideosListAdapter;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.AppConstants;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.SharedPrefUtils;
import com.selvonix.kishorekumarhitsongs.Presenters.httputils.HttpService;
import com.selvonix.kishorekumarhitsongs.Presenters.interfaces.HttpResponseCallback;
import com.selvonix.kishorekumarhitsongs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Videos of a keyword search ("playlistKeyword") or of one sub-category's playlist ("playlistId"),
 * from YouTube, Dailymotion or the backend's own list.
 */
public class VideosListActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private ProgressBar loading;
    private RecyclerView recyclerView;

    /**
     * The banner comes from the layout; the interstitial is created only when IS_AD_MOB is true
     * and is otherwise null.
     */
    private com.google.android.gms.ads.AdView adView;
    private AdRequest adRequest;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Created only when IS_AD_MOB is false, so both stay null in AdMob mode.
     */
    private com.facebook.ads.AdView fbAdview;
    private com.facebook.ads.InterstitialAd interstitialAd;
    private LinearLayout adContainer;

    /**
     * Keyword search and YouTube playlist answers share this callback, because setYoutubeVideos
     * reads both shapes.
     */
    private final HttpResponseCallback youtubeAnswer = new HttpResponseCallback() {
        @Override
        public void onCompleteHttpResponse(String response, String requestUrl) {
            setYoutubeVideos(response);
        }
    };

    /**
     * Dailymotion search and playlist answers share this callback; true selects the Dailymotion
     * field names.
     */
    private final HttpResponseCallback dailymotionAnswer = new HttpResponseCallback() {
        @Override
        public void onCompleteHttpResponse(String response, String requestUrl) {
            setVideos(response, true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_list);

        initViews();
    }

    private void initViews() {
        adView = findViewById(R.id.adView);
        adContainer = findViewById(R.id.banner_container);

        // The flag picks one network: its banner is shown and the other network's view is hidden.
        // The AdMob interstitial starts loading here, while the Facebook one is only created,
        // because Utils.startNewActivity loads it and shows it once it has loaded.
        if (AppConstants.IS_AD_MOB) {
            adContainer.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(VideosListActivity.this);
            mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            adContainer.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
            fbAdview = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adContainer.addView(fbAdview);
            fbAdview.loadAd();
            interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        }

        loading = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.videosRecyclerView);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setTitle("Videos");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back arrow only finishes this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A keyword wins over an id when both are present; with neither, no request starts and the
        // progress bar keeps spinning.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("playlistKeyword")) {
            searchVideos(bundle.getString("playlistKeyword"));
        } else if (bundle.containsKey("playlistId")) {
            getPlaylistVideos(bundle.getString("playlistId"));
        }
    }

    private void searchVideos(String keyword) {
        // getActivityPrefValue defaults to false, so the search goes to Dailymotion unless the
        // flag was saved as true.
        if (SharedPrefUtils.getActivityPrefValue(this, "isYoutubeSearch")) {
            HttpService.getYoutubeKeywordData(this, keyword, AppConstants.MAX_RESULTS, AppConstants.YOUTUBE_API_KEY, youtubeAnswer);
        } else {
            HttpService.getDailymotionKeywordData(this, keyword, AppConstants.MAX_RESULTS, dailymotionAnswer);
        }
    }

    /**
     * The backend names where the sub-category's playlist lives, then that source is asked for it.
     */
    private void getPlaylistVideos(String id) {
        HttpService.getVideosData(this, id, new HttpResponseCallback() {
            @Override
            public void onCompleteHttpResponse(String response, String requestUrl) {
                try {
                    // Only the first entry of the backend's array is read; it carries the source,
                    // the playlist id and the entry's own numeric id.
                    JSONObject videoApp = new JSONArray(response).getJSONObject(0);
                    String playlistId = videoApp.optString("playlist_id");
                    // optString gives an empty string for a missing source, which falls to the
                    // default branch and the backend's own list.
                    switch (videoApp.optString("source")) {
                        case "youtube":
                            // MAX_RESULTS goes in twice, once parsed to the int 50 and once as the
                            // string "50".
                            HttpService.getYoutubePlaylistData(VideosListActivity.this, Integer.parseInt(AppConstants.MAX_RESULTS),
                                    playlistId, AppConstants.MAX_RESULTS, AppConstants.YOUTUBE_API_KEY, youtubeAnswer);
                            break;
                        case "dailymotion":
                            HttpService.getDailymotionPlaylistData(VideosListActivity.this, playlistId, AppConstants.MAX_RESULTS, dailymotionAnswer);
                            break;
                        default:
                            // optInt gives 0 when the entry has no id; the backend's list is then
                            // parsed with the Dailymotion field names switched off.
                            HttpService.getCustomPlaylistData(VideosListActivity.this, videoApp.optInt("id"), new HttpResponseCallback() {
                                @Override
                                public void onCompleteHttpResponse(String response, String requestUrl) {
                                    setVideos(response, false);
                                }
                            });
                    }
                } catch (JSONException e) {
                    // After a parse failure nothing is shown and the progress bar stays.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads both YouTube answers: playlist items name the video in snippet.resourceId, search
     * results in id.
     */
    private void setYoutubeVideos(String response) {
        List<VideosInfo> videosInfoList = new ArrayList<>();
        try {
            JSONArray items = new JSONObject(response).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject snippet = item.getJSONObject("snippet");
                // Playlist items carry snippet.resourceId; search results lack it, so
                // optJSONObject returns null and the id is read from item.id instead.
                JSONObject resourceId = snippet.optJSONObject("resourceId");
                VideosInfo videosInfo = new VideosInfo();
                videosInfo.setVideoId(resourceId != null ? resourceId.optString("videoId")
                        : item.getJSONObject("id").optString("videoId"));
                videosInfo.setTitle(snippet.optString("title"));
                videosInfo.setChannelTitle(snippet.optString("channelTitle"));
                // Only the "default" thumbnail size is kept.
                videosInfo.setThumbnail_url(snippet.getJSONObject("thumbnails").getJSONObject("default").optString("url"));
                videosInfoList.add(videosInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showVideos(videosInfoList, true);
    }

    /**
     * Reads a Dailymotion answer or the backend's own list, which names the id and thumbnail
     * differently.
     */
    private void setVideos(String response, boolean isDailymotion) {
        List<VideosInfo> videosInfoList = new ArrayList<>();
        try {
            // Dailymotion wraps its entries in an object under "list", while the backend returns a
            // bare array.
            JSONArray list = isDailymotion ? new JSONObject(response).getJSONArray("list") : new JSONArray(response);
            for (int i = 0; i < list.length(); i++) {
                JSONObject video = list.getJSONObject(i);
                VideosInfo videosInfo = new VideosInfo();
                // For example, a Dailymotion entry {"id":"abc"} and a backend entry
                // {"video_id":"abc"} both give the videoId "abc".
                videosInfo.setVideoId(video.optString(isDailymotion ? "id" : "video_id"));
                videosInfo.setTitle(video.optString("title"));
                videosInfo.setChannelTitle(video.optString("channel"));
                videosInfo.setThumbnail_url(video.optString(isDailymotion ? "thumbnail_url" : "thumbnail"));
                videosInfoList.add(videosInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // False tells the adapter these ids are not YouTube ones, for both Dailymotion and the
        // backend list.
        showVideos(videosInfoList, false);
    }

    private void showVideos(List<VideosInfo> videosInfoList, boolean isYoutubeAPI) {
        loading.setVisibility(View.GONE);
        // The layout manager and adapter are set anew on each answer, so each call replaces the
        // list shown.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // In either ad mode, one of the two interstitials passed here is null.
        recyclerView.setAdapter(new VideosListAdapter(this, videosInfoList, mInterstitialAd, isYoutubeAPI, interstitialAd));
    }

    @Override
    protected void onDestroy() {
        // The AdMob banner always exists in the layout, so it is destroyed in both modes; the
        // Facebook objects are destroyed only when they were created.
        adView.destroy();
        if (fbAdview != null) {
            fbAdview.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
