/*
 * Lists favourite items from the local database in a two-column grid with ads around it.
 * AppConstants.IS_AD_MOB picks the ad network: the AdMob branch shows the layout's banner and
 * loads an AdMob interstitial, while the other branch adds a Facebook banner to a container and
 * creates a Facebook interstitial. Only one interstitial is ever created, and both references are
 * handed to the adapter. Back navigation and the static progress dialog work as in the disclaimer
 * screen, and onDestroy destroys the AdMob banner and dismisses the dialog.
 */
package com.selvonix.kishorekumarhitsongs.Views.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selvonix.kishorekumarhitsongs.Models.SubCategoriesInfo;
import com.selvonix.kishorekumarhitsongs.Presenters.Adapters.SubCategoriesAdapter;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.AppConstants;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.Utils;
import com.selvonix.kishorekumarhitsongs.Presenters.DBUtils.DatabaseHandler;
import com.selvonix.kishorekumarhitsongs.R;

import java.util.List;

public class FavouritesActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private SubCategoriesInfo subCategoriesInfo;
    private List<SubCategoriesInfo> subCategoriesInfoList;
    private RecyclerView recyclerView;
    private SubCategoriesAdapter subCategoriesAdapter;
    /**
     * Static, so showLoading and hideLoading reach the same dialog without an instance.
     */
    public static ProgressDialog dialog;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    private AdView adView;
    private com.facebook.ads.AdView fbAdview;
    private LinearLayout adContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        initViews();
    }
    private void initViews(){
        adView = findViewById(R.id.adView);
        adContainer = findViewById(R.id.banner_container);

        // Only one of the two banner views stays visible, so the hidden network takes no space.
        if(AppConstants.IS_AD_MOB) {
            adContainer.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            // The interstitial is requested here, ahead of use, and is passed to the adapter once
            // the list is set up.
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }else {
            adContainer.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
            // Instantiate an AdView view
            fbAdview = new com.facebook.ads.AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            // Add the ad view to your activity layout
            adContainer.addView(fbAdview);

            // Request an ad
            fbAdview.loadAd();


            // In this branch mInterstitialAd stays null; in the AdMob branch this field stays null
            // instead.
            interstitialAd= new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        }

        // The recycler view is looked up before setUpRecyclerViewItems runs, because that method
        // sets its adapter and layout manager.
        recyclerView = findViewById(R.id.subCatRecyclerView);
        mToolbar =  findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back );
        mToolbar.setTitle("Favourite Items");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays up while MainActivity starts and is dismissed by this
                // activity's onDestroy.
                FavouritesActivity.this.showLoading(FavouritesActivity.this);
                Utils.startPreviousActivity(FavouritesActivity.this, MainActivity.class,null,true);
            }
        });
        setUpRecyclerViewItems();
    }

    private void setUpRecyclerViewItems(){

        DatabaseHandler databaseHandler = new DatabaseHandler(FavouritesActivity.this);
        // The string "true" is passed to the handler's favourite query, and the list it returns is
        // the only data source for the grid.
        subCategoriesInfoList = databaseHandler.getItemFavList("true");
        // Both interstitial references are passed, and exactly one of them is non-null depending
        // on IS_AD_MOB.
        subCategoriesAdapter = new SubCategoriesAdapter(FavouritesActivity.this, subCategoriesInfoList,false,mInterstitialAd,true,false, interstitialAd);
        // Items fill two columns per row, so five favourites take three rows with one cell empty
        // in the last.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(subCategoriesAdapter);
    }

    /**
     * Each call replaces the field, so an earlier dialog that is still showing loses its
     * reference.
     */
    public static void showLoading(Context mContext) {
        dialog = ProgressDialog.show(mContext, "",
                "Loading. Please wait...", true);
    }
    public static void hideLoading(Context mContext){
        // The field is cleared, so it does not keep the dialog and its activity after destroy.
        if (null != dialog && null != mContext) {
            dialog.dismiss();
            dialog = null;
        }

    }
    @Override
    public void onBackPressed() {
        showLoading(this);
        Utils.startPreviousActivity(FavouritesActivity.this, MainActivity.class,null,true);
    }
    @Override
    protected void onDestroy() {
        // adView comes from the layout, so it exists and is destroyed in both ad branches, even
        // when it was hidden and never loaded.
        adView.destroy();
        hideLoading(this);
        super.onDestroy();
    }
}
