/*
 * Shows the subcategories of one category in a two-column grid, fetched from the backend by the
 * category id passed in the launching intent. initViews sets up banner and interstitial ads from
 * AdMob or Facebook according to AppConstants.IS_AD_MOB, reads the intent extras, configures the
 * toolbar and then starts the request. Both the toolbar's back arrow and the back button reopen
 * MainActivity with the stored catPosition, and onDestroy releases whichever ad objects were
 * created.
 */
package com.selvonix.kishorekumarhitsongs.Views.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.selvonix.kishorekumarhitsongs.Models.SubCategoriesInfo;
import com.selvonix.kishorekumarhitsongs.Presenters.Adapters.SubCategoriesAdapter;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.AppConstants;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.Utils;
import com.selvonix.kishorekumarhitsongs.Presenters.httputils.HttpService;
import com.selvonix.kishorekumarhitsongs.Presenters.interfaces.HttpResponseCallback;
import com.selvonix.kishorekumarhitsongs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoriesActivity extends AppCompatActivity {
    /**
     * Stays empty unless the intent supplies catId; setUpRecyclerViewItems sends a request only
     * when it is non-empty.
     */
    private String catId = "";
    private String catName = "";
    private String catDesc = "";
    /**
     * Sent back to MainActivity on both exit paths; it defaults to 0 when the extra is missing.
     */
    private int catPosition = 0;

    private RecyclerView recyclerView;
    private List<SubCategoriesInfo> subCategoriesInfoList;
    private SubCategoriesInfo subCategoriesInfo;
    private SubCategoriesAdapter subCategoriesAdapter;

    private TextView appDesc;
    private Toolbar mToolbar;
    private ProgressBar loading;

    private com.google.android.gms.ads.AdView adView;
    private AdRequest adRequest;
    /**
     * Only one of mInterstitialAd and interstitialAd is created per launch; the other stays null,
     * and both are passed to the adapter.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private com.facebook.ads.AdView fbAdview;
    private com.facebook.ads.InterstitialAd interstitialAd;
    private LinearLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_categories);

        initViews();

    }

    private void initViews() {
        appDesc = findViewById(R.id.appDesc);
        adView = findViewById(R.id.adView);
        adContainer = findViewById(R.id.banner_container);

        // SplashActivity sets this flag from ad_mob_status; after this branch exactly one of the
        // two banner views is visible.
        if (AppConstants.IS_AD_MOB) {
            adContainer.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(SubCategoriesActivity.this);
            mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            adContainer.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
            fbAdview = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adContainer.addView(fbAdview);
            fbAdview.loadAd();
            // The Facebook interstitial is only constructed here; no load call is made in this
            // activity.
            interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        }

        Bundle bundle = getIntent().getExtras();
        // Each extra is optional, and a missing key leaves the field at its default.
        if (bundle.containsKey("catId")) {
            catId = bundle.getString("catId");
        }

        if (bundle.containsKey("catName")) {
            catName = bundle.getString("catName");
        }

        if (bundle.containsKey("catDesc")) {
            catDesc = bundle.getString("catDesc");
        }

        if (bundle.containsKey("catPosition")) {
            catPosition = bundle.getInt("catPosition");
        }

        loading = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.subCatRecyclerView);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // This relies on the extras having been read above; otherwise the title would be the empty
        // default.
        mToolbar.setTitle(catName);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Reopens MainActivity with catPosition instead of just finishing, the same as
        // onBackPressed.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("catPosition", catPosition);
                Utils.startPreviousActivity(SubCategoriesActivity.this, MainActivity.class, bundle, true);
            }
        });

        appDesc.setText(catDesc);
        setUpRecyclerViewItems();
    }

    private void setUpRecyclerViewItems() {
        subCategoriesInfoList = new ArrayList<>();
        // With an empty catId no request is made, so the spinner stays visible and the grid never
        // gets an adapter.
        if (!catId.isEmpty()) {
            HttpService.getSubCategoryData(SubCategoriesActivity.this, catId, new HttpResponseCallback() {
                @Override
                public void onCompleteHttpResponse(String response, String requestUrl) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            subCategoriesInfo = new SubCategoriesInfo();
                            // Numeric fields are stored as strings: for example, id 12 becomes
                            // "12", and a missing id or favourite_counter becomes "0".
                            subCategoriesInfo.setId(String.valueOf(jsonObject.optInt("id")));
                            // The backend host is prepended to the relative slider_image path; a
                            // missing path yields the prefix alone.
                            subCategoriesInfo.setImage("http://appbackend.example/" + jsonObject.optString("slider_image"));
                            subCategoriesInfo.setFavouriteCount(String.valueOf(jsonObject.optInt("favourite_counter")));
                            subCategoriesInfo.setRedirection_status(jsonObject.optBoolean("redirection_status"));
                            subCategoriesInfo.setRedirection_app(jsonObject.optString("redirection_app"));

                            subCategoriesInfoList.add(subCategoriesInfo);
                        }

                        // The spinner is hidden and the adapter attached only after the whole
                        // array has been parsed, so a JSONException part-way shows a toast instead
                        // of a partial grid.
                        loading.setVisibility(View.GONE);
                        subCategoriesAdapter = new SubCategoriesAdapter(SubCategoriesActivity.this, subCategoriesInfoList, false, mInterstitialAd, false, false, interstitialAd);
                        recyclerView.setLayoutManager(new GridLayoutManager(SubCategoriesActivity.this, 2));
                        recyclerView.setAdapter(subCategoriesAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loading.setVisibility(View.GONE);
                        Utils.showToast(getResources().getString(R.string.try_again), SubCategoriesActivity.this);
                    }

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putInt("catPosition", catPosition);
        Utils.startPreviousActivity(SubCategoriesActivity.this, MainActivity.class, bundle, true);
    }

    /**
     * adView comes from the layout, so it exists whichever ad branch initViews took.
     */
    @Override
    protected void onDestroy() {
        // The Facebook ad objects are null when the AdMob branch ran.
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
