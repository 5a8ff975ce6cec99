/*
 * Drives the ad plugin through reflection: init fetches the plugin's AdSourceManager singleton and
 * hands it a dynamic proxy of the config-reader interface, and AdConfigProvider answers that
 * proxy's calls. Each load or request method calls init first and wraps the caller's listener in a
 * proxy of a plugin listener interface built by AdPluginProxy.createProxy. It then invokes the
 * matching AdSourceManager method by name and turns the proxy's callbacks into the listener types
 * declared here. When init has not succeeded or a reflective call throws, list listeners get null
 * and stat listeners get an onError event with an empty map.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.utils.DebugConfig;
import com.qihoo.utils.Logger;
import com.qihoo.utils.ReflectUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {
    /**
     * Set only after initWithConfigReader returns without throwing, so a failed init is tried
     * again on the next call.
     */
    private boolean initialized;
    /**
     * Plugin AdSourceManager singleton, held as Object because its class lives in the plugin class
     * loader; stays null until init reaches it.
     */
    private Object adSourceManager;

    public static AdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AdManager INSTANCE = new AdManager();

    }

    public void init() {
        if (initialized) {
            Logger.d("AdHelper", "init: duplicate init,return");
            return;
        }
        try {

            // This is the first plugin class load in init, so it runs AdPluginProxy.initLocked.
            // That sets the class loader and context that getClassLoader2 and getContext return
            // further down.
            Class<?> AdSourceManager = AdPluginProxy.getAdSourceManagerClass();
            if (null != AdSourceManager) {
                ClassLoader classLoader = AdSourceManager.getClassLoader();
                // The singleton is fetched by fully qualified name through the plugin class's own
                // loader.
                adSourceManager = ReflectUtils.invokeStaticMethod(classLoader, "com.qihoo.plugin.advertising.manager.AdSourceManager", "getInstance", null);
            }

            final Class<?> iAdConfigReader = AdPluginProxy.getAdConfigReaderClass();
            // The proxy class is defined in the plugin loader so the plugin's interface type
            // resolves there; every reader call goes through handleProxyCall.
            Object reader = Proxy.newProxyInstance(
                    AdPluginProxy.getClassLoader2(),
                    new Class[]{iAdConfigReader},
                    (proxy, method, args) -> {
                        return handleProxyCall(proxy, method, args);
                    });
            // The plugin receives the reader, the context from AdPluginProxy (the plugin context,
            // or the host application context on fallback) and the ad debug flag.
            ReflectUtils.invokeMethod(adSourceManager, "initWithConfigReader", new Class[]{iAdConfigReader, Context.class, boolean.class}, reader, AdPluginProxy.getContext(), DebugConfig.isAdDebug());
            initialized = true;
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.e("AdHelper", "init error " + e);
            }
        }
    }

    /**
     * Logs each reader call and its result, and returns whatever AdConfigProvider gives for the
     * method name; the arguments are passed along, but the provider's current branches ignore
     * them.
     */
    private static Object handleProxyCall(Object proxy, Method method, Object[] args) throws Throwable {
        // The proxy itself is not formatted: its toString() would call back into this handler.
        Logger.d("AdHelper", String.format("invoke: proxy=%s,method=%s,args=%s", null, method != null ? method.getName() : null, (args != null ? Arrays.toString(args) : null)));
        assert method != null;
        Object ret = AdConfigProvider.invokeByName(method.getName(), args);
        Logger.d("AdHelper", "invoke: ret" + ret);
        return ret;
    }


    /**
     * With a null listener nothing is loaded at all; otherwise dispatchViews turns the plugin
     * result into views before it reaches the caller.
     */
    public void loadViews(Context context, ViewLoadedListener listener, Bundle adBundle) {
        if (listener != null) {
            LoadedViewListener loadedViewListener = o -> dispatchViews(listener, o);
            getInstance().loadAds(context, loadedViewListener, adBundle);
        }
    }

    /**
     * An ArrayList of plugin ad objects becomes a list of Views of the same size and order via
     * getAdView, which puts a null entry in the list wherever getView fails. Any other result,
     * null included, is reported as a null list.
     */
    private static void dispatchViews(ViewLoadedListener listener, Object o) {
        if (o instanceof ArrayList) {
            ArrayList<Object> views = (ArrayList<Object>) o;
            ArrayList<View> list = new ArrayList<>();
            for (int i = 0; i < views.size(); i++) {
                list.add(getInstance().getAdView(views.get(i)));
            }
            listener.onViewLoaded(list);
        } else {
            listener.onViewLoaded(null);
        }
    }

    public interface ViewLoadedListener {
        void onViewLoaded(List<View> viewList);
    }

    public static interface LoadedViewListener {
        void onLoadedView(Object adView);
    }

    public static interface AdStatListener {
        void onStat(String name, Map<String, Object> dict);

    }

    public static interface AdStringStatListener {
        void onStat(String name, String dict);

    }

    /**
     * Reports a null ad at once when init has not produced an AdSourceManager or when the
     * reflective call throws; otherwise the result arrives later through the plugin listener
     * proxy.
     */
    public void loadAds(Context context, LoadedViewListener listener, Bundle adBundle) {
        init();
        if (initialized && adSourceManager != null) {
            try {

                Class<?> viewListener = AdPluginProxy.getAdViewListenerClass();
                Object proxy = AdPluginProxy.createProxy(viewListener, (callback, args) -> handleAdsCallback(listener, callback, args));
                ReflectUtils.invokeMethod(adSourceManager, "loadAds", new Class[]{
                                Context.class, Bundle.class, viewListener},
                        context, adBundle, proxy);
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onLoadedView(null);
                }
            }
        } else {
            if (listener != null) {
                listener.onLoadedView(null);
            }
        }
    }

    /**
     * Only the onLoadedView callback is forwarded, with its first argument as the ad object; other
     * plugin callbacks are logged and dropped, and null is returned to the plugin for each.
     */
    private static Object handleAdsCallback(LoadedViewListener listener, String callback, Object[] args) {
        if (Logger.isEnabled()) {
            Logger.d("AdHelper", "loadAds onCallback " + callback + ", args = " + args);
        }
        if (TextUtils.equals("onLoadedView", callback)) {
            if (listener != null) {
                listener.onLoadedView(args[0]);
            }
        }
        return null;
    }

    /**
     * Attaches a string stat listener to a plugin ad object by calling its setStatListener. It
     * does not call init, but loading the listener class still sets up AdPluginProxy's class
     * loader. Errors are only logged, so the caller gets no failure signal.
     */
    public void setStatListener(Object targetView, AdStringStatListener statListener) {
        try {
            Class<?> viewListener = AdPluginProxy.getAdStatListenerClass();
            Object proxy = AdPluginProxy.createProxy(viewListener, (callback, args) -> {
                return handleStatCallback(statListener, callback, args);
            });
            ReflectUtils.invokeMethod(targetView, "setStatListener", new Class[]{
                            viewListener},
                    proxy);
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                Logger.e("AdHelper", "setStatListener error " + e);
            }
        }
    }

    /**
     * Forwards only onStat, casting its first two arguments to String; other callback names are
     * ignored.
     */
    private static Object handleStatCallback(AdStringStatListener statListener, String callback, Object[] args) {
        Logger.d("AdHelper", "setStatListener onCallback " + callback + ", args = " + args[0]);
        if (statListener != null) {
            if (TextUtils.equals("onStat", callback)) {
                statListener.onStat((String) args[0], (String) args[1]);
            }
        }
        return null;
    }


    /**
     * Packs three strings into a Bundle: adId goes under source_type, adName under ad_space_id and
     * sceneId under scene, so buildAdParams("csj", name, s) yields source_type=csj.
     */
    public Bundle buildAdParams(String adId, String adName, String sceneId) {
        Bundle params = new Bundle();
        params.putString("scene", sceneId);
        params.putString("source_type", adId);
        params.putString("ad_space_id", adName);
        return params;
    }


    /**
     * adContainer is handed to the plugin along with the scene id, and stat events come back
     * through handleSplashCallback.
     */
    public void loadSplashAd(Context context, String sceneId, ViewGroup adContainer, AdStatListener listener) {
        init();
        if (initialized && adSourceManager != null) {
            try {

                Class<?> allStatListener = AdPluginProxy.getAdAllStatListenerClass();
                Object proxy = AdPluginProxy.createProxy(allStatListener, (callback, args) -> {
                    return handleSplashCallback(listener, callback, args);
                });
                ReflectUtils.invokeMethod(
                        adSourceManager,
                        "loadSplashAd",
                        new Class[]{Context.class, String.class, ViewGroup.class, allStatListener},
                        context,
                        sceneId,
                        adContainer,
                        proxy);
            } catch (Exception e) {
                // The same onError event with an empty map is sent whether the reflective call
                // threw or init failed, so callers cannot tell the two apart.
                if (listener != null) {
                    listener.onStat("onError", new HashMap<>());
                }
                e.printStackTrace();
            }
        } else {
            if (listener != null) {
                listener.onStat("onError", new HashMap<>());
            }
        }
    }

    /**
     * Forwards onStat events as (name, map) pairs; the casts expect the plugin to send a String
     * and a Map.
     */
    private static Object handleSplashCallback(AdStatListener listener, String callback, Object[] args) {
        if (Logger.isEnabled()) {
            Logger.d("AdHelper", "loadAds onCallback " + callback + ", args = " + Arrays.toString(args));
        }
        if (listener != null) {
            if (TextUtils.equals("onStat", callback)) {
                listener.onStat((String) args[0], (Map) args[1]);
            }
        }
        return null;
    }


    /**
     * Same flow as loadSplashAd without a container: init, wrap the listener in a plugin
     * AdAllStatListener proxy, invoke by name, and report onError on failure.
     */
    public void requestRewardVideoAd(Activity activity, String sceneId, AdStatListener listener) {
        init();
        if (initialized && adSourceManager != null) {
            try {

                Class<?> allStatListener = AdPluginProxy.getAdAllStatListenerClass();
                Object proxy = AdPluginProxy.createProxy(allStatListener, ((callback, args) -> {
                    return handleRewardCallback(listener, callback, args);
                }));
                ReflectUtils.invokeMethod(adSourceManager,
                        "requestRewardVideoAd",
                        new Class[]{Activity.class, String.class, allStatListener},
                        activity,
                        sceneId,
                        proxy);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onStat("onError", new HashMap<>());
                }
                e.printStackTrace();
            }
        } else {
            if (listener != null) {
                listener.onStat("onError", new HashMap<>());
            }
        }
    }


    /**
     * Same forwarding as handleSplashCallback, without the logging.
     */
    private static Object handleRewardCallback(AdStatListener listener, String callback, Object[] args) {
        if (listener != null) {
            if (TextUtils.equals("onStat", callback)) {
                listener.onStat((String) args[0], (Map) args[1]);
            }
        }
        return null;
    }


    public void requestInterstitialAd(Activity activity, String idiomInterAd, AdStatListener listener) {
        init();
        if (initialized && adSourceManager != null) {
            try {

                Class<?> allStatInterface = AdPluginProxy.getAdAllStatListenerClass();
                Object proxy = AdPluginProxy.createProxy(allStatInterface, (callback, args) -> {
                    return handleInterstitialCallback(listener, callback, args);
                });
                ReflectUtils.invokeMethod(adSourceManager, "requestInterstitialAd", new Class[]{
                        Activity.class, String.class, allStatInterface}, activity, idiomInterAd, proxy);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onStat("onError", new HashMap<>());
                }
                e.printStackTrace();
            }
        } else {
            if (listener != null) {
                listener.onStat("onError", new HashMap<>());
            }
        }
    }

    private static Object handleInterstitialCallback(AdStatListener listener, String callback, Object[] args) {
        if (listener != null) {
            if (TextUtils.equals("onStat", callback)) {
                listener.onStat((String) args[0], (Map) args[1]);
            }
        }
        return null;
    }


    /**
     * Asks the plugin ad object for its View through its getView method, and returns null when
     * that call throws.
     */
    public View getAdView(Object adView) {
        try {
            return (View) ReflectUtils.invokeMethod(adView, "getView", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
