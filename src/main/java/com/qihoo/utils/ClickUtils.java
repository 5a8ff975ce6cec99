/*
 * Debounces clicks with one shared timestamp. Every call of either overload records the current
 * time and reports whether it came within 500 ms, or within the given interval, of the previous
 * call.
 */
package com.qihoo.utils;

public class ClickUtils {

    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isFastClick = (time - lastClickTime < 500);
        lastClickTime = time;
        return isFastClick;
    }

    public static boolean isFastClick(int interval) {
        long time = System.currentTimeMillis();
        boolean isFastClick = (time - lastClickTime < interval);
        lastClickTime = time;
        return isFastClick;
    }
}
