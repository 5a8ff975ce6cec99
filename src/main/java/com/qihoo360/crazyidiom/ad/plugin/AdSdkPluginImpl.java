/*
 * Turns the ad manager's string-named events into calls on the app's typed listeners for feed,
 * view, reward-video and interstitial ads. Each load method gives AdManager a listener. When
 * AdManager reports an event name and an info map, the code reads the provider, code id and error
 * fields, builds an AdInfo, and hands the matching listener call to the main-thread handler. For
 * reward video and interstitial ads, the loaded native object arrives only as the map's "adNative"
 * entry, so wrappers call its methods by reflection. init stores the context and starts the
 * AdManager singleton that the load methods use.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdListener;
import com.qihoo360.crazyidiom.ad.AdService;
import com.qihoo360.crazyidiom.ad.FeedAdListener;
import com.qihoo360.crazyidiom.ad.InterstitialAdListener;
import com.qihoo360.crazyidiom.ad.JumpAdListener;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

import com.qihoo.utils.ContextHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广告sdk插件实现，所有回调都切回主线程
 */
public class AdSdkPluginImpl implements AdService {
    /**
     * Bound to the main looper when the instance is built, so every listener call posted here runs
     * on the UI thread, whatever thread AdManager reports from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context must be stored in ContextHolder before AdManager starts, so the manager can
     * reach it during its own init; keep this order.
     */
    @Override
    public void init(final Context context, final boolean isDebug) {
        Logger.debug("AdSdkPluginImpl", "init: ");
        ContextHolder.init(context, context.getApplicationContext());
        AdManager.getInstance().init();
    }

    @Override
    public void loadFeedAd(final Context context, final String slotId, final ViewGroup adContainer, final FeedAdListener listener) {
        Logger.debug("AdSdkPluginImpl", "loadSplashAd: ");
        // Feed requests go through AdManager.loadSplashAd. The anonymous listener keeps the last
        // provider and code id in its fields, and each event overwrites them.
        AdManager.getInstance().loadSplashAd(context, slotId, adContainer, new AdManager.AdStatListener() {
            String adProvider;
            String codeId;

            @Override
            public void onStat(String stat, Map<String, Object> info) {
                Logger.debug("AdSdkPluginImpl", "loadSplashAd onStat " + stat + "  " + info);
                // With no listener, events are only logged and nothing is posted.
                if (listener == null) {
                    return;
                }
                // 回到主线程回调
                handler.post(() -> handleSplashStat(info, slotId, stat, listener));
            }

            // Runs on the main thread and maps each event name to one listener method; other names
            // are ignored. A missing "error_code" becomes 0, and a present one must be an Integer
            // for the unboxing cast to work. For "onAdLoad", the single "adView" entry is wrapped
            // in a one-element list because onAdLoaded takes a list.
            private void handleSplashStat(Map<String, Object> info, String slotId, String stat, FeedAdListener listener) {
                adProvider = (String) info.get("adProveder");
                codeId = (String) info.get("codeId");
                Object errorCode = info.get("error_code");
                String errorMsg = (String) info.get("error_msg");
                View adView = (View) info.get("adView");
                AdInfo adInfo = new AdInfo(adProvider, codeId, slotId);
                if (TextUtils.equals("onError", stat)) {
                    listener.onAdFailed(adInfo, errorCode == null ? 0 : (int) errorCode, errorMsg);
                } else if (TextUtils.equals("onAdLoad", stat)) {
                    List<View> list = new ArrayList<>();
                    list.add(adView);
                    listener.onAdLoaded(adInfo, list);
                } else if (TextUtils.equals("onAdShow", stat)) {
                    listener.onAdShow(adInfo);
                } else if (TextUtils.equals("onADClicked", stat)) {
                    listener.onAdClick(adInfo);
                } else if (TextUtils.equals("onAdTimeOver", stat)) {
                    listener.onAdTimeOver(adInfo);
                } else if (TextUtils.equals("onAdSkip", stat)) {
                    listener.onAdSkip(adInfo);
                } else if (TextUtils.equals("onADDismissed", stat)) {
                    listener.onAdClose(adInfo);
                }
            }
        });
    }

    @Override
    public void loadAd(Context context, String slotId, AdListener listener) {
        Logger.debug("AdSdkPluginImpl", "loadAd: ");
        // The ad params are built from slotId alone, with the first two arguments null.
        AdManager.getInstance().loadViews(context, AdSdkPluginImpl.this.handleAdList(slotId, listener), AdManager.getInstance().buildAdParams(null, null, slotId));
    }

