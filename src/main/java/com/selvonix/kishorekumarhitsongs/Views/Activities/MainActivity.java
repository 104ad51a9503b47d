/*
 * Shows the home screen: a vertical list of categories, each carrying its sub items, plus a
 * navigation drawer, a search box, one of two ad networks, and a promotions or rating dialog on
 * back press. Category data comes from a cached string in shared preferences or, failing that,
 * from the server, and is cached only after it parses. Each parsed sub item is also written to the
 * local database unless a row with its id already exists, so stored favourite flags survive later
 * loads. Promotions load from the cache first and are then refreshed from the server; back presses
 * read and update countdown state held in AppConstants.
 */
package com.selvonix.kishorekumarhitsongs.Views.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.selvonix.kishorekumarhitsongs.Models.CategoriesInfo;
import com.selvonix.kishorekumarhitsongs.Models.PromotionsInfo;
import com.selvonix.kishorekumarhitsongs.Models.SubCategoriesInfo;
import com.selvonix.kishorekumarhitsongs.Presenters.Adapters.CategoriesAdapter;
import com.selvonix.kishorekumarhitsongs.Presenters.Adapters.PromotionsAdapter;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.BaseActivity;
import com.selvonix.kishorekumarhitsongs.Presenters.DBUtils.DatabaseHandler;
import com.selvonix.kishorekumarhitsongs.Presenters.httputils.HttpService;
import com.selvonix.kishorekumarhitsongs.Presenters.interfaces.HttpResponseCallback;
import com.selvonix.kishorekumarhitsongs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.AppConstants.IS_AD_MOB;
import static com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.AppConstants.IS_PROMOTIONS_LIMIT_FULL;
import static com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.AppConstants.PROMOTIONS_LIMIT;
import static com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.SharedPrefUtils.getSharedPrefValue;
import static com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.SharedPrefUtils.saveSharedPrefValue;
import static com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.Utils.printLog;
import static com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.Utils.redirectToPlaystore;
import static com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.Utils.showToast;
import static com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.Utils.startPreviousActivity;

/**
 * Activity whose loading, parsing, menu and dialog flows all share the fields below; initViews
 * must run before anything that touches the toolbar, drawer or list views.
 */
public class MainActivity extends BaseActivity {

    /**
     * View, adapter and parsed data used for the category list; rebuilt whole each time
     * setMainData succeeds.
     */
    private RecyclerView categoriesRecyclerView;
    private CategoriesAdapter categoriesAdapter;
    /**
     * Scratch objects reused by the parsing loop in setMainData; each iteration assigns a fresh
     * instance before it is added to its list.
     */
    private CategoriesInfo categoriesInfo;
    private List<CategoriesInfo> categoriesInfoList;
    private SubCategoriesInfo subCategoriesInfo;
    private List<SubCategoriesInfo> subCategoriesInfoList;

