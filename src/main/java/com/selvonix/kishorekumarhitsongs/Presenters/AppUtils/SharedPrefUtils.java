package com.selvonix.kishorekumarhitsongs.Presenters.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String and boolean values kept in the app's one preferences file.
 */
public class SharedPrefUtils {

    /**
     * Every string and boolean value shares this one private file. Never use one key for both
     * types, or the read of the other type fails.
     */
    private static final String PREF_NAME = "app_prefs";

    private static SharedPreferences getPrefs(Context mContext) {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedPrefValue(Context mContext, String key) {
        // null when the key was never saved.
        return getPrefs(mContext).getString(key, null);
    }

    /**
     * Saving null removes the value, so a later read gives null again.
     */
    public static void saveSharedPrefValue(Context mContext, String key, String value) {
        if (value == null) {
            getPrefs(mContext).edit().remove(key).apply();
        } else {
            // apply() writes in the background, but reads in this process see the new value at
            // once.
            getPrefs(mContext).edit().putString(key, value).apply();
        }
    }

    public static boolean getActivityPrefValue(Context mContext, String key) {
        // false when the key was never saved.
        return getPrefs(mContext).getBoolean(key, false);
    }

    public static void saveActivityPrefValue(Context mContext, String key, boolean value) {
        getPrefs(mContext).edit().putBoolean(key, value).apply();
    }
}
