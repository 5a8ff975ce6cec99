package com.qihoo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import drabetia.PluginConfig;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Facts about the running app, and the installed apps the ads offer: whether one is installed,
 * and opening it.
 */
public class AppUtils {

    /**
     * The app's label as the launcher shows it.
     */
    public static String getAppName() {
        Context context = ContextHolder.getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }


    public static boolean isAppInstalled(String pkg) {
        Context context = ContextHolder.getAppContext();
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(String pkg) {
        return isAppInstalled(pkg);
    }

    /**
     * Opens the app at the deep link url if one is given, else at its launch activity. Returns
     * whether an activity was started.
     */
    public static boolean openApp(Context context, String pkg, String url, Intent extras) {
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }
        } else if (!TextUtils.isEmpty(pkg)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        }
        if (intent == null) {
            return false;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 1 while the app is enabled on the device, 0 once it has been disabled.
     */
    public static int getStatus() {
        Context context = ContextHolder.getAppContext();
        return context != null && context.getApplicationInfo().enabled ? 1 : 0;
    }

    /**
     * Whether an install or update of this app is under way.
     */
    public static boolean checkInstallState(Context context) {
        for (PackageInstaller.SessionInfo session : context.getPackageManager().getPackageInstaller().getAllSessions()) {
            if (context.getPackageName().equals(session.getAppPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Minutes since the app was first installed.
     */
    public static long getInstalledMinutes(Context context) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return (System.currentTimeMillis() - installed) / 60000L;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    public static String getAppKey() {
        return PluginConfig.getPluginName();
    }
}
