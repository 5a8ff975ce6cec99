/*
 * Routes the host's ad requests to ad-source adapters and reports results back as stat events.
 * initWithConfigReader must run first: it loads the host services and groups the scene source
 * configs by scene id, and getSources reads that grouping on every request. Native, splash and
 * interstitial requests walk a scene's sources through askFrom, where each source's failure moves
 * on to the next. Reward video instead hands the whole filtered list to a request wrapper. Native
 * ads come back wrapped in PluginAdView with an AdStatRelay; the other formats report straight to
 * the host's AdAllStatListener with a map built by info.
 */
package com.qihoo.plugin.advertising.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qihoo.plugin.advertising.listener.AdAllStatListener;
import com.qihoo.plugin.advertising.listener.AdStatListener;
import com.qihoo.plugin.advertising.listener.AdViewListener;
import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdEnvironment;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IAdSdkImplement;
import com.sdk.ad.base.interfaces.IFileProviderImpl;
import com.sdk.ad.base.interfaces.IImageImpl;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.base.listener.IRewardVideoDataListener;
import com.sdk.ad.base.listener.ISplashAdStateRequestListener;
import com.sdk.ad.config.IAdConfigReader;
import com.sdk.ad.config.IAdconfigReaderExt;
import com.sdk.ad.manager.RewardVideoAdRequestDataWrapper;
import com.sdk.ad.manager.listener.AdStateListenerWrapper;
import com.sdk.ad.manager.listener.SplashAdStateListenerWrapper;
import com.sdk.ad.page.AdDetailActivity;

import crazy_idiom_100.AdDebug;
import crazy_idiom_100.AdLog;
import crazy_idiom_100.AdRequestManager;
import crazy_idiom_100.AdSdkHooks;
import crazy_idiom_100.AdStat;
import drabetia.EventReporter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The ad layer's manager, which the host reaches by class name (see the host's AdPluginProxy and
 * plugin AdManager). At init it reads each source's app config and each scene's source configs
 * from the host's config reader and takes the host services (environment, file provider, image
 * loader, stat reporter). Each request then goes to the adapter of the scene's sources in order,
 * the next source being asked when one fails, and the adapter's answer goes back to the host's
 * listener as stat events.
 */
public class AdSourceManager {
    /**
     * Prefix for host classes loaded by name in newHostService: "AdSdkStatReporter" becomes this
     * prefix followed by that simple name.
     */
    private static final String HOST_IMPL = "com.qihoo360.crazyidiom.ad.impl.";
    private static final AdSourceManager INSTANCE = new AdSourceManager();
    /**
     * Gives each opened detail page its own key. incrementAndGet returns 1 first, then 2, and so
     * on, and stays distinct across callback threads.
     */
    private static final AtomicInteger DETAIL_KEYS = new AtomicInteger();

    /**
     * Scene id to its source configs, in the order the reader listed them. Rebuilt on each init
     * and read under the same lock by getSources.
     */
    private final Map<String, List<AdSourceConfigBase>> sceneConfigs = new LinkedHashMap<>();
    private IAdConfigReader configReader;
    private IAdconfigReaderExt configReaderExt;
    private IFileProviderImpl fileProvider;
    private IImageImpl imageLoader;
    private Context context;

