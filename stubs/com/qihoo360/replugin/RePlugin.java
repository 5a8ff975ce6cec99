package com.qihoo360.replugin;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.utils.ContextHolder;

/**
 * Stand-in for the RePlugin plugin host, which this app is built without. The app runs as its own
 * host: no plugin is installed, so plugin contexts and binders are null and plugin activities do
 * not start.
 */
public class RePlugin {

    public static Context getHostContext() {
        return ContextHolder.getAppContext();
    }

    public static Context fetchContext(String pluginName) {
        return null;
    }

    public static IBinder fetchBinder(String pluginName, String name) {
        return null;
    }

    public static boolean startActivity(Context context, Intent intent, String pluginName, String activity) {
        return false;
    }
}
