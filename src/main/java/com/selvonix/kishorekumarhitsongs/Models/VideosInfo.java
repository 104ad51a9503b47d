/*
 * Mutable bean for one playable video. VideosListActivity fills one per entry from YouTube,
 * Dailymotion or backend JSON, and each field stays null until it is set.
 */
package com.selvonix.kishorekumarhitsongs.Models;

/**
 * Plain data holder for one video of a list, whichever source it came from.
 */
public class VideosInfo {

    /**
     * Holds YouTube's videoId, Dailymotion's id or the backend's video_id, depending on which
     * answer was parsed.
     */
    private String videoId;
    private String title;
    private String channelTitle;
    private String thumbnail_url;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }
}
