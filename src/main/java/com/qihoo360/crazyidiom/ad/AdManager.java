/*
 * Single entry point for ad requests. Each load method converts the caller's scene through
 * AdSceneConvertHelper and wraps the listener in an AdListenerDispatcher. It then either attaches
 * that dispatcher to an AdCache entry already held for the converted scene, or asks the
 * AdSdkPluginImpl service to load. Preloading fills the cache with entries whose listeners store
 * the loaded ad, report stats and tell an optional callback the new count. resolveContext picks
 * the Context passed to the service and clears a dispatcher's listeners when its Activity goes
 * away.
 */
package com.qihoo360.crazyidiom.ad;

import com.elvotro.crazyidiom.R;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.utils.Logger;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.impl.ActivityLifecycleCallbacksAdapter;
import com.qihoo360.crazyidiom.ad.impl.AdSdkStatReporter;
import com.qihoo360.crazyidiom.ad.plugin.AdSdkPluginImpl;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

import drabetia.AdCache;
import drabetia.AdPreloader;
import drabetia.AdWaitingDialog;
import com.qihoo.utils.ContextHolder;
import drabetia.StatsReporter;

import java.util.List;

public class AdManager {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile AdManager instance;
    private final AdService adService;
    private final AdCache cache;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer one from each building a manager.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    private AdManager() {
        adService = new AdSdkPluginImpl();
        cache = new AdCache();
    }

    public AdCache getCache() {
        return cache;
    }

    public void init(Context context, boolean debug) {
        adService.init(context, debug);
    }