    /**
     * On a non-empty list, onAdLoaded gets the whole list, but the stat listener is attached to
     * the first view only. So show, click and close events come only from views.get(0). A null or
     * empty list becomes onAdFailed with code 0 and "error". The loaded callback and all later
     * events share one AdInfo object, whose provider starts empty and is filled in later by
     * handleLoadStat.
     */
    private AdManager.ViewLoadedListener handleAdList(String slotId, AdListener listener) {
        return new AdManager.ViewLoadedListener() {
            @Override
            public void onViewLoaded(List<View> views) {
                Logger.debug("AdSdkPluginImpl", "AdHelper loadAd " + views);
                AdInfo adInfo = new AdInfo("", "", slotId);
                if (views != null && views.size() > 0) {
                    View view = views.get(0);
                    // Without a listener, no stat listener is registered on the view either.
                    if (listener != null) {
                        handler.post(() -> listener.onAdLoaded(adInfo, views));
                        AdManager.getInstance().setStatListener(view, (stat, adProvider) -> handleLoadStat(adInfo, listener, stat, adProvider));
                    }
                } else {
                    if (listener != null) {
                        handler.post(() -> listener.onAdFailed(adInfo, 0, "error"));
                    }
                }
            }
        };
    }

    /**
     * The provider is written to the shared AdInfo at once, on the reporting thread, even when
     * stat is empty. Only a non-empty stat is posted for dispatch.
     */
    private void handleLoadStat(AdInfo adInfo, AdListener listener, String stat, String adProvider) {
        Logger.debug("AdSdkPluginImpl", "loadAd onStat " + stat + " " + adProvider);
        adInfo.adProvider = adProvider;
        if (!TextUtils.isEmpty(stat)) {
            handler.post(() -> dispatchAdEvent(stat, listener, adInfo));
        }
    }

    /**
     * This view path uses its own event names, "show", "click_ad" and "click_close", unlike the
     * splash path; any other name is dropped.
     */
    private static void dispatchAdEvent(String stat, AdListener listener, AdInfo adInfo) {
        if (TextUtils.equals("show", stat)) {
            listener.onAdShow(adInfo);
        } else if (TextUtils.equals("click_ad", stat)) {
            listener.onAdClick(adInfo);
        } else if (TextUtils.equals("click_close", stat)) {
            listener.onAdClose(adInfo);
        }
    }

    @Override
    public void loadVideoAd(final Activity activity, final String slotId, final JumpAdListener listener) {
        // Same pattern as the feed path, except that the AdInfo's third field is the map's
        // "sceneId" entry, not the slotId passed in.
        AdManager.getInstance().requestRewardVideoAd(activity, slotId, new AdManager.AdStatListener() {
            String adProvider;
            String codeId;

            @Override
            public void onStat(String stat, Map<String, Object> info) {
                Logger.debug("AdSdkPluginImpl", "showRewardAd onStat " + stat + "  " + info);
                if (listener == null) {
                    return;
                }
                // 回到主线程回调
                handler.post(() -> handleRewardStat(info, stat, listener));
            }

            private void handleRewardStat(Map<String, Object> info, String stat, JumpAdListener listener) {
                adProvider = (String) info.get("adProveder");
                codeId = (String) info.get("codeId");
                Object errorCode = info.get("error_code");
                String sceneId = (String) info.get("sceneId");
                String errorMsg = (String) info.get("error_msg");
                AdInfo adInfo = new AdInfo(adProvider, codeId, sceneId);

                if (TextUtils.equals("onError", stat)) {
                    listener.onAdFailed(adInfo, errorCode != null ? (int) errorCode : 0, errorMsg);
                } else if (TextUtils.equals("onRewardVideoAdLoad", stat)) {
                    // The wrapper captures this event's info map and reads "adNative" from it on
                    // every call. Each method is looked up on the object's runtime class each
                    // time. Any failure, including a missing entry, makes showVideoAd do nothing
                    // and makes the boolean queries return false.
                    listener.onJumpAdLoaded(adInfo, new IJumpAdNative() {
                        @Override
                        public void showVideoAd(Activity activity, Bundle bundle) {
                            try {
                                Object adNative = info.get("adNative");
                                // getDeclaredMethod finds only methods declared by that exact
                                // class, not inherited ones. setAccessible lets a non-public
                                // method be invoked.
                                Method method = adNative.getClass().getDeclaredMethod("showVideoAd", Activity.class, Bundle.class);
                                method.setAccessible(true);
                                method.invoke(adNative, activity, bundle);
                            } catch (Exception e) {
                            }

                        }

                        @Override
                        public boolean hasShown() {
                            try {
                                Object adNative = info.get("adNative");
                                Method method = adNative.getClass().getDeclaredMethod("hasShown");
                                method.setAccessible(true);
                                return (boolean) method.invoke(adNative);
                            } catch (Exception e) {
                                return false;
                            }
                        }

                        @Override
                        public boolean supportDownloadListener() {
                            try {
                                Object adNative = info.get("adNative");
                                Method method = adNative.getClass().getDeclaredMethod("supportDownloadListener");
                                method.setAccessible(true);
                                return (boolean) method.invoke(adNative);
                            } catch (Exception e) {
                                return false;
                            }
                        }

                        @Override
                        public void setAdInteractionListener(IJumpAdStateListener adStateListener) {
                        }

                        @Override
                        public void setDownloadListener(IAdDownloadListener downloadListener) {
                        }
                    });
                } else if (TextUtils.equals("onAdShow", stat)) {
                    listener.onAdShow(adInfo);
                } else if (TextUtils.equals("onAdClick", stat)) {
                    listener.onAdClick(adInfo);
                } else if (TextUtils.equals("onReward", stat)) {
                    // A missing "rewardVerify" counts as false; a present one is unboxed as a
                    // Boolean.
                    Object rewardVerify = info.get("rewardVerify");
                    boolean reward = false;
                    if (rewardVerify != null) {
                        reward = (boolean) rewardVerify;
                    }
                    listener.onAdReward(adInfo, reward);
                } else if (TextUtils.equals("onAdClose", stat)) {
                    listener.onAdClose(adInfo);
                } else if (TextUtils.equals("onVideoComplete", stat)) {
                    listener.onVideoComplete(adInfo);
                } else if (TextUtils.equals("onSkippedVideo", stat)) {
                    listener.onSkippedVideo(adInfo);
                }
            }
        });
    }

