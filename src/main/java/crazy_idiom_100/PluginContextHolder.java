package crazy_idiom_100;

import android.content.Context;

import com.qihoo.utils.ContextHolder;

/**
 * The context the ad layer's views and SDKs run with. The layer runs inside the app, so it is the
 * app's context.
 */
public class PluginContextHolder {

    public static Context getContext() {
        return ContextHolder.getAppContext();
    }

    public static Context getDefaultContext() {
        return getContext();
    }

    public static Context getSdkContext(Context context) {
        return context != null ? context.getApplicationContext() : getContext();
    }

    public static Context wrap(Context context) {
        return context != null ? context : getContext();
    }
}
