/*
 * Robolectric tests of ad behaviour that run the whole app through AppTestBase. They cover the
 * app-open ad on returning to the foreground, which network's banner MainActivity shows according
 * to the backend's ad_mob_status, and how the interstitial countdown in AppConstants runs out and
 * restarts, or never runs out. Settings are changed in the served data before the app starts,
 * because the splash screen reads them at launch.
 */
package com.selvonix.kishorekumarhitsongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.AppConstants;
import com.selvonix.kishorekumarhitsongs.Views.Activities.MainActivity;
import com.selvonix.kishorekumarhitsongs.Views.Activities.SplashActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class AdsTest extends AppTestBase {

    /**
     * True when any LOG_TAG message equals the text exactly.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("LOG_TAG").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void appOpenAdShowsWhenTheAppReturnsToTheForeground() {
        ActivityController<SplashActivity> splash = build(launcher());
        ActivityController<MainActivity> main = build(nextStarted(MainActivity.class));
        // Closing the splash and stopping MainActivity leaves no started activity, so the process
        // counts as in the background. Idling for a second lets that settle, and clearing the log
        // keeps only later messages.
        splash.close();
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowLog.clear();

        // Starting MainActivity again brings the app back to the foreground, which should log
        // "Will show ad.".
        main.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("LOG_TAG").toString(), logged("Will show ad."));
    }

    @Test
    public void bannerFollowsTheAdMobStatus() throws Exception {
        // With the served data unchanged, AdMob is expected: its banner is visible and the
        // Facebook container is hidden.
        MainActivity adMob = startApp();
        assertEquals(View.VISIBLE, adMob.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, adMob.findViewById(R.id.banner_container).getVisibility());

        // Turning ad_mob_status off must put the Facebook banner in the container as its first
        // child.
        setting("ad_mob_status", false);
        MainActivity facebook = startApp();
        LinearLayout container = facebook.findViewById(R.id.banner_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(View.GONE, facebook.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void interstitialLimitRunsOutAndStartsAgain() {
        View tile = item(row(startApp(), 0), R.id.subCat_B_RecyclerView, 0).findViewById(R.id.subCatImage);
        // Each tap spends one: the limit falls from 3 to 2, 1 and 0, and the full flag stays
        // false.
        for (int shown = 1; shown <= 3; shown++) {
            click(tile);
            assertEquals(3 - shown, AppConstants.ADS_LIMIT);
            assertFalse(AppConstants.IS_AD_MOB_LIMIT_FULL);
        }
        // The fourth tap finds the limit at 0, sets the full flag and reloads the limit, which the
        // test expects to be 3.
        click(tile);
        assertTrue(AppConstants.IS_AD_MOB_LIMIT_FULL);
        assertEquals(3, AppConstants.ADS_LIMIT);
    }

    @Test
    public void infiniteAdsNeverRunOut() throws Exception {
        // The test expects a limit of 0 from the backend to mean endless ads, so five taps never
        // set the full flag.
        setting("ad_mob_limit", 0);
        View tile = item(row(startApp(), 0), R.id.subCat_B_RecyclerView, 0).findViewById(R.id.subCatImage);
        for (int i = 0; i < 5; i++) {
            click(tile);
            assertFalse(AppConstants.IS_AD_MOB_LIMIT_FULL);
        }
    }
}
