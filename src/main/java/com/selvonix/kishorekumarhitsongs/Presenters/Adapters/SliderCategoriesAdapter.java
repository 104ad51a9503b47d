/*
 * Shows SubCategoriesInfo items as slider rows, each with an image, a favourite icon and a
 * favourite count. Glide loads each image from its URL. The icon and count come from the local
 * DatabaseHandler, and the count falls back to the model's own value when the item has no local
 * entry. Tapping the image either sends the user to the store for redirect items or opens
 * VideosListActivity with the item id under "playlistId". Tapping the icon writes the flipped flag
 * and the count plus or minus one back to the database. It then refreshes this adapter and, when
 * one was given, the partner SubCategoriesAdapter, so both lists stay in step.
 */
package com.selvonix.kishorekumarhitsongs.Presenters.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.selvonix.kishorekumarhitsongs.Models.SubCategoriesInfo;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.AppConstants;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.Utils;
import com.selvonix.kishorekumarhitsongs.Presenters.DBUtils.DatabaseHandler;
import com.selvonix.kishorekumarhitsongs.R;
import com.selvonix.kishorekumarhitsongs.Views.Activities.MainActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.VideosListActivity;

import java.util.List;

public class SliderCategoriesAdapter extends RecyclerView.Adapter<SliderCategoriesAdapter.MyViewHolder> {

    /**
     * Stored by reference, so the removals made in favourites mode change the caller's list object
     * as well.
     */
    private List<SubCategoriesInfo> sliderCategoriesInfoList;
    /**
     * Partner grid adapter to notify after a favourite tap; it may be null, which the check before
     * notifying allows.
     */
    private SubCategoriesAdapter subCategoriesAdapter_B;
    private Context mContext;
    private DatabaseHandler databaseHandler;
    /**
     * When true, the rows form a favourites list: unfavouriting removes the row and tapping an
     * unselected icon changes nothing.
     */
    private boolean isFavourite;
    private boolean isMain;
    /**
     * Handed to Utils.startNewActivity on each image tap; each new view holder also requests a
     * load on it.
     */
    private InterstitialAd mInterstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAd;

