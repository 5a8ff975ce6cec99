package crazy_idiom_100;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo.utils.ContextHolder;
import com.sdk.ad.base.interfaces.IAdEnvironment;
import com.sdk.ad.base.interfaces.IFileProviderImpl;

/**
 * The adapters' way to the host environment (IAdEnvironment) handed over at init: the context
 * an SDK runs with, the hook before each load, and activity starts. Without an environment the
 * contexts pass through unchanged.
 */
public class AdSdkHooks {
    private static final AdSdkHooks INSTANCE = new AdSdkHooks();
    private static volatile IAdEnvironment environment;

    public static AdSdkHooks getInstance() {
        return INSTANCE;
    }

    public static AdSdkHooks get() {
        return INSTANCE;
    }

    public static void setEnvironment(IAdEnvironment env) {
        environment = env;
    }

    /**
     * The context an SDK is initialised with: the host's, else the application context.
     */
    public static Context wrapContext(Context context) {
        IAdEnvironment env = environment;
        Context host = env != null ? env.getHostContext() : null;
        if (host != null) {
            return host;
        }
        return context != null ? context.getApplicationContext() : ContextHolder.getAppContext();
    }

    public static Context hookContext(Context context) {
        return wrapContext(context);
    }

    public static void startActivity(Context context, Intent intent) {
        IAdEnvironment env = environment;
        if (env != null) {
            env.startActivity(context, intent);
        } else {
            context.startActivity(intent);
        }
    }

    public Context beforeLoadAd(Context context, String adPos) {
        IAdEnvironment env = environment;
        return env != null ? env.beforeLoadAd(context, adPos) : context;
    }

    public void hookRootViewBase(Context context, View rootView) {
        IAdEnvironment env = environment;
        if (env != null) {
            env.hookRootViewBase(context, rootView);
        }
    }

    public void initSdkExt(String supplier, IFileProviderImpl fileProvider) {
        IAdEnvironment env = environment;
        if (env != null) {
            env.initSdkExt(supplier, fileProvider);
        }
    }
}