    public static AdSourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with getSources, so a request never sees the scene map half rebuilt. A reader
     * passed in is used as given; the host's reader is loaded by name only when it is null.
     * Calling again replaces every service and scene list.
     */
    public synchronized void initWithConfigReader(IAdConfigReader reader, Context context, boolean debug) {
        this.context = context;
        configReader = reader != null ? reader : (IAdConfigReader) newHostService("AdSdkConfigReaderImpl");
        configReaderExt = (IAdconfigReaderExt) newHostService("AdSdkConfigReaderExtImpl");
        // Debug is on when either the caller or the reader asks for it.
        AdDebug.setEnabled(debug || configReader.isDebug());
        AdSdkHooks.setEnvironment((IAdEnvironment) newHostService("AdSdkEnvironmentImpl"));
        fileProvider = (IFileProviderImpl) newHostService("AdSdkFileProviderImpl");
        imageLoader = (IImageImpl) newHostService("AdSdkImageLoaderImpl");
        AdStat.setReporter((EventReporter2) newHostService("AdSdkStatReporter"));

        // Common query appended to requests. Each value is URL-encoded so spaces or '&' cannot
        // split the string; a version "1.0 b" becomes "1.0%20b".
        AdRequestManager.getInstance().setGeneralParam("?ver=" + Uri.encode(configReader.getVersionName())
                + "&ch=" + Uri.encode(configReader.getChannel()) + "&m2=" + Uri.encode(configReader.getM2()));

        // Each app config initialises its provider's adapter. Entries of another type, and
        // providers with no built-in adapter, are skipped.
        List<Object> appConfigs = configReader.getAdAppConfig();
        if (appConfigs != null) {
            for (Object o : appConfigs) {
                if (!(o instanceof AdAppConfigBase)) {
                    continue;
                }
                AdAppConfigBase appConfig = (AdAppConfigBase) o;
                IAdSdkImplement impl = AdRequestManager.getInstance().getAdRequest(appConfig.getAdProvider());
                if (impl != null) {
                    impl.init(context, appConfig, fileProvider);
                }
            }
        }
        // Cleared before refilling, so a second init does not add its configs to the old lists.
        sceneConfigs.clear();
        List<Object> scenes = configReader.getAdSceneConfig();
        if (scenes != null) {
            for (Object o : scenes) {
                if (o instanceof AdSourceConfigBase) {
                    AdSourceConfigBase config = (AdSourceConfigBase) o;
                    // Groups by scene id with the listed order kept: configs c1(a), c2(b), c3(a)
                    // give {a=[c1,c3], b=[c2]}.
                    List<AdSourceConfigBase> list = sceneConfigs.get(config.getSceneId());
                    if (list == null) {
                        list = new ArrayList<>();
                        sceneConfigs.put(config.getSceneId(), list);
                    }
                    list.add(config);
                }
            }
        }
        AdLog.d("[AdSourceManager|init]scenes:" + sceneConfigs.keySet());
    }

    /**
     * A host service by its class name in the host's ad/impl package; null if the host has none.
     */
    private static Object newHostService(String simpleName) {
        // newInstance needs a public no-argument constructor. A missing class, a failing
        // constructor or a linkage problem all end in a log line and null.
        try {
            return Class.forName(HOST_IMPL + simpleName).newInstance();
        } catch (Exception | LinkageError e) {
            AdLog.d("[AdSourceManager]no host service " + simpleName + ": " + e);
            return null;
        }
    }

    public IImageImpl getImageLoader() {
        return imageLoader;
    }

    /**
     * The scene's source configs whose adapter is built in, in the order the host gave them.
     */
    private synchronized List<AdSourceConfigBase> getSources(String scene) {
        // A new list on each call, so the chain can hold it outside the lock. An unknown or null
        // scene gives an empty list, which askFrom ends with -1.
        List<AdSourceConfigBase> result = new ArrayList<>();
        List<AdSourceConfigBase> configs = sceneConfigs.get(scene);
        if (configs != null) {
            for (AdSourceConfigBase config : configs) {
                // Configs whose provider has no built-in adapter are dropped here, so
                // adapter(config) later finds one for every config that reaches the chain.
                if (AdRequestManager.getInstance().getAdRequest(config.getAdProvider()) != null) {
                    result.add(config);
                }
            }
        }
        return result;
    }

    private static IAdSdkImplement adapter(AdSourceConfigBase config) {
        return AdRequestManager.getInstance().getAdRequest(config.getAdProvider());
    }

