package com.qihoo.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class DisplayUtils {

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel; for example, 10 dp
     * at density 2.75 gives 27.5 + 0.5 = 28 px. A null context or a failing resource lookup
     * returns 0 instead of throwing.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return 0;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(float dpValue) {
        // Uses ContextHolder's base context, so before init this returns 0 through the catch
        // above.
        return dpToPx(ContextHolder.getContext(), dpValue);
    }

    public static int dp2px(float dpValue) {
        return dpToPx(ContextHolder.getContext(), dpValue);
    }

    /**
     * Unlike dpToPx, there is no catch here, so a null context throws. For example, 28 px at
     * density 2.75 gives 10.18 + 0.5, which truncates to 10 dp.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static Map<String, Integer> getScreenSizeMap() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        DisplayMetrics dm = getDisplayMetrics3();
        int width = dm.widthPixels;
        int heigh = dm.heightPixels;
        // Callers must read the height under the key "heigh" as spelled here.
        map.put("heigh", heigh);
        map.put("width", width);
        return map;
    }


    /**
     * Reads the default display of ContextHolder's base context into a fresh DisplayMetrics.
     */
    public static DisplayMetrics getDisplayMetrics3() {
        WindowManager wm = (WindowManager) ContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics exists from API 17 and reports the full display size, including system
        // bars; older devices fall back to getMetrics, which leaves out some of that area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return dm;
    }


    public static int getScreenWidth() {
        return getDisplayMetrics3().widthPixels;
    }

    /**
     * Repeats the lookup in getDisplayMetrics3 but returns only the density.
     */
    public static float getDensity() {
        WindowManager wm = (WindowManager) ContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return dm.density;
    }

}
