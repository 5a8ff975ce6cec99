package drabetia;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.qihoo360.replugin.RePlugin;

/**
 * Device-maker checks, and starting a screen from the background the way the host allows.
 */
public class RomChecker {

    public static boolean isOppo() {
        return Build.BRAND != null && Build.BRAND.toLowerCase().contains("oppo");
    }

    /**
     * Starts the intent through the plugin host when asked to and a plugin serves it, else from
     * the given context itself.
     */
    public static boolean startActivity(Context context, Intent intent, boolean viaPlugin, String pluginName, String activity) {
        if (viaPlugin && RePlugin.startActivity(context, intent, pluginName, activity)) {
            return true;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
