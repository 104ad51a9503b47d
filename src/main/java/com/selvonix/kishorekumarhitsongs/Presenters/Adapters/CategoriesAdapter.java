/*
 * Fills a vertical list of category rows: each bound row gets its name, description and image,
 * plus two nested lists built from that category's sub-categories, a horizontal strip and a
 * two-column grid. The first row alone also shows a slider and the app description, and binding it
 * fetches slide data over HTTP and wires each slide tap to a video player or the Play Store. Both
 * interstitial ads given to the constructor are passed on to every nested adapter. A row's "view
 * all" link opens the sub-category screen with that category's details.
 */
package com.selvonix.kishorekumarhitsongs.Presenters.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.selvonix.kishorekumarhitsongs.Models.CategoriesInfo;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.AppConstants;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.SharedPrefUtils;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.Utils;
import com.selvonix.kishorekumarhitsongs.Presenters.httputils.HttpService;
import com.selvonix.kishorekumarhitsongs.Presenters.interfaces.HttpResponseCallback;
import com.selvonix.kishorekumarhitsongs.R;
import com.selvonix.kishorekumarhitsongs.Views.Activities.SubCategoriesActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.YoutubePlayerActivity;

import ir.apend.slider.model.Slide;
import ir.apend.slider.ui.Slider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {

    private Context mContext;
    private List<CategoriesInfo> categoriesInfoList;
    /**
     * Must be non-null whenever AdMob is on and its limit flag is clear, since every new view
     * holder calls loadAd on it.
     */
    private InterstitialAd mInterstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Overwritten on every bind, so these two fields only ever refer to the adapters of the row
     * bound last.
     */
    private SubCategoriesAdapter subCategoriesAdapter_B;
    private SliderCategoriesAdapter subCategoriesAdapter_A;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView catImage;
        public TextView categoryName;
        public TextView categoryDescription;
        public RecyclerView subCat_A_RecyclerView;
        public RecyclerView subCat_B_RecyclerView;
        public TextView viewAll;
        public Slider slider;
        public TextView appDesc;

        public MyViewHolder(View view) {
            super(view);
            slider = view.findViewById(R.id.slider);
            catImage = view.findViewById(R.id.catImage);
            appDesc = view.findViewById(R.id.appDesc);
            categoryName = view.findViewById(R.id.categoryName);
            categoryDescription = view.findViewById(R.id.categoryDescription);
            viewAll = view.findViewById(R.id.viewAll);
            subCat_A_RecyclerView = view.findViewById(R.id.subCat_A_RecyclerView);
            subCat_B_RecyclerView = view.findViewById(R.id.subCat_B_RecyclerView);
            // Reads the enclosing adapter's ad field, so each inflated row, not just the first,
            // asks for a fresh interstitial when AdMob is on and its limit flag is clear.
            if (!AppConstants.IS_AD_MOB_LIMIT_FULL && AppConstants.IS_AD_MOB) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }


    /**
     * Keeps the caller's list itself rather than a copy, so changes the caller makes show up once
     * the adapter is notified.
     */
    public CategoriesAdapter(Context mContext, List<CategoriesInfo> categoriesInfoList, InterstitialAd mInterstitialAd, com.facebook.ads.InterstitialAd interstitialAd) {
        this.mContext = mContext;
        this.categoriesInfoList = categoriesInfoList;
        this.mInterstitialAd = mInterstitialAd;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_category_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final CategoriesInfo categoriesInfo = categoriesInfoList.get(position);
        // The description is set on every row but only stays visible on the first one.
        holder.appDesc.setText(SharedPrefUtils.getSharedPrefValue(mContext, "appDescription"));
        // Recycled views can arrive here from any position, so both branches set visibility
        // explicitly; the slider request runs again each time position 0 is bound.
        if (position == 0) {
            holder.slider.setVisibility(View.VISIBLE);
            setUpSliderImages(holder.slider);
            holder.appDesc.setVisibility(View.VISIBLE);
        } else {
            holder.slider.setVisibility(View.GONE);
            holder.appDesc.setVisibility(View.GONE);
        }
        holder.categoryDescription.setText(categoriesInfo.getCatDescription());
        // getCatImage() must not be null here. When it is empty, the image a recycled view last
        // showed is cleared.
        if (!categoriesInfo.getCatImage().isEmpty()) {
            Glide.with(mContext)
                    .load(categoriesInfo.getCatImage())
                    .thumbnail(0.5f)
                    .into(holder.catImage);
        } else {
            Glide.clear(holder.catImage);
        }
        holder.categoryName.setText(categoriesInfo.getCatName());
        // The grid adapter receives the horizontal list's RecyclerView and the horizontal adapter
        // receives the grid adapter, linking the two; both read the same sub-category list.
        subCategoriesAdapter_B = new SubCategoriesAdapter(mContext, categoriesInfo.getSubCategoriesInfos(), holder.subCat_A_RecyclerView, false, mInterstitialAd, false, true, interstitialAd);
        subCategoriesAdapter_A = new SliderCategoriesAdapter(mContext, categoriesInfo.getSubCategoriesInfos(), subCategoriesAdapter_B, mInterstitialAd, false, true, interstitialAd);
        holder.subCat_A_RecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.subCat_A_RecyclerView.setAdapter(subCategoriesAdapter_A);
        holder.subCat_B_RecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        holder.subCat_B_RecyclerView.setAdapter(subCategoriesAdapter_B);
        // position is captured at bind time, so catPosition holds the index the row had when it
        // was last bound.
        holder.viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("catId", categoriesInfo.getId());
                bundle.putString("catName", categoriesInfo.getCatName());
                bundle.putString("catDesc", categoriesInfo.getCatDescription());
                bundle.putInt("catPosition", position);
                Utils.startPreviousActivity(mContext, SubCategoriesActivity.class, bundle, true);
            }
        });
    }

    private void setUpSliderImages(final Slider slider) {
        final List<Slide> slideList = new ArrayList<>();
        HttpService.getMainSlider(mContext, SharedPrefUtils.getSharedPrefValue(mContext, "id"), new HttpResponseCallback() {
            @Override
            public void onCompleteHttpResponse(String response, String requestUrl) {
                final JSONArray jsonArray;
                try {
                    // Any JSON error, including an element that is not an object, jumps to the
                    // catch below before addSlides runs, so a bad response leaves the slider with
                    // no slides from this call.
                    jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each element becomes a slide with its id (0 when absent) and its image
                        // path appended to a fixed host; for example {"id":3,"image":"/a.jpg"}
                        // gives slide 3 pointing at that host followed by /a.jpg.
                        Slide slide = new Slide(jsonObject.optInt("id"), "http://images.example" + jsonObject.optString("image"), 0);
                        slideList.add(slide);
                    }
                    slider.addSlides(slideList);
                    // The tapped index i is used to read back the same array element, so slide
                    // order must match array order.
                    slider.setItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            try {
                                // An element with no video_id (optString then gives an empty
                                // string) sends the user to the Play Store page named by
                                // redirect_package; otherwise its video_id opens the YouTube
                                // player.
                                if (jsonArray.getJSONObject(i).optString("video_id").isEmpty()) {
                                    Utils.redirectToPlaystore(mContext, jsonArray.getJSONObject(i).optString("redirect_package"));
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("videoId", jsonArray.getJSONObject(i).optString("video_id"));
                                    Utils.startPreviousActivity(mContext, YoutubePlayerActivity.class, bundle, false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts categories only; the slider and description live inside the first category's row
        // rather than in a row of their own.
        return categoriesInfoList.size();
    }
}