    public SliderCategoriesAdapter(Context mContext,
                                   List<SubCategoriesInfo> sliderCategoriesInfoList,
                                   SubCategoriesAdapter subCategoriesAdapter_B,
                                   InterstitialAd mInterstitialAd, boolean isFavourite, boolean isMain
            , com.facebook.ads.InterstitialAd interstitialAd) {
        this.mContext = mContext;
        this.sliderCategoriesInfoList = sliderCategoriesInfoList;
        this.subCategoriesAdapter_B = subCategoriesAdapter_B;
        this.mInterstitialAd = mInterstitialAd;
        this.interstitialAd = interstitialAd;
        this.isFavourite = isFavourite;
        this.isMain = isMain;
        // One handler serves every favourite read and write; the bind step also creates
        // short-lived handlers for checkItem and getItemFavCount.
        this.databaseHandler = new DatabaseHandler(mContext);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView subCatImage, favourite;
        public TextView favouriteCount;
        public ProgressBar loading;
        public LinearLayout favouriteLayout;

        public MyViewHolder(View view) {
            super(view);
            loading = view.findViewById(R.id.loading);
            subCatImage = view.findViewById(R.id.subCatImage);
            favourite = view.findViewById(R.id.favourite);
            favouriteCount = view.findViewById(R.id.favouriteCount);
            favouriteLayout = view.findViewById(R.id.favouriteLayout);

            // This runs once per inflated holder, not per bind, so each new row issues another ad
            // request; mInterstitialAd must be non-null whenever both flags permit AdMob.
            if (!AppConstants.IS_AD_MOB_LIMIT_FULL && AppConstants.IS_AD_MOB) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_slider_category_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // position is captured as final and reused later by the favourite click listener.
        final SubCategoriesInfo sliderInfo = sliderCategoriesInfoList.get(position);

        // With a null or empty URL no request is made, and the loading bar keeps whatever
        // visibility the layout or recycled holder left it with.
        if (sliderInfo.getSliderImage() != null && !sliderInfo.getSliderImage().isEmpty()) {
            Glide.with(mContext).load(sliderInfo.getSliderImage())
                    .listener(new RequestListener<String, GlideDrawable>() {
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
                    .into(holder.subCatImage);
        }

        // matches is a whole-string regex match, so only the exact text "true" selects the filled
        // icon.
        if (databaseHandler.getItemFav(sliderInfo.getId()).matches("true")) {
            holder.favourite.setBackgroundResource(R.drawable.ic_favorite_selected);
        } else {
            holder.favourite.setBackgroundResource(R.drawable.ic_favorite_unselected);
        }

        // Redirect items promote another app, so their favourite controls are hidden entirely.
        if (sliderInfo.isRedirection_status()) {
            holder.favouriteLayout.setVisibility(View.GONE);
        } else {
            holder.favouriteLayout.setVisibility(View.VISIBLE);
        }

        // Items never toggled locally show the server count from the model; once stored, the local
        // count, which includes the user's own toggles, wins.
        if (!new DatabaseHandler(mContext).checkItem(sliderInfo.getId())) {
            holder.favouriteCount.setText(sliderInfo.getFavouriteCount());
        } else {
            holder.favouriteCount.setText(new DatabaseHandler(mContext).getItemFavCount(sliderInfo.getId()));
        }

        holder.subCatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sliderInfo.isRedirection_status()) {
                    Utils.redirectToPlaystore(mContext, sliderInfo.getRedirection_app());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("playlistId", sliderInfo.getId());
                    Log.d("ADAPTER PLAYLIST ID", sliderInfo.getId());
                    Utils.startNewActivity(mContext, VideosListActivity.class, bundle, false, mInterstitialAd, interstitialAd);
                }
            }
        });

        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored count is parsed as an int, so non-numeric text makes parseInt throw.
                // For example, with "12" stored, unfavouriting writes "11" and false, while
                // favouriting writes "13" and true.
                int count = Integer.parseInt(databaseHandler.getItemFavCount(sliderInfo.getId()));

                if (databaseHandler.getItemFav(sliderInfo.getId()).matches("true")) {
                    if (!isFavourite) {
                        databaseHandler.updateItem(sliderInfo.getId(), String.valueOf(count - 1), false);
                        holder.favouriteCount.setText(databaseHandler.getItemFavCount(sliderInfo.getId()));
                        holder.favourite.setBackgroundResource(R.drawable.ic_favorite_unselected);

                    } else {
                        // In the favourites list, unfavouriting removes the entry; leave when nothing is left
                        databaseHandler.updateItem(sliderInfo.getId(), String.valueOf(count - 1), false);
                        // remove(int) shifts the later items down. Removing index 1 from [A,B,C]
                        // leaves [A,C], but C's listener still holds 2 until the refresh below
                        // rebinds every row.
                        sliderCategoriesInfoList.remove(position);
                        if (sliderCategoriesInfoList.isEmpty()) {
                            Utils.startPreviousActivity(mContext, MainActivity.class, null, true);
                        }
                    }
                } else {
                    // In favourites mode every shown row is already a favourite, so this branch
                    // only acts outside that mode.
                    if (!isFavourite) {
                        databaseHandler.updateItem(sliderInfo.getId(), String.valueOf(count + 1), true);
                        holder.favouriteCount.setText(databaseHandler.getItemFavCount(sliderInfo.getId()));
                        holder.favourite.setBackgroundResource(R.drawable.ic_favorite_selected);
                    }
                }
                // A full refresh rebinds every row, which recomputes icons, counts and the
                // captured positions after a removal.
                notifyDataSetChanged();
                // Keeps the grid's icons and counts in step with the change just written.
                if (subCategoriesAdapter_B != null) {
                    subCategoriesAdapter_B.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sliderCategoriesInfoList.size();
    }

}
