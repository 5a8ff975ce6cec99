/*
 * Holds two process-wide contexts that init sets. getAppContext, getApplicationContext and get
 * return appContext; getBaseContext and getContext return baseContext. Until init runs, every
 * getter returns null, and getResources and getString throw NullPointerException. The lock in init
 * guards only the writes; the getters read the fields without it. The int counters are plain
 * public fields that other code updates.
 */
package com.qihoo.utils;

import android.content.Context;
import android.content.res.Resources;

public class ContextHolder {

    public static Context baseContext;
    public static Context appContext;

    /**
     * Started activities counted by the recall thread; zero means the app is in the background.
     */
    public static int foregroundActivityCount;
    /**
     * A plain counter that no code in this class reads or writes.
     */
    public static int outPopActivityCount;
    public static int reservedIntE;

    public static void init(Context baseContext, Context appContext) {
        Logger.debug("ContextUtils", "init");
        synchronized (ContextHolder.class) {
            ContextHolder.baseContext = baseContext;
            ContextHolder.appContext = appContext;
        }
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static String getString(int resId) {
        return getAppContext().getString(resId);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    public static Context get() {
        return appContext;
    }

    public static Context getBaseContext() {
        return baseContext;
    }

    public static Context getContext() {
        return getBaseContext();
    }
}
