/*
 * Gathers device and app facts from the application context held by ContextHolder or from a given
 * Context. getDeviceId, getM2, getMid and the secondary and IMEI2 getters all give the same MD5
 * hex of the Android id, while getAid gives the raw id. IMEI, LAC and cell id are always empty and
 * the channel is always default. Version data come from this package's own PackageInfo, with 0 or
 * empty when it can't be read.
 */
package com.qihoo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.security.MessageDigest;

/**
 * Device and app facts sent with requests. Ids that need a phone permission are left empty; the
 * device id is a hash of the Android id.
 */
public class DeviceUtils {

    /**
     * Application context from ContextHolder; the getters without a Context argument all go
     * through it.
     */
    private static Context context() {
        return ContextHolder.getAppContext();
    }

    /**
     * Each digest byte becomes two lower-case hex digits, so a result has 32 characters; any
     * failure, including a null input, gives an empty string.
     */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes empty, so md5 always gets a string.
        return id == null ? "" : id;
    }

    public static String getDeviceId() {
        return md5(getAndroidId(context()));
    }

    public static String getDeviceId(Context context) {
        return md5(getAndroidId(context));
    }

    public static String getIMEI2UseHostContext() {
        return getDeviceId();
    }

    public static String getSecondaryDeviceId() {
        return getDeviceId();
    }

    public static String getM2() {
        return getDeviceId();
    }

    public static String getM2(Context context) {
        return getDeviceId(context);
    }

    public static String getMid(Context context) {
        return getDeviceId(context);
    }

    public static String getAid(Context context) {
        return getAndroidId(context);
    }

    public static String getImei(Context context) {
        return "";
    }

    /**
     * First and second supported ABIs, empty when the device lists fewer.
     */
    public static String getCa1() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getCa2() {
        return Build.SUPPORTED_ABIS.length > 1 ? Build.SUPPORTED_ABIS[1] : "";
    }

    public static String getBrand() {
        return String.valueOf(Build.BRAND);
    }

    public static String getModel() {
        return String.valueOf(Build.MODEL);
    }

    /**
     * Both arguments are ignored.
     */
    public static String getChannel(Context context, boolean original) {
        return "default";
    }

    public static String getLac() {
        return "";
    }

    public static String getCid() {
        return "";
    }

    /**
     * Pixel size, not density: a 1080 by 2340 display gives "1080*2340".
     */
    public static String getPpi(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static Float getDip(Context context) {
        // Density scale, e.g. 3.0 on a 480 dpi screen.
        return context.getResources().getDisplayMetrics().density;
    }

    public static Integer getScreenOrientation() {
        // 2 for landscape, 1 for portrait and for any other or undefined orientation.
        return context().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform defines no such dimen.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Null on any failure, which the callers below turn into 0 or an empty string.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static Long getInstallTime(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0L : info.firstInstallTime;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo(context());
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        return getVersionName(context());
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }
}
