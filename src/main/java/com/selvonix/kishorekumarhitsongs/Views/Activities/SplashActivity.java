/*
 * Shows a splash screen that checks connectivity, asks the backend for this package's remote
 * settings, and then either opens MainActivity or blocks the app behind an upgrade dialog.
 * onCreate binds the views, then installs process-wide HTTPS defaults, then starts the
 * connectivity check, which the retry button can rerun. The first object of the JSON array
 * response fills shared preferences and the static ad flags in AppConstants, which
 * SubCategoriesActivity later reads. When parsing fails, the spinner is hidden and the no-internet
 * panel is shown so the user can retry.
 */
package com.selvonix.kishorekumarhitsongs.Views.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.AppConstants;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.SharedPrefUtils;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.Utils;
import com.selvonix.kishorekumarhitsongs.Presenters.httputils.HttpService;
import com.selvonix.kishorekumarhitsongs.Presenters.interfaces.HttpResponseCallback;
import com.selvonix.kishorekumarhitsongs.R;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private Button tryAgainBtn;
    private ProgressBar loading;
    private LinearLayout noInternet;
    /** The platform's host check, taken before volley_Verification_Connections replaces it. */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // Must run before validateInternet, which reads loading and noInternet and would hit null
        // fields otherwise.
        initViews();

        // Runs before validateInternet so the HTTPS defaults are in place before callAPI starts
        // the first request; they apply to every HttpsURLConnection created afterwards in the
        // process, not only to this activity.
        volley_Verification_Connections();
        validateInternet();

        // Each tap reruns the full check, so every tap that finds a connection issues a new
        // request.
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateInternet();
            }
        });
        SharedPrefUtils.saveSharedPrefValue(SplashActivity.this, "mainData", null);
    }

    /**
     * Sets the default SSL socket factory and host name verifier for HttpsURLConnection.
     * PLATFORM_VERIFIER is read when the class is initialized, so calling this again still
     * delegates to the platform check and not to an earlier listedHostsValid.
     */
    public void volley_Verification_Connections() {

        // Install an SSL context that uses the platform's default trust managers
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            Log.d("test_disable", "OK========");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // Only HttpsURLConnection instances created after this call pick up the factory;
        // connections that are already open keep their own.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

        // Host name verifier that accepts only the listed hosts, and each only where its certificate
        // matches it
        HostnameVerifier listedHostsValid = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                if (hostname.compareTo("www.appbackend.example") == 0) {
                    return PLATFORM_VERIFIER.verify(hostname, session);
                }

                if (hostname.compareTo("www.googleapis.com") == 0) {
                    return PLATFORM_VERIFIER.verify(hostname, session);
                }

                if (hostname.compareTo("i.ytimg.com") == 0) {
                    return PLATFORM_VERIFIER.verify(hostname, session);
                }

                if (hostname.compareTo("googleads.g.doubleclick.net") == 0) {
                    return PLATFORM_VERIFIER.verify(hostname, session);
                }

                if (hostname.compareTo("api.dailymotion.com") == 0) {
                    return PLATFORM_VERIFIER.verify(hostname, session);
                }
                return false;
            }
        };

        // Install the host verifier
        HttpsURLConnection.setDefaultHostnameVerifier(listedHostsValid);
    }

    private void initViews() {
        loading = findViewById(R.id.loading);
        noInternet = findViewById(R.id.noInternet);
        tryAgainBtn = findViewById(R.id.tryAgainBtn);
    }

    private void validateInternet() {
        if (!Utils.isNetworkConnected(SplashActivity.this)) {
            Utils.showToast(getResources().getString(R.string.no_internet), SplashActivity.this);
            loading.setVisibility(View.GONE);
            noInternet.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.VISIBLE);
            noInternet.setVisibility(View.GONE);
            callAPI();
        }
    }

    private void callAPI() {
        // Connectivity is checked again here; if the connection was lost since validateInternet,
        // only a toast appears and the spinner stays shown.
        if (Utils.isNetworkConnected(SplashActivity.this)) {
            HttpService.getPackageNameResult(SplashActivity.this, "com.selvonix.kishorekumarhitsongs", new HttpResponseCallback() {
                @Override
                public void onCompleteHttpResponse(String response, String requestUrl) {
                    // The spinner is hidden before parsing; on a JSONException the no-internet
                    // panel offers a retry.
                    loading.setVisibility(View.GONE);
                    try {
                        // A non-array response and an empty array both throw JSONException, the
                        // latter from getJSONObject(0), and that leads to the retry panel; only
                        // the first element is read.
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        // The opt getters never throw: a missing key is saved as an empty string
                        // or false.
                        SharedPrefUtils.saveSharedPrefValue(SplashActivity.this, "id", jsonObject.optString("id"));
                        SharedPrefUtils.saveSharedPrefValue(SplashActivity.this, "appDescription", jsonObject.optString("description"));
                        SharedPrefUtils.saveActivityPrefValue(SplashActivity.this, "isYoutubeSearch", jsonObject.optBoolean("search_by_youtube"));

                        // Chooses AdMob over Facebook ads in SubCategoriesActivity; a missing key
                        // gives false.
                        AppConstants.IS_AD_MOB = jsonObject.optBoolean("ad_mob_status");

                        Log.d("ADMOB STATUS", String.valueOf(AppConstants.IS_AD_MOB));

                        if (jsonObject.optBoolean("ad_mob_status")) {
                            SharedPrefUtils.saveSharedPrefValue(SplashActivity.this, "adMobLimit", String.valueOf(jsonObject.optInt("ad_mob_limit")));
                            AppConstants.ADS_LIMIT = jsonObject.optInt("ad_mob_limit");

                            // An ad_mob_limit of 0, which optInt also returns for a missing key,
                            // marks ads as unlimited; for example, 5 gives ADS_LIMIT 5 and
                            // IS_INFINITE_AD false.
                            if (AppConstants.ADS_LIMIT == 0) {
                                AppConstants.IS_INFINITE_AD = true;
                            } else {
                                AppConstants.IS_INFINITE_AD = false;
                            }

                            Log.d("ADS LIMIT", String.valueOf(AppConstants.ADS_LIMIT));
                        } else {
                            // With AdMob off, the limit falls back to 3 and IS_INFINITE_AD keeps
                            // whatever value it already had.
                            SharedPrefUtils.saveSharedPrefValue(SplashActivity.this, "adMobLimit", "3");
                            AppConstants.ADS_LIMIT = 3;
                            Log.d("ADS LIMIT", String.valueOf(AppConstants.ADS_LIMIT));
                        }

                        AppConstants.SERVE_START_AD = jsonObject.optBoolean("serve_start_ad");

                        // When package_status is false or missing, nothing further happens: the
                        // spinner is already hidden and the activity neither navigates nor shows
                        // the panel.
                        if (jsonObject.optBoolean("package_status")) {
                            if (jsonObject.optBoolean("disable_app")) {
                                // The dialog offers only an upgrade button, so there is no path
                                // into the app from here; the listener captures jsonObject, which
                                // works because that local is never reassigned.
                                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.setTitle(R.string.app_name);
                                builder.setMessage(R.string.upgrade_text)
                                        .setPositiveButton(R.string.action_upgrade, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                // A missing disable_app_redirect_package key passes
                                                // an empty string.
                                                Utils.redirectToPlaystore(SplashActivity.this, jsonObject.optString("disable_app_redirect_package"));
                                            }
                                        });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            } else {
                                Utils.startPreviousActivity(SplashActivity.this, MainActivity.class, null, true);

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        noInternet.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            Utils.showToast(getResources().getString(R.string.no_internet), SplashActivity.this);
        }
    }

}
