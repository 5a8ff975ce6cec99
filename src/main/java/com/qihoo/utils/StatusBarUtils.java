package com.qihoo.utils;

import android.content.Context;

/**
 * Status bar helpers.
 */
public class StatusBarUtils {

    /**
     * The status bar height in pixels from the system dimen, 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