    static Map<String, Object> info(IAdRequestNative request, String scene) {
        Map<String, Object> info = new HashMap<>();
        // Request fields are null when there is no request, as in the "no source" error.
        info.put("adProveder", request == null ? null : request.getAdProvider());
        info.put("codeId", request == null ? null : request.getCodeId());
        // The request's own scene id wins. The caller's scene is used when the request is null or
        // has none.
        info.put("sceneId", request == null || request.getSceneId() == null ? scene : request.getSceneId());
        return info;
    }

    static Map<String, Object> errorInfo(IAdRequestNative request, String scene, int code, String msg) {
        Map<String, Object> info = info(request, scene);
        info.put("error_code", code);
        info.put("error_msg", msg);
        return info;
    }

    private static void stat(AdAllStatListener listener, String stat, Map<String, Object> info) {
        if (listener != null) {
            listener.onStat(stat, info);
        }
    }

    /**
     * One source's turn in a scene's chain: asks the source's adapter; the source's failure (an
     * error or no ad) goes to failed.
     */
    private interface SourceTurn {
        void ask(AdSourceConfigBase config, ErrorListener failed);
    }

    private interface ErrorListener {
        void onError(IAdRequestNative adRequest, int code, String msg);
    }

    /**
     * Asks the scene's sources in order from index, each ask counted as a request and each
     * failure as no return, the next source being asked after a failure. When none is left,
     * noAd hears the last source's error, or -1 when the scene has no source.
     */
    private static void askFrom(final String scene, final List<AdSourceConfigBase> sources, final int index, final SourceTurn turn, final ErrorListener noAd) {
        // Also reached at index 0 with an empty list, giving -1 with a null request.
        if (index >= sources.size()) {
            noAd.onError(null, -1, "no ad for scene " + scene);
            return;
        }
        final AdSourceConfigBase config = sources.get(index);
        // Stats are counted per source. With sources [A, B], where A fails and B loads, the events
        // are request A, return_no A, request B, then return_yes B from the loader.
        AdStat.onAdEvent("request", config, null);
        turn.ask(config, (adRequest, code, msg) -> {
            AdStat.onAdEvent("return_no", config, null);
            // The chain moves to the next index only on failure. The last source's failure passes
            // its own request, code and message to noAd, not -1.
            if (index + 1 < sources.size()) {
                askFrom(scene, sources, index + 1, turn, noAd);
            } else {
                noAd.onError(adRequest, code, msg);
            }
        });
    }

    // ---- native / feed ads ----

    /**
     * params: "scene" (the scene id). Answers with a list of PluginAdView, or null when every
     * source failed.
     */
    public void loadAds(final Context context, Bundle params, final AdViewListener listener) {
        // A null Bundle gives a null scene, which finds no sources and ends in onLoadedView(null).
        final String scene = params == null ? null : params.getString("scene");
        askFrom(scene, getSources(scene), 0, (config, failed) -> loadAd(context, config, failed, listener), (adRequest, code, msg) -> {
            AdLog.d("[AdSourceManager|loadAds]no ad for scene " + scene);
            if (listener != null) {
                listener.onLoadedView(null);
            }
        });
    }

