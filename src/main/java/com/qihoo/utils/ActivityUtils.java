package com.qihoo.utils;

import android.content.Context;

import drabetia.PluginConfig;

/**
 * Screen-level switches.
 */
public class ActivityUtils {

    /**
     * Ads show on every build but the lite one.
     */
    public static boolean isAdEnabled(Context context) {
        return !PluginConfig.isLiteMode();
    }
}
