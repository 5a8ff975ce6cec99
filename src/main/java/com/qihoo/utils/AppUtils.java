package com.qihoo.utils;

import android.content.Context;

/**
 * Facts about the running app.
 */
public class AppUtils {

    /**
     * The app's label as the launcher shows it.
     */
    public static String getAppName() {
        Context context = ContextHolder.getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
