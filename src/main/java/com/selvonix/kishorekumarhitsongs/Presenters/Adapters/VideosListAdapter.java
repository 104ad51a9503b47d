/*
 * Shows VideosInfo items as rows with a Glide-loaded thumbnail, a title and a channel name.
 * Tapping a thumbnail opens a player activity, passing the item's videoId under "videoId" and both
 * interstitial ads to Utils.startNewActivity. Which player opens, YouTube or Dailymotion, depends
 * on the isYoutubeAPI flag given at construction and applies to every row. Each new view holder
 * also requests an AdMob interstitial load when the ad flags allow it.
 */
package com.selvonix.kishorekumarhitsongs.Presenters.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.selvonix.kishorekumarhitsongs.Models.VideosInfo;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.AppConstants;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.Utils;
import com.selvonix.kishorekumarhitsongs.R;
import com.selvonix.kishorekumarhitsongs.Views.Activities.DailymotionPlayerActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.YoutubePlayerActivity;

import java.util.List;

public class VideosListAdapter extends RecyclerView.Adapter<VideosListAdapter.MyViewHolder> {

    private List<VideosInfo> videosInfoList;
    private Context mContext;
    /**
     * Fixed for the adapter's lifetime, so one list never mixes the two player activities.
     */
    private boolean isYoutubeAPI;
    /**
     * Forwarded on every thumbnail tap and loaded once per inflated holder.
     */
    private InterstitialAd mInterstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAd;

    public VideosListAdapter(Context mContext, List<VideosInfo> videosInfoList,
                             InterstitialAd mInterstitialAd, boolean isYoutubeAPI,
                             com.facebook.ads.InterstitialAd interstitialAd) {
        this.mContext = mContext;
        this.videosInfoList = videosInfoList;
        this.isYoutubeAPI = isYoutubeAPI;
        this.mInterstitialAd = mInterstitialAd;
        this.interstitialAd = interstitialAd;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView videoName, channelName;
        public ImageView videoImage;
        public ProgressBar loading;

        public MyViewHolder(View view) {
            super(view);
            loading = view.findViewById(R.id.loading);
            videoName = view.findViewById(R.id.videoName);
            channelName = view.findViewById(R.id.channelName);
            videoImage = view.findViewById(R.id.videoImage);

            // Unlike the grid adapter there is no null check, so mInterstitialAd must be non-null
            // whenever both flags permit AdMob.
            if (!AppConstants.IS_AD_MOB_LIMIT_FULL && AppConstants.IS_AD_MOB) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_video_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only the thumbnail URL, title, channel title and videoId of the item are read.
        final VideosInfo info = videosInfoList.get(position);

        // A null or empty thumbnail URL skips the Glide request, and the loading bar keeps its
        // current visibility.
        if (info.getThumbnail_url() != null && !info.getThumbnail_url().isEmpty()) {
            Glide.with(mContext).load(info.getThumbnail_url())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Both callbacks only hide the loading bar; returning false lets Glide go
                        // on with its normal handling of the target.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.loading.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.loading.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.videoImage);
        }

        holder.videoName.setText(info.getTitle());
        holder.channelName.setText(info.getChannelTitle());

        // Only the thumbnail responds to taps; the title and channel texts have no listener here.
        holder.videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The video id is the only value handed to the player activity.
                bundle.putString("videoId", info.getVideoId());

                // true opens YoutubePlayerActivity and false opens DailymotionPlayerActivity; both
                // receive the same bundle and ads.
                if (isYoutubeAPI) {
                    Utils.startNewActivity(mContext, YoutubePlayerActivity.class, bundle, false, mInterstitialAd, interstitialAd);
                } else {
                    Utils.startNewActivity(mContext, DailymotionPlayerActivity.class, bundle, false, mInterstitialAd, interstitialAd);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videosInfoList.size();
    }

}
