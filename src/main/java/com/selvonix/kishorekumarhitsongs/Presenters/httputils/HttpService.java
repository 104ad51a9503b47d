/*
 * Static helpers that build GET URLs for the app's backend, the YouTube Data API and the
 * Dailymotion API, then hand them to httpGet, which delivers the body or an empty string to the
 * callback. Only search keywords are percent-encoded with Uri.encode; ids, package names, tokens
 * and limits are appended as given, so they must already be URL-safe. No helper returns a value;
 * results arrive only through the callback.
 */
package com.selvonix.kishorekumarhitsongs.Presenters.httputils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.SharedPrefUtils;
import com.selvonix.kishorekumarhitsongs.Presenters.interfaces.HttpResponseCallback;

public class HttpService extends HttpUtils {

    public static final String BASE_IMAGE_LINK = "http://backend.example";
    public static final String BASE_LINK = BASE_IMAGE_LINK + "/apis/";

    private SharedPrefUtils sharedPrefUtils;

    /**
     * Constructing an instance runs the HttpUtils constructor, which stores the context later used
     * for the retry toast.
     */
    public HttpService(Context mContext) {
        super(mContext);
    }

    public static void getPackageNameResult(Context mContext, String packageName,
                                            HttpResponseCallback callback) {
        Log.e("GET PACKAGE NAME API", "CALLED");
        String url = BASE_LINK +"packages?package="+packageName;
        httpGet(url, mContext, callback);
    }

    public static void getPromotions(Context mContext, String packageName,
                                     HttpResponseCallback callback) {
        Log.e("GET PROMOTIONS API", "CALLED");
        String promotionsUrl = BASE_LINK + "promotions?package="+packageName;
        httpGet(promotionsUrl, mContext, callback);
    }

    public static void getMainSlider(Context mContext, String packageId, HttpResponseCallback callback) {
        Log.e("GET MAIN SLIDER API", "CALLED");
        String url = BASE_LINK + "sliders?id=" +packageId;
        httpGet(url, mContext, callback);
    }

    public static void getMainData(Context mContext, String packageId, HttpResponseCallback callback) {
        Log.e("GET MAIN DATA API", "CALLED");
        String url = BASE_LINK +"app_package_categories/app_category_videos?package_id="+packageId;
        httpGet(url, mContext, callback);
    }

    public static void getSubCategoryData(Context mContext, String categoryId,
                                          HttpResponseCallback callback) {
        Log.e("GET SUB CAT DATA API", "CALLED");
        String url = BASE_LINK +"app_videos?id="+ categoryId;
        httpGet(url, mContext, callback);
    }

    public static void getVideosData(Context mContext, String id, HttpResponseCallback callback) {
        Log.e("GET VIDEO DATA API", "CALLED");
        // Here the id is a path segment, so id "7" gives .../apis/app_videos/7, unlike the
        // query-parameter style of the other backend calls.
        String url = BASE_LINK +"app_videos/"+id;
        httpGet(url, mContext, callback);
    }

    public static void getYoutubePlaylistData(Context mContext, int maxCount,
                                              String playlistId, String maxResults,
                                              String apiKey,
                                              HttpResponseCallback callback) {
        Log.e("GET PLAYLIST API", "CALLED");
        // maxResults and apiKey are placed in the query string verbatim; alt=json asks for a JSON
        // body.
        String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId="
                +playlistId+"&maxResults="+maxResults+"&key="+apiKey+"&alt=json";
        httpGet(url, mContext, callback);
    }

    public static void getYoutubeKeywordData(Context mContext, String keyword,
                                             String maxResults, String apiKey,
                                             HttpResponseCallback callback) {
        Log.e("GET KEYWORD API", "CALLED");
        // type=video limits search hits to videos; a keyword like "old songs" is sent as
        // q=old%20songs.
        String url = "https://www.googleapis.com/youtube/v3/search?part=snippet&q="
                +Uri.encode(keyword)+"&type=video&maxResults="+maxResults+"&key="+apiKey+"&alt=json";
        httpGet(url, mContext, callback);
    }

    public static void getDailymotionPlaylistData(Context mContext, String playlistId,
                                              String maxResults, HttpResponseCallback callback) {
        Log.e("GET PLAYLIST API", "CALLED");
        // The fields parameter narrows each returned video to id, title, channel and
        // thumbnail_url.
        String url = "https://api.dailymotion.com/playlist/"+playlistId+"/videos?limit="+maxResults
                +"&fields=id,title,channel,thumbnail_url";
        httpGet(url, mContext, callback);
    }

    public static void getDailymotionKeywordData(Context mContext, String keyword,
                                                 String maxResults,
                                                 HttpResponseCallback callback) {
        Log.e("GET KEYWORD API", "CALLED");
        // This always asks for page 1, so only the first maxResults hits are fetched.
        String url = "https://api.dailymotion.com/videos/?search="+Uri.encode(keyword)
                +"&page=1&limit="+maxResults+"&fields=thumbnail_url,id,title,channel";
        httpGet(url, mContext, callback);
    }

    public static void sendFCMToken(Context mContext, String appId, String token,
                                    HttpResponseCallback callback) {
        Log.e("SEND FCM TOKEN API", "CALLED");
        // The trailing "?" is completed on the next line, so token "abc" and appId "5" give
        // .../notifications/save_device_id?id=abc&application_id=5.
        String url = BASE_LINK +"notifications/save_device_id?";
        url += "id="+token+"&application_id="+appId;
        httpGet(url, mContext, callback);
    }

    public static void saveSearchKeyword(Context mContext, String keyword, String packageId,
                                         HttpResponseCallback callback) {
        Log.e("SAVE SEARCH KEYWORD API", "CALLED");
        // Records what the user searched for against the package; the keyword is encoded, the
        // package id is not.
        String url = BASE_LINK + "packages/searched_keyword?keyword="+Uri.encode(keyword)+"&package_id="+packageId;
        httpGet(url, mContext, callback);
    }

    public static void getCustomPlaylistData(Context mContext, int id, HttpResponseCallback callback) {
        Log.e("GET PLAYLIST API", "CALLED");
        // The int id becomes text by concatenation, so 0 or a negative id is sent as is.
        String url = BASE_LINK +"videos?id="+id;
        httpGet(url, mContext, callback);
    }
}
