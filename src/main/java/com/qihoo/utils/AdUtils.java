package com.qihoo.utils;

import android.app.Activity;

import com.qihoo360.crazyidiom.ad.AdManager;

/**
 * Ad helpers for screens that may open before the app's own start-up has run (popups started
 * from the background).
 */
public class AdUtils {

    private static boolean initialized;

    /**
     * Sets up the ad layer once, with the activity's application.
     */
    public static synchronized void init(Activity activity) {
        if (!initialized) {
            initialized = true;
            AdManager.getInstance().init(activity.getApplicationContext(), Logger.isDebug());
        }
    }

    public static String getTypeName(int adType) {
        switch (adType) {
            case 1: return "feed";
            case 2: return "video";
            case 4: return "native";
            case 8: return "interstitial";
            default: return "ad";
        }
    }
}
