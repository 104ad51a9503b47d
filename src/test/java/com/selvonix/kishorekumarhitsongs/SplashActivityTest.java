/*
 * Robolectric tests of SplashActivity, the launcher screen. It reads backend settings into shared
 * preferences and AppConstants, then opens MainActivity, or shows an offline panel or a blocking
 * upgrade dialog instead. Several tests change one backend value through setting before launch()
 * to see how the splash reacts to it. AppConstants fields are static, so a test that launches
 * twice checks them right after each launch.
 */
package com.selvonix.kishorekumarhitsongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.AppConstants;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.SharedPrefUtils;
import com.selvonix.kishorekumarhitsongs.Views.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SplashActivityTest extends AppTestBase {

    private Activity launch() {
        return open(launcher());
    }

    @Test
    public void splashStoresSettingsAndOpensMain() {
        Activity splash = launch();
        nextStarted(MainActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("1", SharedPrefUtils.getSharedPrefValue(app, "id"));
        assertEquals("Evergreen songs, old and new.", SharedPrefUtils.getSharedPrefValue(app, "appDescription"));
        // The YouTube search flag is kept through getActivityPrefValue as a boolean, unlike the
        // string values above.
        assertTrue(SharedPrefUtils.getActivityPrefValue(app, "isYoutubeSearch"));
        assertTrue(AppConstants.IS_AD_MOB);
        assertEquals(3, AppConstants.ADS_LIMIT);
        assertFalse(AppConstants.IS_INFINITE_AD);
        assertTrue(AppConstants.SERVE_START_AD);
    }

    @Test
    public void listedHostMustMatchItsCertificate() throws Exception {
        launch();
        // The stub's certificate names the YouTube and Dailymotion hosts, not the listed backend.
        HttpsURLConnection backend = (HttpsURLConnection) new URL("https://www.appbackend.example/").openConnection();
        // An HTTPS connection only connects when a response is asked for, so the expected
        // IOException comes from getResponseCode, not from openConnection.
        assertThrows(IOException.class, backend::getResponseCode);
    }

    @Test
    public void offlineShowsPanelAndTryAgainLoads() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the app treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = launch();
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.noInternet).getVisibility());
        // While offline, the panel replaces the loading view, so both views are checked.
        assertEquals(View.GONE, splash.findViewById(R.id.loading).getVisibility());

        // Once a connected Wi-Fi network is set, tapping try again must pass the check and go on
        // to MainActivity.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click(splash.findViewById(R.id.tryAgainBtn));
        assertEquals(View.GONE, splash.findViewById(R.id.noInternet).getVisibility());
        nextStarted(MainActivity.class);
    }

    @Test
    public void disabledAppOnlyOffersTheUpgrade() throws Exception {
        setting("disable_app", true);
        Activity splash = launch();
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = nextStarted();
        // The upgrade points to another package, taken from the backend settings, not to this
        // app's own store page.
        assertEquals("market://details?id=com.example.newhits", store.getDataString());
        // The splash stays open behind the dialog, so a disabled app cannot reach MainActivity.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void adSettingsFollowTheBackend() throws Exception {
        // A limit of 0 turns on infinite ads and leaves AdMob itself on.
        setting("ad_mob_limit", 0);
        launch();
        nextStarted(MainActivity.class);
        assertTrue(AppConstants.IS_AD_MOB);
        assertTrue(AppConstants.IS_INFINITE_AD);

        // Turning AdMob off must clear IS_AD_MOB on the next launch.
        setting("ad_mob_status", false);
        launch();
        nextStarted(MainActivity.class);
        assertFalse(AppConstants.IS_AD_MOB);
        assertEquals(3, AppConstants.ADS_LIMIT);
        // The limit is checked both as the static constant and as the string kept in preferences.
        assertEquals("3", SharedPrefUtils.getSharedPrefValue(app, "adMobLimit"));
    }
}
