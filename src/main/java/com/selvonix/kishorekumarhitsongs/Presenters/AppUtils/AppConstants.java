package com.selvonix.kishorekumarhitsongs.Presenters.AppUtils;

/**
 * Process-wide flags and limits, set from the remote settings that SplashActivity loads.
 */
public class AppConstants {

    /**
     * True picks AdMob for banners and interstitials, false picks Facebook.
     */
    public static boolean IS_AD_MOB = false;
    public static boolean IS_AD_MOB_LIMIT_FULL = false;
    public static boolean IS_INFINITE_AD = false;
    /**
     * Interstitials left before the limit is spent. Utils.startNewActivity counts it down unless
     * IS_INFINITE_AD is set.
     */
    public static int ADS_LIMIT = 3;
    public static boolean SERVE_START_AD = false;

    /**
     * Back-press countdown of MainActivity; it resets to 3 when it runs out.
     */
    public static int PROMOTIONS_LIMIT = 3;
    public static boolean IS_PROMOTIONS_LIMIT_FULL = false;

    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Kept as text for request URLs and parsed where a number is needed, as 50.
     */
    public static final String MAX_RESULTS = "50";
}
