/*
 * Shows SubCategoriesInfo items as grid rows with an image, a favourite icon and a count, working
 * like SliderCategoriesAdapter and sharing the same DatabaseHandler records. Tapping the image
 * either sends the user to the store for redirect items or opens VideosListActivity with the item
 * id as "playlistId". A favourite tap first updates the database and refreshes this grid. It then
 * builds a new SliderCategoriesAdapter over the same list, with this adapter as its partner, and
 * sets it on the slider RecyclerView when one was given. Through this two-way link a tap in either
 * list updates the other. Holders also request an AdMob interstitial load when the ad flags allow
 * it and an ad was supplied.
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

public class SubCategoriesAdapter extends RecyclerView.Adapter<SubCategoriesAdapter.MyViewHolder> {

    /**
     * Held by reference and shared with every slider adapter built below, so removals here also
     * change what the slider shows.
     */
    private List<SubCategoriesInfo> categoriesInfoList;
    private Context mContext;
    private DatabaseHandler databaseHandler;
    private boolean isSlider;
    /**
     * When true, the rows form a favourites list: unfavouriting removes the row, and tapping an
     * unselected icon does nothing.
     */
    private boolean isFavourite;
    private boolean isMain;
    /**
     * Host for the rebuilt slider; it stays null with the second constructor, and then favourite
     * taps only refresh this grid.
     */
    private RecyclerView subCat_A_RecyclerView;
    private InterstitialAd mInterstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * Use this constructor when a slider view should be rebuilt after favourite taps.
     */
    public SubCategoriesAdapter(Context mContext, List<SubCategoriesInfo> categoriesInfoList,
                                RecyclerView subCat_A_RecyclerView, boolean isSlider,
                                InterstitialAd mInterstitialAd, boolean isFavourite, boolean isMain
            , com.facebook.ads.InterstitialAd interstitialAd) {
        this.mContext = mContext;
        this.categoriesInfoList = categoriesInfoList;
        this.subCat_A_RecyclerView = subCat_A_RecyclerView;
        this.mInterstitialAd = mInterstitialAd;
        this.interstitialAd = interstitialAd;
        this.isSlider = isSlider;
        this.isFavourite = isFavourite;
        this.isMain = isMain;
        this.databaseHandler = new DatabaseHandler(mContext);
    }

    /**
     * This constructor leaves subCat_A_RecyclerView null, so no slider is set on favourite taps.
     */
    public SubCategoriesAdapter(Context mContext, List<SubCategoriesInfo> categoriesInfoList,
                                boolean isSlider,
                                InterstitialAd mInterstitialAd, boolean isFavourite, boolean isMain,
                                com.facebook.ads.InterstitialAd interstitialAd) {
        this.mContext = mContext;
        this.categoriesInfoList = categoriesInfoList;
        this.mInterstitialAd = mInterstitialAd;
        this.interstitialAd = interstitialAd;
        this.isSlider = isSlider;
        this.isFavourite = isFavourite;
        this.isMain = isMain;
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

            // Runs once per inflated holder, so each new row issues its own ad request.
            if (!AppConstants.IS_AD_MOB_LIMIT_FULL && AppConstants.IS_AD_MOB) {
                // The null check lets callers pass no AdMob ad; the ad is still forwarded
                // unchanged to Utils.startNewActivity on taps.
                if (mInterstitialAd != null) {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_sub_category_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The final position is kept for the favourite listener's removal, so it is only correct
        // until the next full rebind.
        final SubCategoriesInfo info = categoriesInfoList.get(position);

        // With a null or empty image URL no Glide request is made, and the loading bar is left as
        // it is.
        if (info.getImage() != null && !info.getImage().isEmpty()) {
            Glide.with(mContext).load(info.getImage())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Both callbacks only hide the loading bar; returning false leaves Glide's
                        // normal handling of the target in place.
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

        // matches("true") is a whole-string regex match, so any other stored text shows the
        // unselected icon.
        if (databaseHandler.getItemFav(info.getId()).matches("true")) {
            holder.favourite.setBackgroundResource(R.drawable.ic_favorite_selected);
        } else {
            holder.favourite.setBackgroundResource(R.drawable.ic_favorite_unselected);
        }

        // Redirect items lead to another app and get no favourite controls.
        if (info.isRedirection_status()) {
            holder.favouriteLayout.setVisibility(View.GONE);
        } else {
            holder.favouriteLayout.setVisibility(View.VISIBLE);
        }

        // The model's count is used until the item has a local row; after that, the stored count
        // that tracks the user's toggles is shown.
        if (!new DatabaseHandler(mContext).checkItem(info.getId())) {
            holder.favouriteCount.setText(info.getFavouriteCount());
        } else {
            holder.favouriteCount.setText(new DatabaseHandler(mContext).getItemFavCount(info.getId()));
        }

        holder.subCatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.isRedirection_status()) {
                    Utils.redirectToPlaystore(mContext, info.getRedirection_app());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("playlistId", info.getId());
                    Log.d("ADAPTER PLAYLIST ID", info.getId());
                    Utils.startNewActivity(mContext, VideosListActivity.class, bundle, false, mInterstitialAd, interstitialAd);
                }
            }
        });

        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored counts must be numeric text or parseInt throws; for example, "5" becomes
                // 4 on unfavourite and 6 on favourite.
                int count = Integer.parseInt(databaseHandler.getItemFavCount(info.getId()));

                if (databaseHandler.getItemFav(info.getId()).matches("true")) {
                    if (!isFavourite) {
                        databaseHandler.updateItem(info.getId(), String.valueOf(count - 1), false);
                        holder.favouriteCount.setText(databaseHandler.getItemFavCount(info.getId()));
                        holder.favourite.setBackgroundResource(R.drawable.ic_favorite_unselected);

                    } else {
                        // In the favourites list, unfavouriting removes the entry; leave when nothing is left
                        databaseHandler.updateItem(info.getId(), String.valueOf(count - 1), false);
                        // Later items shift down by one, so listeners bound with older positions
                        // are only corrected by the notifyDataSetChanged call below.
                        categoriesInfoList.remove(position);
                        if (categoriesInfoList.isEmpty()) {
                            Utils.startPreviousActivity(mContext, MainActivity.class, null, true);
                        }
                    }
                } else {
                    // Favourites mode never adds, because every row shown there is already a
                    // favourite.
                    if (!isFavourite) {
                        databaseHandler.updateItem(info.getId(), String.valueOf(count + 1), true);
                        holder.favouriteCount.setText(databaseHandler.getItemFavCount(info.getId()));
                        holder.favourite.setBackgroundResource(R.drawable.ic_favorite_selected);
                    }
                }
                // Rebinds every row, so icons, counts and captured positions reflect the update or
                // removal.
                notifyDataSetChanged();
                // Rebuild the slider so it shows the updated favourite state
                SliderCategoriesAdapter sliderCategoriesAdapter = new SliderCategoriesAdapter(mContext,
                    categoriesInfoList, SubCategoriesAdapter.this, mInterstitialAd, false, true,
                        interstitialAd);
                // Only setAdapter is guarded; the slider adapter above is built even without a
                // slider view. Because isFavourite is false, the new slider toggles favourites
                // rather than removing rows.
                if (subCat_A_RecyclerView != null) {
                    subCat_A_RecyclerView.setAdapter(sliderCategoriesAdapter);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoriesInfoList.size();
    }

}
