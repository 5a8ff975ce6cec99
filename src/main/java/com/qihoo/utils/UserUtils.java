package com.qihoo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class UserUtils {

    /**
     * Whole days since the app was first installed; 0 on the first day.
     */
    public static int getUserDays(Context context) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return (int) ((System.currentTimeMillis() - installed) / (24L * 60 * 60 * 1000));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