    @Override
    public void loadInterstitialAd(final Activity activity, final String slotId, final InterstitialAdListener listener) {
        // Unlike the other paths, the handler runs on the reporting thread, and each listener call
        // is posted on its own.
        AdManager.getInstance().requestInterstitialAd(activity, slotId, (stat, info) -> handleInterstitialStat(listener, slotId, stat, info));
    }

    /**
     * A null listener or empty stat is logged as an error and dropped. The AdInfo is built on the
     * reporting thread from "adProveder", "codeId" and the caller's slotId.
     */
    private void handleInterstitialStat(InterstitialAdListener listener, String slotId, String stat, Map info) {
        if (listener == null || TextUtils.isEmpty(stat)) {
            Logger.error("AdSdkPluginImpl", "onStat: error params return", null);
            return;
        }
        String adProvider = (String) info.get("adProveder");
        String codeId = (String) info.get("codeId");
        AdInfo adInfo = new AdInfo(adProvider, codeId, slotId);
        // The empty check above also rules out a null stat, which would make a string switch throw
        // NullPointerException.
        switch (stat) {
            case "onError": {
                // 错误事件回调
                handler.post(() -> {
                    Object errorCode = info.get("error_code");
                    // A missing error code here becomes -61001, not the 0 used on the feed and
                    // reward paths.
                    listener.onAdFailed(adInfo, errorCode == null ? -61001
                            : (int) errorCode, (String) info.get("error_msg"));
                });
                break;
            }
            // Both click event names lead to the same onAdClick call.
            case "onADClicked":
            case "onAdCreativeClick": {
                // 插屏广告点击事件回调
                handler.post(() -> listener.onAdClick(adInfo));
                break;
            }
            case "onAdClosed": {
                // 插屏广告关闭事件回调
                handler.post(() -> listener.onAdClose(adInfo));
                break;
            }
            case "onAdLoaded": {
                // 插屏广告加载成功回调
                IInterstitialAdNative adNative = new IInterstitialAdNative() {

                    // Each reflected method is looked up once and cached in its field. The target
                    // object is still re-read from the info map on every call.
                    private Method showMethod;
                    private Method destroyMethod;

                    @Override
                    public void show(Activity activity, Bundle bundle) {
                        try {
                            Object adNative = info.get("adNative");
                            if (null == showMethod) {
                                showMethod = adNative.getClass().getDeclaredMethod("show", Activity.class, Bundle.class);
                                showMethod.setAccessible(true);
                            }
                            showMethod.invoke(adNative, activity, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void destroy() {
                        try {
                            Object adNative = info.get("adNative");
                            if (null == destroyMethod) {
                                destroyMethod = adNative.getClass().getDeclaredMethod("destroy");
                                destroyMethod.setAccessible(true);
                            }
                            destroyMethod.invoke(adNative);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The wrapper is built on the reporting thread but reaches the listener on the
                // main thread.
                handler.post(() -> listener.onInterstitialLoaded(adInfo, adNative));
                break;
            }
            case "onAdShow": {
                // 插屏广告展示事件回调 onAdShow
                handler.post(() -> listener.onAdShow(adInfo));
                break;
            }
            // Unknown event names are logged as errors, and the listener is not called.
            default: {
                Logger.error("AdSdkPluginImpl", "onStat: event = " + stat, null);
                break;
            }
        }
    }

}