    private void loadAd(final Context context, final AdSourceConfigBase config, final ErrorListener failed, final AdViewListener listener) {
        IAdSdkImplement impl = adapter(config);
        // With render type 2 the adapter returns ready-made views, and one state listener serves
        // them all. Any other type returns data binders, which AdViewRenderer renders here, each
        // with its own relay.
        if (impl.getAdRenderType(config) == 2) {
            // Each loaded view maps to its own relay. The map is filled in onLoadedView and read
            // from adapter callbacks, so every access locks on it.
            final Map<View, AdStatRelay> relays = new HashMap<>();
            // Each view's events go to that view's own relay, found from the view the event names.
            final AdStatRelay relay = new AdStatRelay() {
                private AdStatRelay of(View view) {
                    synchronized (relays) {
                        // Walks from the event's view up through its parents, so an event naming a
                        // child of a loaded ad view still finds that ad's relay.
                        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                            AdStatRelay r = relays.get(v);
                            if (r != null) {
                                return r;
                            }
                        }
                        // With no match, a single loaded view takes the event. With zero or
                        // several views this returns null, and the caller falls back to this
                        // shared relay's own handling.
                        return relays.size() == 1 ? relays.values().iterator().next() : null;
                    }
                }

                @Override
                public void onAdShow(IAdRequestNative adRequest, View view) {
                    AdStatRelay r = of(view);
                    if (r != null) r.onAdShow(adRequest, view); else super.onAdShow(adRequest, view);
                }

                @Override
                public void onADClicked(IAdRequestNative adRequest, View view) {
                    AdStatRelay r = of(view);
                    if (r != null) r.onADClicked(adRequest, view); else super.onADClicked(adRequest, view);
                }

                @Override
                public void onAdCreativeClick(IAdRequestNative adRequest, View view) {
                    AdStatRelay r = of(view);
                    if (r != null) r.onAdCreativeClick(adRequest, view); else super.onAdCreativeClick(adRequest, view);
                }

                @Override
                public void onAdClosed(IAdRequestNative adRequest, View view) {
                    AdStatRelay r = of(view);
                    if (r != null) r.onAdClosed(adRequest, view); else super.onAdClosed(adRequest, view);
                }

                @Override
                public void onDislikeItemSelected(IAdRequestNative adRequest, int position, String value) {
                    // Dislike events carry no view, so only the single-view case can route one to
                    // a view's relay.
                    AdStatRelay r = of(null);
                    if (r != null) r.onDislikeItemSelected(adRequest, position, value); else super.onDislikeItemSelected(adRequest, position, value);
                }
            };
            impl.loadAd(context, config, new com.sdk.ad.base.listener.AdViewListener() {
                @Override
                public void onLoadedView(IAdRequestNative adRequest, List<View> views) {
                    // Each view's relay is registered before the host sees the list, so events
                    // that come after delivery can find it.
                    ArrayList<PluginAdView> adViews = new ArrayList<>();
                    if (views != null) {
                        for (View view : views) {
                            AdStatRelay viewRelay = new AdStatRelay();
                            synchronized (relays) {
                                relays.put(view, viewRelay);
                            }
                            adViews.add(new PluginAdView(view, viewRelay));
                        }
                    }
                    deliver(adViews, config, adRequest, failed, listener);
                }

                @Override
                public void onError(IAdRequestNative adRequest, int code, String msg) {
                    failed.onError(adRequest, code, msg);
                }
            }, new AdStateListenerWrapper(relay));
        } else {
            impl.loadAd(context, config, null, null, new IAdDataListener() {
                @Override
                public void onError(IAdRequestNative adRequest, int code, String msg) {
                    failed.onError(adRequest, code, msg);
                }

                @Override
                public void onAdLoad(IAdRequestNative adRequest, List<IAdDataBinder> binders) {
                    ArrayList<PluginAdView> adViews = new ArrayList<>();
                    if (binders != null) {
                        for (final IAdDataBinder binder : binders) {
                            // A click on an ad whose binder offers a detail page opens that page.
                            AdStatRelay relay = new AdStatRelay() {
                                @Override
                                public void onADClicked(IAdRequestNative adRequest, View view) {
                                    super.onADClicked(adRequest, view);
                                    if (binder.getDetailBinder() != null) {
                                        // The page gets this binder, this relay and a fresh key
                                        // from DETAIL_KEYS.
                                        AdDetailActivity.start(context, binder, this, DETAIL_KEYS.incrementAndGet());
                                    }
                                }
                            };
                            View view = AdViewRenderer.render(context, binder, imageLoader, new AdStateListenerWrapper(relay));
                            adViews.add(new PluginAdView(view, relay));
                        }
                    }
                    deliver(adViews, config, adRequest, failed, listener);
                }
            });
        }
    }

    private static void deliver(ArrayList<PluginAdView> adViews, AdSourceConfigBase config, IAdRequestNative adRequest, ErrorListener failed, AdViewListener listener) {
        // An empty or null result counts as a failure with code -2, which moves the chain to the
        // next source. Only a non-empty list is counted as return_yes and delivered.
        if (adViews.isEmpty()) {
            failed.onError(adRequest, -2, "no ad");
            return;
        }
        AdStat.onAdEvent("return_yes", config, null);
        if (listener != null) {
            listener.onLoadedView(adViews);
        }
    }

    /**
     * One loaded ad as the host sees it: a view holding the ad's view, which the host reaches
     * through getView() and, once it has the view, gives a stat listener to hear the ad's events.
     */
    public static class PluginAdView extends FrameLayout {
        private final AdStatRelay relay;

        PluginAdView(View view, AdStatRelay relay) {
            // Uses the ad view's context. The ad view fills the width and wraps its height.
            super(view.getContext());
            this.relay = relay;
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Returns the wrapper, not the inner ad view, so the host places the wrapper.
         */
        public View getView() {
            return this;
        }

        public void setStatListener(AdStatListener listener) {
            relay.setTarget(listener);
        }
    }

    /**
     * Turns an ad's state into the host's view events ("show", "click_ad", "click_close"). Events
     * before the host sets its listener are kept and handed over then.
     */
    static class AdStatRelay implements IAdStateListener {
        private AdStatListener target;
        private final List<String[]> pending = new ArrayList<>();

        /**
         * Replays buffered events in arrival order, then clears them. Passing null detaches, so
         * later events buffer again.
         */
        synchronized void setTarget(AdStatListener listener) {
            target = listener;
            if (listener != null) {
                for (String[] e : pending) {
                    listener.onStat(e[0], e[1]);
                }
                pending.clear();
            }
        }

        /**
         * Synchronized with setTarget, so no event can slip in between the replay and the new
         * target taking over.
         */
        private synchronized void emit(String stat, IAdRequestNative request) {
            String provider = request == null ? null : request.getAdProvider();
            if (target != null) {
                target.onStat(stat, provider);
            } else {
                // A buffered event keeps the provider it had when it was emitted.
                pending.add(new String[]{stat, provider});
            }
        }

        /**
         * Load errors go through the request chain, so the relay ignores them.
         */
        @Override
        public void onError(IAdRequestNative adRequest, int code, String msg) {
        }

        @Override
        public void onAdShow(IAdRequestNative adRequest, View view) {
            emit("show", adRequest);
        }

        @Override
        public void onADClicked(IAdRequestNative adRequest, View view) {
            emit("click_ad", adRequest);
        }

        @Override
        public void onAdCreativeClick(IAdRequestNative adRequest, View view) {
            emit("click_ad", adRequest);
        }

        @Override
        public void onAdClosed(IAdRequestNative adRequest, View view) {
            emit("click_close", adRequest);
        }

        @Override
        public void onDetailShow(IAdRequestNative adRequest, View view) {
        }

        @Override
        public void onDetailClick(IAdRequestNative adRequest, View view) {
        }

        @Override
        public void onIconClick(IAdRequestNative adRequest, View view) {
        }

        @Override
        public void onDislikeItemSelected(IAdRequestNative adRequest, int position, String value) {
            // Choosing a dislike reason is reported to the host as a close.
            emit("click_close", adRequest);
        }
    }

    // ---- splash ----

    public void loadSplashAd(final Context context, final String scene, final ViewGroup container, final AdAllStatListener listener) {
        // Each source's error tries the next source. The last error reaches the host as "onError"
        // through errorStat.
        askFrom(scene, getSources(scene), 0, (config, failed) -> loadSplash(context, scene, container, config, failed, listener), errorStat(scene, listener));
    }

    /**
     * The host hears the error that ends a request as "onError".
     */
    private static ErrorListener errorStat(final String scene, final AdAllStatListener listener) {
        return (adRequest, code, msg) -> stat(listener, "onError", errorInfo(adRequest, scene, code, msg));
    }

    private void loadSplash(final Context context, final String scene, final ViewGroup container, final AdSourceConfigBase config, final ErrorListener failed, final AdAllStatListener listener) {
        // onError moves the chain on to the next source. onAllFailed reports to the host at once
        // and does not touch the chain.
        adapter(config).loadSplashAd(context, config, container, new SplashAdStateListenerWrapper(new ISplashAdStateRequestListener() {
            @Override
            public void onAllFailed(IAdRequestNative adRequest, int code, String msg) {
                stat(listener, "onError", errorInfo(adRequest, scene, code, msg));
            }

            @Override
            public void onStartRequest(AdSourceConfigBase config) {
            }

            @Override
            public void onAdLoad(IAdRequestNative adRequest, Object ad) {
                // return_yes is counted against the config this turn asked, loadSplash's own
                // parameter, not the one onStartRequest receives.
                AdStat.onAdEvent("return_yes", config, null);
                Map<String, Object> info = info(adRequest, scene);
                // The adapter's ad object goes to the host as it is, under "adView".
                info.put("adView", ad);
                stat(listener, "onAdLoad", info);
            }

            @Override
            public void onError(IAdRequestNative adRequest, int code, String msg) {
                failed.onError(adRequest, code, msg);
            }

            @Override
            public void onAdShow(IAdRequestNative adRequest, View view) {
                stat(listener, "onAdShow", info(adRequest, scene));
            }

            @Override
            public void onADClicked(IAdRequestNative adRequest) {
                stat(listener, "onADClicked", info(adRequest, scene));
            }

            @Override
            public void onAdTimeOver(IAdRequestNative adRequest) {
                stat(listener, "onAdTimeOver", info(adRequest, scene));
            }

            @Override
            public void onAdSkip(IAdRequestNative adRequest) {
                stat(listener, "onAdSkip", info(adRequest, scene));
            }

            @Override
            public void onADDismissed(IAdRequestNative adRequest) {
                stat(listener, "onADDismissed", info(adRequest, scene));
            }
        }));
    }

    // ---- reward video ----

    public void requestRewardVideoAd(Activity activity, final String scene, final AdAllStatListener listener) {
        // Built once per request and attached to each ad object the wrapper hands back, so show,
        // click, close and reward events reach the host with this scene's info.
        final IJumpAdStateListener stateListener = new IJumpAdStateListener() {
            @Override
            public void onError(IAdRequestNative adRequest, int code, String msg) {
                stat(listener, "onError", errorInfo(adRequest, scene, code, msg));
            }

            @Override
            public void onRewardVideoAdLoad(IAdRequestNative adRequest) {
            }

            @Override
            public void onAdShow(IAdRequestNative adRequest) {
                stat(listener, "onAdShow", info(adRequest, scene));
            }

            @Override
            public void onAdClose(IAdRequestNative adRequest) {
                stat(listener, "onAdClose", info(adRequest, scene));
            }

            @Override
            public void onVideoComplete(IAdRequestNative adRequest) {
                stat(listener, "onVideoComplete", info(adRequest, scene));
            }

            @Override
            public void onSkippedVideo(IAdRequestNative adRequest) {
                stat(listener, "onSkippedVideo", info(adRequest, scene));
            }

            @Override
            public void onAdClick(IAdRequestNative adRequest) {
                stat(listener, "onAdClick", info(adRequest, scene));
            }

            @Override
            public void onReward(IAdRequestNative adRequest, boolean rewardVerify) {
                Map<String, Object> info = info(adRequest, scene);
                info.put("rewardVerify", rewardVerify);
                stat(listener, "onReward", info);
            }
        };
        // Unlike the other formats, source order and fallback are left to
        // RewardVideoAdRequestDataWrapper. It receives the filtered source list, and this method
        // counts no request or return_no stats of its own.
        new RewardVideoAdRequestDataWrapper(activity, scene, null, new IRewardVideoDataListener() {
            @Override
            public void onError(IAdRequestNative adRequest, int code, String msg) {
                stat(listener, "onError", errorInfo(adRequest, scene, code, msg));
            }

            @Override
            public void onRewardVideoAdLoad(IAdRequestNative adRequest, IJumpAdNative ad) {
                // Attached before the host hears of the load, so a show started right away is
                // already reported.
                ad.setAdInteractionListener(stateListener);
                Map<String, Object> info = info(adRequest, scene);
                // Wrapped so the host reaches only showVideoAd, hasShown and
                // supportDownloadListener.
                info.put("adNative", new PluginRewardVideoAd(ad));
                stat(listener, "onRewardVideoAdLoad", info);
            }

            @Override
            public void onRewardVideoCached(IAdRequestNative adRequest, IJumpAdNative ad) {
                // the load's wrapper comes again for the same ad; another ad comes in a new wrapper
                ad.setAdInteractionListener(stateListener);
            }
        }).request(getSources(scene));
    }

    /**
     * A loaded reward video as the host calls it (by declared method name).
     */
    public static class PluginRewardVideoAd {
        private final IJumpAdNative ad;

        PluginRewardVideoAd(IJumpAdNative ad) {
            this.ad = ad;
        }

        public void showVideoAd(Activity activity, Bundle bundle) {
            ad.showVideoAd(activity, bundle);
        }

        public boolean hasShown() {
            return ad.hasShown();
        }

        public boolean supportDownloadListener() {
            return ad.supportDownloadListener();
        }
    }

    // ---- interstitial ----

    public void requestInterstitialAd(final Activity activity, final String scene, final AdAllStatListener listener) {
        // Same chain as splash: each source's error tries the next source, and the last one goes
        // to the host as "onError".
        askFrom(scene, getSources(scene), 0, (config, failed) -> requestInterstitial(activity, scene, config, failed, listener), errorStat(scene, listener));
    }

    private void requestInterstitial(final Activity activity, final String scene, final AdSourceConfigBase config, final ErrorListener failed, final AdAllStatListener listener) {
        // Overrides the four view events to report each one to the host at once with the scene's
        // info, instead of buffering it in the relay.
        IAdStateListener stateListener = new AdStateListenerWrapper(new AdStatRelay() {
            @Override
            public void onAdShow(IAdRequestNative adRequest, View view) {
                stat(listener, "onAdShow", info(adRequest, scene));
            }

            @Override
            public void onADClicked(IAdRequestNative adRequest, View view) {
                stat(listener, "onADClicked", info(adRequest, scene));
            }

            @Override
            public void onAdCreativeClick(IAdRequestNative adRequest, View view) {
                stat(listener, "onAdCreativeClick", info(adRequest, scene));
            }

            @Override
            public void onAdClosed(IAdRequestNative adRequest, View view) {
                stat(listener, "onAdClosed", info(adRequest, scene));
            }
        });
        adapter(config).requestInterstitialAd(activity, config, new IInterstitialAdDataInnerListener() {
            @Override
            public void onError(IAdRequestNative adRequest, int code, String msg) {
                failed.onError(adRequest, code, msg);
            }

            @Override
            public void onAdLoaded(IAdRequestNative adRequest, IInterstitialAdNative ad) {
                // Counted against this turn's config before the host hears "onAdLoaded".
                AdStat.onAdEvent("return_yes", config, null);
                Map<String, Object> info = info(adRequest, scene);
                // The host reaches the ad only through show and destroy.
                info.put("adNative", new PluginInterstitialAd(ad));
                stat(listener, "onAdLoaded", info);
            }
        }, stateListener);
    }

    /**
     * A loaded interstitial as the host calls it (by declared method name).
     */
    public static class PluginInterstitialAd {
        private final IInterstitialAdNative ad;

        PluginInterstitialAd(IInterstitialAdNative ad) {
            this.ad = ad;
        }

        public void show(Activity activity, Bundle bundle) {
            ad.show(activity, bundle);
        }

        public void destroy() {
            ad.destroy();
        }
    }
}