    private DrawerLayout drawer;
    private NavigationView navigationView;
    private ProgressBar loading;
    private Toolbar mToolbar;
    private MenuItem mSearch;
    private SearchView mSearchView;
    /**
     * Category index to scroll to after the list is bound; -1 means no scroll, and only values of
     * 0 or more are applied.
     */
    private int catPosition = -1;
    private AdRequest adRequest;
    private AdView adView;
    /**
     * AdMob interstitial; stays null when IS_AD_MOB is false, and the Facebook one below stays
     * null when it is true. Both are handed to CategoriesAdapter either way.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private InterstitialAd interstitialAd;
    private LinearLayout adContainer;
    private com.facebook.ads.AdView fbAdview;
    /**
     * Stays null until setPromotions first runs, which is why onBackPressed checks for null as
     * well as for an empty list.
     */
    private List<PromotionsInfo> promotionsInfoList;
    private PromotionsInfo promotionsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // initViews must come first: it binds mToolbar, which the listener set below needs.
        initViews();
        getPromotions();
        mToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mSearch is assigned only in onCreateOptionsMenu, so this relies on the options
                // menu having been created before the toolbar is tapped.
                mSearch.expandActionView();
            }
        });
    }

    private void initViews() {

        adView = findViewById(R.id.adView);
        adContainer = findViewById(R.id.banner_container);
        Log.e("ADMOB STATUS", String.valueOf(IS_AD_MOB));
        // IS_AD_MOB picks exactly one network: its banner is shown and loaded, and the other
        // network's banner view is hidden.
        if (IS_AD_MOB) {
            adContainer.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            adContainer.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
            fbAdview = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            adContainer.addView(fbAdview);
            fbAdview.loadAd();
            // The Facebook interstitial is only constructed here, not loaded.
            interstitialAd = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        }

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        loading = findViewById(R.id.loading);
        categoriesRecyclerView = findViewById(R.id.categoriesRecyclerView);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_menu);
        mToolbar.setTitle("Search");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });

        // An optional "catPosition" extra lets a caller reopen the list at a given category;
        // without it catPosition stays -1.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();

            if (bundle.containsKey("catPosition"))
                catPosition = bundle.getInt("catPosition");

        }

        // The drawer listeners are set before data loads, so the menu works even while the list is
        // still empty.
        setUpNavigationView();


        //Get main data - >all Categories and Sub categories
        setUpRecyclerViewItems();
        // Get the Firebase Instance ID token and send it to the server.
        sendFCMToken(FirebaseInstanceId.getInstance().getToken());
    }


    /**
     * Fire-and-forget: the reply is ignored, so a failed upload is neither retried nor reported.
     */
    private void sendFCMToken(String fcmToken) {
        printLog("", "sendRegistrationToServer: " + fcmToken);
        HttpService.sendFCMToken(this, getSharedPrefValue(this, "id"), fcmToken,
                new HttpResponseCallback() {
                    @Override
                    public void onCompleteHttpResponse(String response, String requestUrl) {
                    }
                });
    }

    private void setUpRecyclerViewItems() {

        // Cache-first: once "mainData" is stored, this path never calls the server again, so new
        // server content shows only if that preference is cleared.
        if (getSharedPrefValue(this, "mainData") != null) {
            setMainData(getSharedPrefValue(this, "mainData"));
        } else {
            HttpService.getMainData(this, getSharedPrefValue(this, "id"), new HttpResponseCallback() {
                @Override
                public void onCompleteHttpResponse(String response, String requestUrl) {
                    // setMainData caches the response once it parses, so a failed or malformed
                    // reply is fetched again next time.
                    setMainData(response);
                }
            });
        }
    }

    /**
     * Parses a JSON array of categories, each with an optional "video_apps" array of sub items.
     * Missing numeric fields become 0 through optInt, so an item without "id" gets the id "0". Any
     * JSONException, in practice from the top-level parse, hides the spinner and shows a retry
     * toast instead of binding the list.
     */
    private void setMainData(String mainData) {
        try {
            JSONArray data = new JSONArray(mainData);
            categoriesInfoList = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject mainObj = data.optJSONObject(i);
                categoriesInfo = new CategoriesInfo();
                categoriesInfo.setId(String.valueOf(mainObj.optInt("id")));
                categoriesInfo.setCatName(mainObj.optString("name"));
                // Image fields hold relative paths; a fixed base address is prepended to each one.
                categoriesInfo.setCatImage("http://media.example/" + mainObj.optString("image"));
                categoriesInfo.setCatDescription(mainObj.optString("description"));


                subCategoriesInfoList = new ArrayList<>();
                JSONArray subData = mainObj.optJSONArray("video_apps");
                // optJSONArray returns null when "video_apps" is missing; such a category has no
                // sub items.
                for (int j = 0; subData != null && j < subData.length(); j++) {
                    JSONObject videos = subData.optJSONObject(j);
                    subCategoriesInfo = new SubCategoriesInfo();
                    subCategoriesInfo.setId(String.valueOf(videos.optInt("id")));
                    subCategoriesInfo.setImage("http://media.example/" + videos.optString("image"));
                    subCategoriesInfo.setSliderImage("http://media.example/" + videos.optString("slider_image"));
                    subCategoriesInfo.setFavouriteCount(String.valueOf(videos.optInt("favourite_counter")));
                    subCategoriesInfo.setRedirection_status(videos.optBoolean("redirection_status"));
                    subCategoriesInfo.setRedirection_app(videos.optString("redirection_app"));

                    // Once the first item is saved the table is no longer empty, so later items in
                    // the same run go through checkItem. Existing rows are never rewritten here,
                    // so a favourite set earlier keeps its flag.
                    if (new DatabaseHandler(MainActivity.this).getAllItems().isEmpty()) {
                        subCategoriesInfo.setFavourite(false);
                        new DatabaseHandler(MainActivity.this).saveItem(subCategoriesInfo);
                    } else {
                        if (!new DatabaseHandler(MainActivity.this).checkItem(String.valueOf(videos.optInt("id")))) {
                            subCategoriesInfo.setFavourite(false);
                            new DatabaseHandler(MainActivity.this).saveItem(subCategoriesInfo);
                        }
                    }
                    subCategoriesInfoList.add(subCategoriesInfo);
                }
                categoriesInfo.setSubCategoriesInfos(subCategoriesInfoList);
                categoriesInfoList.add(categoriesInfo);
            }
            // The raw string is cached only after every category parsed, so a reply that throws is
            // never stored and is requested again on the next start.
            saveSharedPrefValue(this, "mainData", mainData);
            loading.setVisibility(View.GONE);
            categoriesAdapter = new CategoriesAdapter(this, categoriesInfoList, mInterstitialAd, interstitialAd);
            categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            categoriesRecyclerView.setAdapter(categoriesAdapter);

            // Scrolling happens after the adapter is attached, since before that the list has no
            // positions to scroll to.
            if (catPosition >= 0)
                categoriesRecyclerView.scrollToPosition(catPosition);

        } catch (JSONException e) {
            e.printStackTrace();
            loading.setVisibility(View.GONE);
            showToast(getResources().getString(R.string.try_again), this);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mSearch = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) mSearch.getActionView();
        mSearchView.setQueryHint("Search");
        // Submitting logs the keyword to the server, then opens VideosListActivity with the query
        // under "playlistKeyword". Returning false from submit leaves SearchView's default
        // handling in place; returning true from text change marks every edit as handled, so
        // typing alone triggers nothing.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // Save search keyword to server
                HttpService.saveSearchKeyword(MainActivity.this, s, getSharedPrefValue(MainActivity.this, "id"), new HttpResponseCallback() {
                            @Override
                            public void onCompleteHttpResponse(String response, String requestUrl) {
                            }
                        });

                Bundle bundle = new Bundle();
                bundle.putString("playlistKeyword", s);
                startPreviousActivity(MainActivity.this, VideosListActivity.class, bundle, false);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sets-up the navigation drawer view
     */
    private void setUpNavigationView() {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Every drawer item returns true, including unknown ids, so a tap is
                        // always reported as handled.
                        switch (menuItem.getItemId()) {
                            case R.id.action_favourite:
                                Log.e("DB SIZE", String.valueOf(new DatabaseHandler(MainActivity.this).getAllItems().size()));
                                boolean hasFavourite = false;
                                // Scans stored items until it finds one marked favourite; the
                                // favourites screen opens only if one exists, otherwise a toast
                                // says the list is empty.
                                for (int i = 0; i < new DatabaseHandler(MainActivity.this).getAllItems().size(); i++) {
                                    if (new DatabaseHandler(MainActivity.this).getAllItems().get(i).isFavourite()) {
                                        hasFavourite = true;
                                        break;
                                    }
                                }
                                if (hasFavourite) {
                                    startPreviousActivity(MainActivity.this, FavouritesActivity.class, null, true);
                                    drawer.closeDrawers();
                                } else
                                    showToast("Empty...!", MainActivity.this);
                                return true;
                            case R.id.action_share:
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("text/plain");
                                // Shares the app name and a store link built from this app's
                                // package name, so the link follows the package without further
                                // edits.
                                i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " (Open it in Google Play Store to Download the Application)  http://play.google.com/store/apps/details?id=" + getPackageName());
                                startActivity(Intent.createChooser(i, "Share via"));
                                drawer.closeDrawers();
                                return true;
                            case R.id.action_rate:
                                redirectToPlaystore(MainActivity.this, getPackageName());
                                drawer.closeDrawers();
                                return true;
                            case R.id.action_disclaimer:
                                startPreviousActivity(MainActivity.this, DisclaimerActivity.class, null, true);
                                drawer.closeDrawers();
                                return true;

                            case R.id.action_exit:
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.setTitle(R.string.app_name);
                                builder.setMessage(R.string.action_exit)
                                        .setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // finishAffinity closes this activity and every one
                                                // below it in the task, ending the app's visible
                                                // screens rather than only this one.
                                                finishAffinity();
                                            }
                                        })
                                        .setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                builder.create().show();
                                return true;

                            default:
                                return true;
                        }
                    }
                });
    }

    /**
     * super.onBackPressed is never called, so back never simply closes the screen; leaving happens
     * only through the buttons of whichever dialog is shown.
     */
    @Override
    public void onBackPressed() {

        // Every back press walks a shared countdown. While it is 1 or more it drops by one and the
        // promotions dialog may show. Once it is below 1 it resets to 3 and the rate dialog shows
        // instead. Starting from 3, the first three presses show promotions and the fourth shows
        // the rating prompt.
        if (PROMOTIONS_LIMIT >= 1) {
            PROMOTIONS_LIMIT = PROMOTIONS_LIMIT - 1;
            IS_PROMOTIONS_LIMIT_FULL = false;
        } else {
            PROMOTIONS_LIMIT = 3;
            IS_PROMOTIONS_LIMIT_FULL = true;
        }

        // If the countdown allows promotions but none are loaded, for example after a failed
        // parse, the rating dialog is shown instead.
        if (!IS_PROMOTIONS_LIMIT_FULL && promotionsInfoList != null && !promotionsInfoList.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

            View view = getLayoutInflater().inflate(R.layout.promotions_layout, null);
            RecyclerView promotionsRecyclerView = view.findViewById(R.id.promotionsRecyclerview);
            final Button exit = view.findViewById(R.id.exit);
            final Button close = view.findViewById(R.id.close);
            ImageView cancel = view.findViewById(R.id.cancel);

            // The builder is passed in before the dialog exists; the adapter receives the builder,
            // not the shown dialog.
            PromotionsAdapter adapter = new PromotionsAdapter(MainActivity.this, promotionsInfoList, builder);
            promotionsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            promotionsRecyclerView.setAdapter(adapter);

            // Both the exit button and the cancel icon close the app; only the close button keeps
            // it running.
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishAffinity();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishAffinity();
                }
            });

            builder.setView(view).setCancelable(true);

            // The close listener is attached after show() because dismissing needs the AlertDialog
            // instance that show() returns.
            final AlertDialog alertDialog = builder.show();
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        } else
            showRateDailogue();
    }

    /**
     * Yes opens the store listing and leaves the app running; "Given" and No both close the app
     * through finishAffinity.
     */
    private void showRateDailogue() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.action_rate)
                .setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        redirectToPlaystore(MainActivity.this, getPackageName());
                    }
                }).setNeutralButton("Given", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishAffinity();
                    }
                })
                .setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishAffinity();
                    }
                });
        builder.create().show();

    }

    @Override
    protected void onDestroy() {
        // The banners and the Facebook interstitial hold resources tied to this activity. They are
        // released before super.onDestroy.
        adView.destroy();
        if (fbAdview != null) {
            fbAdview.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Unlike the main data, promotions are requested on every call even when a cached copy was
     * just applied. The reply is saved as received, before parsing, and then replaces the cached
     * list.
     */
    public void getPromotions() {

        if (getSharedPrefValue(this, "promotionsData") != null) {
            setPromotions(getSharedPrefValue(this, "promotionsData"));
        }
        HttpService.getPromotions(this, getSharedPrefValue(this, "id"), new HttpResponseCallback() {
            @Override
            public void onCompleteHttpResponse(String response, String requestUrl) {
                saveSharedPrefValue(MainActivity.this, "promotionsData", response);
                setPromotions(response);
            }
        });
    }

    /**
     * The list is replaced before parsing, so a malformed reply leaves it empty rather than
     * keeping earlier entries, and onBackPressed then skips promotions. As in setMainData, a fixed
     * base address is prepended to each image path.
     */
    private void setPromotions(String promotionsData) {
        promotionsInfoList = new ArrayList<>();

        try {
            JSONArray data = new JSONArray(promotionsData);
            if (data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject mainObj = data.optJSONObject(i);
                    promotionsInfo = new PromotionsInfo();
                    promotionsInfo.setAppName(mainObj.optString("application_name"));
                    promotionsInfo.setPackageName(mainObj.optString("package_name"));
                    promotionsInfo.setImage("http://media.example/" + mainObj.optString("image"));
                    promotionsInfoList.add(promotionsInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
