package com.qihoo360.replugin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.utils.ContextHolder;

import stubs.stats.StatsStandIn;

/**
 * Stand-in for the RePlugin plugin host, which this app is built without. The app runs as its own
 * host: no plugin is installed, so plugin contexts are null. The host's stats binder
 * ("IStatWrapper") is the stats stand-in; an activity of the host or another plugin is started
 * through Android, and is not started where that app is not installed.
 */
public class RePlugin {

    public static Context getHostContext() {
        return ContextHolder.getAppContext();
    }

    public static Context fetchContext(String pluginName) {
        return null;
    }

    public static IBinder fetchBinder(String pluginName, String name) {
        return "main".equals(pluginName) && "IStatWrapper".equals(name) ? StatsStandIn.INSTANCE : null;
    }

    public static boolean startActivity(Context context, Intent intent, String pluginName, String activity) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