    /**
     * adType is 1 feed, 2 video, 4 general or 8 interstitial, as passed by the load methods. For
     * an Activity with a listener and any type but 2, a finishing Activity clears the listeners at
     * once; otherwise a lifecycle callback clears them when that Activity is destroyed. Type 4
     * then always gets the application context. Other types get AdPreloader.currentActivity when
     * it is set, else the context passed in. Example: loadInterstitialAd from activity A while
     * currentActivity is B loads with B.
     */
    public Context resolveContext(final Context context, final int adType, final AdListenerDispatcher listener) {
        if (context instanceof Activity && listener != null && adType != 2) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                listener.clearListeners();
            } else {
                final Context activityContext = context;
                // Activity销毁时注销回调并清理监听
                activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // The callback sees every destroyed Activity in the app. It acts only for
                        // its own Activity, or once that one is finishing, and it unregisters
                        // itself so it fires just once.
                        if (activityContext.equals(activity) || ((Activity) activityContext).isFinishing()) {
                            ((Activity) activityContext).getApplication().unregisterActivityLifecycleCallbacks(this);
                            listener.clearListeners();
                        }
                    }
                });
            }
        }

        if (adType == 4) {
            return context.getApplicationContext();
        } else {
            Context act = AdPreloader.currentActivity;
            if (act != null) {
                return act;
            }
        }
        return context;
    }

    public void loadFeedAd(Context context, String scene, ViewGroup container, FeedAdListener listener) {
        // The main-thread check only throws in debug builds; release builds go on from any thread.
        if (Looper.myLooper() != Looper.getMainLooper() && Logger.isDebug()) {
            throw new RuntimeException("load ad need in main thread");
        }

        // The service gets the converted scene, while the dispatcher keeps the caller's original
        // name.
        String realScene = AdSceneConvertHelper.convertSceneId(scene, 1);
        AdListenerDispatcher dispatcher = new AdListenerDispatcher(scene, listener);
        adService.loadFeedAd(resolveContext(context, 1, dispatcher), realScene, container, dispatcher);
    }

    public void loadAd(Context context, String scene, AdListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper() && Logger.isDebug()) {
            throw new RuntimeException("load ad need in main thread");
        }

        String realScene = AdSceneConvertHelper.convertSceneId(scene, 4);
        AdListenerDispatcher dispatcher = new AdListenerDispatcher(scene, listener);
        // If an entry is already held for the converted scene, the dispatcher is handed to it and
        // no new request is made.
        AdCache.AdCacheData data = cache.getAdCache(realScene);
        if (data != null) {
            data.setPrimaryListener(dispatcher);
        } else {
            adService.loadAd(resolveContext(context, 4, dispatcher), realScene, dispatcher);
        }
    }

    public void loadVideoAd(final Activity activity, String scene, JumpAdListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper() && Logger.isDebug()) {
            throw new RuntimeException("load ad need in main thread");
        }

        StatsReporter.logKeyBehaviorEvent("watch_video", "user_action3", "return");
        String realScene = AdSceneConvertHelper.convertSceneId(scene, 2);
        // The waiting dialog is dismissed on failure, together with a toast, or once the video has
        // loaded.
        final AdWaitingDialog dialog = new AdWaitingDialog(activity);
        dialog.showDelayed();
        AdListenerDispatcher dispatcher = new AdListenerDispatcher(scene, listener) {
            @Override
            public void onAdFailed(AdInfo info, int errorCode, String errorMsg) {
                super.onAdFailed(info, errorCode, errorMsg);
                ToastUtils.show(ContextHolder.getAppContext(), R.string.ad_request_error);
                dialog.dismiss();
            }

            @Override
            public void onJumpAdLoaded(AdInfo info, IJumpAdNative adNative) {
                super.onJumpAdLoaded(info, adNative);
                dialog.dismiss();
                // A null adNative still dismisses the dialog, but no video is shown.
                if (adNative != null) {
                    StatsReporter.logKeyBehaviorEvent("watch_video_suc", "user_action4", "return");
                    // The video is shown on the Activity passed in, not on the one resolveContext
                    // returned.
                    adNative.showVideoAd(activity, null);
                }
            }
        };
        AdCache.AdCacheData data = cache.getAdCache(realScene);
        if (data != null) {
            data.setJumpListener(dispatcher);
        } else {
            adService.loadVideoAd((Activity) resolveContext(activity, 2, dispatcher), realScene, dispatcher);
        }
    }

    public void loadInterstitialAd(Activity activity, String scene, InterstitialAdListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper() && Logger.isDebug()) {
            throw new RuntimeException("load ad need in main thread");
        }

        String realScene = AdSceneConvertHelper.convertSceneId(scene, 8);
        AdListenerDispatcher dispatcher = new AdListenerDispatcher(scene, listener);
        AdCache.AdCacheData data = cache.getAdCache(realScene);
        if (data != null) {
            data.setInterstitialListener(dispatcher);
        } else {
            adService.loadInterstitialAd((Activity) resolveContext(activity, 8, dispatcher), realScene, dispatcher);
        }
    }

    /**
     * New loads = loadNum minus the existing count. Example: loadNum 3 with one existing entry
     * starts two loads, and a result of zero or less starts none. Entries are stored under scene
     * exactly as given, unconverted, so the load methods only find them when the scene equals the
     * converted name they look up.
     */
    private void preloadInternal(Context context, final String scene, int loadNum, final int adType, final AdReportCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper() && Logger.isDebug()) {
            throw new RuntimeException("load ad need in main thread");
        }

        final int existingNum = cache.countAdCache(scene, 1);
        final int cachedNum = cache.countAdCache(scene, 2);
        int leftNum = loadNum - existingNum;
        if (Logger.isDebug()) {
            Logger.d("IAdCacheListener", "preloadAd: " + adType + " " + scene + " ," +
                    "num: " + loadNum + " ," +
                    "leftNum： " + leftNum + " ," +
                    "cachedNum： " + cachedNum);
        }
        // Entries that are already cached are reported before any new load starts.
        if (cachedNum > 0 && callback != null) {
            callback.onSuccess(scene, cachedNum);
        }

        // Inside the listener, scene would name the dispatcher's own (null) field.
        final String cacheScene = scene;
        for (int i = 0; i < leftNum; i++) {
            // Each load gets its own entry and its own listener, so a result fills only the entry
            // it belongs to.
            AdCache.AdCacheData data = cache.newAdCache(scene);
            final String preloadScene = scene;
            AdCache.AdCacheListener listener = new AdCache.AdCacheListener() {
                // Inside this listener "scene" is the dispatcher's inherited field, so it is set.
                { this.scene = preloadScene; }

                @Override
                public void onJumpAdLoaded(AdInfo info, IJumpAdNative adNative) {
                    onLoadedCache(info, adNative);
                    super.onJumpAdLoaded(info, adNative);
                }

                @Override
                public void onAdLoaded(AdInfo info, List<View> list) {
                    onLoadedCache(info, list);
                    super.onAdLoaded(info, list);
                }

                @Override
                public void onInterstitialLoaded(AdInfo info, IInterstitialAdNative ad) {
                    onLoadedCache(info, ad);
                    super.onInterstitialLoaded(info, ad);
                }

                // Fills the entry before adding it to the cache, then reports the scene's updated
                // count.
                private void onLoadedCache(AdInfo info, Object view) {
                    //report event
                    AdSdkStatReporter.reportSdkEvent(cacheScene, "preload_yes", info == null ? "" : info.adProvider, info == null ? "" : info.adId);

                    data.setAd(info, view);
                    cache.addAdCache(cacheScene, data);
                    if (callback != null)
                        callback.onSuccess(cacheScene, cache.countAdCache(cacheScene, 2));
                }

                @Override
                public void onAdShow(AdInfo info) {
                    //report event
                    AdSdkStatReporter.reportSdkEvent(cacheScene, "preload_show", info == null ? "" : info.adProvider, info == null ? "" : info.adId);
                    super.onAdShow(info);
                }

                @Override
                public void onAdClick(AdInfo info) {
                    //report event
                    AdSdkStatReporter.reportSdkEvent(cacheScene, "preload_click", info == null ? "" : info.adProvider, info == null ? "" : info.adId);
                    super.onAdClick(info);
                }

                // A failed load removes its entry, so it is neither counted nor handed to a later
                // load call.
                @Override
                public void onAdFailed(AdInfo info, int errorCode, String errorMsg) {
                    //report event
                    AdSdkStatReporter.reportSdkEvent(cacheScene, "preload_no", "", "");
                    cache.removeAdCache(cacheScene, data);
                    super.onAdFailed(info, errorCode, errorMsg);
                    if (callback != null)
                        callback.onFailure(cacheScene, errorCode);
                }
            };
            // The listener is attached to the entry before the service is asked to load.
            data.setAdListener(listener);

            //report event
            AdSdkStatReporter.reportSdkEvent(scene, "preload", "", "");

            // A null listener means resolveContext registers no lifecycle callback. Any adType
            // other than 2, 4 or 8 creates the entry but starts no load.
            if (adType == 2) {
                adService.loadVideoAd((Activity) resolveContext(context, adType, null), scene, (JumpAdListener) listener);
            } else if (adType == 4) {
                adService.loadAd(resolveContext(context, adType, null), scene, listener);
            } else if (adType == 8) {
                adService.loadInterstitialAd((Activity) resolveContext(context, adType, null), scene, (InterstitialAdListener) listener);
            }
        }
    }

    /**
     * The three public preload methods differ only in the adType they pass.
     */
    public void preloadVideoAd(final Activity activity, final String scene, int loadNum, final AdReportCallback callback) {
        preloadInternal(activity, scene, loadNum, 2, callback);
    }

    public void preloadAd(final Context context, final String scene, int loadNum, final AdReportCallback callback) {
        preloadInternal(context, scene, loadNum, 4, callback);
    }

    public void preloadInterstitialAd(final Activity activity, final String scene, int loadNum, final AdReportCallback callback) {
        preloadInternal(activity, scene, loadNum, 8, callback);
    }

}
