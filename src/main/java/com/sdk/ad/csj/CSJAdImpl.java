/*
 * Adapts the TTAdSdk ad library to the app's common ad-SDK interface, covering native, feed,
 * template, interstitial, splash and reward-video requests. init configures TTAdSdk once from the
 * app config, and the load methods get their ad manager from TTAdSdk, so init is meant to run
 * first. Each load method passes its context through AdSdkHooks.beforeLoadAd, casts the config to
 * CSJAdSourceConfig, builds an AdSlot, and lazily creates the one shared TTAdNative. It then hands
 * the request to a listener object that forwards results to the caller's listener, each tagged
 * with provider "csj", code id and scene id.
 */
package com.sdk.ad.csj;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.sdk.ad.base.AbstractBaseSdkImp;
import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IAdSdkImplement;
import com.sdk.ad.base.interfaces.IFileProviderImpl;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.base.listener.IRewardVideoDataListener;
import com.sdk.ad.base.listener.ISplashAdStateListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;
import com.sdk.ad.csj.listener.CSJFeedAdListener;
import com.sdk.ad.csj.listener.CSJInterstitialAdExpressAdListener;
import com.sdk.ad.csj.listener.CSJInterstitialAdNativeAdListener;
import com.sdk.ad.csj.listener.CSJNativeAdExpressListener;
import com.sdk.ad.csj.listener.CSJNativeAdListener;
import com.sdk.ad.csj.listener.CSJRewardVideoAdListener;
import com.sdk.ad.csj.listener.CSJRewardVideoAdRequestListener;

import crazy_idiom_100.AdDebug;
import crazy_idiom_100.AdSdkHooks;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo.utils.DisplayUtils;
import crazy_idiom_100.OaidHelper;

/**
 * 穿山甲广告实现类
 */
public class CSJAdImpl extends AbstractBaseSdkImp {

    /**
     * Guards init so that the second and later calls return at once; nothing in this class resets
     * it, including destroy.
     */
    private boolean mInited = false;
    /**
     * Created lazily from an application context by whichever load method runs first, then reused
     * by every later request of any kind.
     */
    private TTAdNative mTTAdNative;

    /**
     * Runs TTAdSdk.init at most once per instance, then registers this provider with AdSdkHooks
     * under "csj" using the given file provider.
     */
    @Override
    public void init(Context context, AdAppConfigBase appConfigBase, IFileProviderImpl fileProvider) {
        if (mInited) {
            return;
        }

        // Set before TTAdSdk.init runs, so later calls are skipped even if that call does not
        // complete.
        mInited = true;
        TTAdSdk.init(AdSdkHooks.wrapContext(context), buildAppConfig(appConfigBase));
        AdSdkHooks.getInstance().initSdkExt("csj", fileProvider);
    }

    /**
     * Routes on the configured position type: 2 goes to the feed request and every other value
     * goes to the self-rendered native request, e.g. a type of 3 is loaded as native.
     */
    @Override
    public void loadAd(Context context, AdSourceConfigBase sourceConfig, AdSourceConfigBase extraSourceConfig, IAdSdkImplement adSdkImplement, IAdDataListener adDataListener) {
        // The hooked context replaces the caller's and is the one used when TTAdNative is created
        // below.
        context = AdSdkHooks.getInstance().beforeLoadAd(context, "csj");

        // A config that is not a CSJAdSourceConfig fails here with a ClassCastException before any
        // request is made.
        CSJAdSourceConfig config = (CSJAdSourceConfig) sourceConfig;
        int adType = config.getAdPosType();
        if (2 == adType) {
            loadFeedAd(context, config, adDataListener);
        } else {
            loadNativeAd(context, config, adDataListener);
        }
    }

    /**
     * Only position types 101 and 7 are requested; any other type is rejected through
     * listener.onError without contacting the SDK.
     */
    @Override
    public void requestInterstitialAd(final Activity activity, final AdSourceConfigBase sourceConfig, final IInterstitialAdDataInnerListener listener, final IAdStateListener adStateListener) {
        Context context = AdSdkHooks.getInstance().beforeLoadAd(activity, "csj");

        int adType = sourceConfig.getAdPosType();
        if (101 == adType) {
            // 自渲染插屏广告
            final CSJAdSourceConfig config = (CSJAdSourceConfig) sourceConfig;
            final AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(config.getCodeId())
                    .setAdCount(config.getAdCount())
                    .setNativeAdType(2)
                    .setImageAcceptedSize(config.getAdWidth(), config.getAdHeight())
                    .build();
            // Uses the application context of the hooked context, so the shared TTAdNative does
            // not hold on to the activity.
            if (mTTAdNative == null) {
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
            }

            // The listener receives the config so that its callbacks can report the code id and
            // scene id of this request.
            final CSJInterstitialAdNativeAdListener csjInterstitialAdNativeAdListener = new CSJInterstitialAdNativeAdListener(listener, config);
            mTTAdNative.loadNativeAd(adSlot, csjInterstitialAdNativeAdListener);
        } else if (7 == adType) {
            // 广告类型: 穿山甲-插屏广告模板渲染，广点通-插屏 2.0
            final CSJAdSourceConfig config = (CSJAdSourceConfig) sourceConfig;
            Logger.log("广告类型: 穿山甲-插屏广告模板渲染，广点通-插屏 2.0");

            // Height over width from the backend sizes, e.g. 600 wide by 900 high gives 1.5; the
            // ad is then scaled to the full screen width in dp.
            float interaction_height_width_ratio = (float) config.getAdHeight() * 1.0f / (float) config.getAdWidth();
            Logger.log("后台设置的模板广告视图的宽高比 = " + interaction_height_width_ratio);

            // 获得屏幕的逻辑宽度
            double width_dp = (double) (DisplayUtils.getScreenWidth() * 1.0f / (double) DisplayUtils.getDensity());
            // 计算广告视图的适配高度(逻辑像素)
            double height_dp = interaction_height_width_ratio * width_dp;

            Logger.log("后台配置的模板广告视图的大小: 宽度(dp) = " + width_dp + " 高度(dp) = " + height_dp);

            // Example: a 1080 px wide screen at density 3 is 360 dp, so with a ratio of 1.5 the
            // accepted express size is 360 by 540 dp.
            final AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(config.getCodeId())
                    .setSupportDeepLink(true)
                    .setAdCount(config.getAdCount())
                    .setExpressViewAcceptedSize((float) width_dp, (float) height_dp)
                    .build();
            if (mTTAdNative == null) {
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
            }

            // Unlike the self-rendered branch, this listener also gets the state listener, so
            // show, click and close events reach the caller.
            final CSJInterstitialAdExpressAdListener csjInterstitialAdExpressAdListener = new CSJInterstitialAdExpressAdListener(listener, adStateListener, config);
            mTTAdNative.loadInteractionExpressAd(adSlot, csjInterstitialAdExpressAdListener);
        } else {
            // The error is posted to the main looper, so it arrives on the main thread after this
            // method has returned, never during the call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // An anonymous request descriptor echoes the provider, code id and scene id of
                    // the rejected config, with error code -277 and an unsupported-AdPosType
                    // message.
                    listener.onError(new IAdRequestNative() {
                        @Override
                        public String getAdProvider() {
                            return sourceConfig.getAdProvider();
                        }

                        @Override
                        public String getCodeId() {
                            return sourceConfig.getCodeId();
                        }

                        @Override
                        public String getSceneId() {
                            return sourceConfig.getSceneId();
                        }
                    }, -277, "不支持的AdPosType");
                }
            });
        }
    }

    /**
     * Releases nothing; the shared TTAdNative and the init flag stay as they are.
     */
    @Override
    public void destroy() {
    }

    /**
     * 请求自渲染原生广告
     *
     * @param context        上下文
     * @param config         广告请求配置
     * @param adDataListener 广告请求返回的监听器
     */
    private void loadNativeAd(Context context, final CSJAdSourceConfig config, final IAdDataListener adDataListener) {
        // Takes the deep-link flag from the config, whereas the type-101 interstitial slot leaves
        // it unset and the type-7 slot forces it on.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.getCodeId())
                .setSupportDeepLink(config.isSupportDeepLink())
                .setAdCount(config.getAdCount())
                .setNativeAdType(1)
                .setImageAcceptedSize(config.getAdWidth(), config.getAdHeight())
                .build();
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        }

        final CSJNativeAdListener csjNativeAdListener = new CSJNativeAdListener(adDataListener, config);
        mTTAdNative.loadNativeAd(adSlot, csjNativeAdListener);
    }

    /**
     * 请求信息流广告
     *
     * @param context        上下文
     * @param config         广告请求配置
     * @param adDataListener 广告请求返回的监听器
     */
    private void loadFeedAd(Context context, final CSJAdSourceConfig config, final IAdDataListener adDataListener) {
        // The same slot as the native request but with no native ad type set, loaded through
        // loadFeedAd instead of loadNativeAd.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.getCodeId())
                .setSupportDeepLink(config.isSupportDeepLink())
                .setAdCount(config.getAdCount())
                .setImageAcceptedSize(config.getAdWidth(), config.getAdHeight())
                .build();
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        }

        final CSJFeedAdListener csjFeedAdListener = new CSJFeedAdListener(adDataListener, config);
        mTTAdNative.loadFeedAd(adSlot, csjFeedAdListener);
    }

    /**
     * 请求模板渲染广告
     *
     * @param context          上下文
     * @param config           广告请求配置
     * @param adDataListener   广告数据监听器
     * @param adStateListener  广告状态监听器
     */
    private void loadFeedTemplateAd(Context context, final CSJAdSourceConfig config, final AdViewListener adDataListener, final IAdStateListener adStateListener) {
        // 创建穿山甲广告位
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(config.getAdCount())
                .setExpressViewAcceptedSize(config.getAdWidth(), config.getAdHeight())
                .setImageAcceptedSize(config.getAdWidth(), config.getAdHeight())
                .build();
        // Here the express size is the configured width and height used as they are, unlike the
        // type-7 interstitial, which derives it from the screen width.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        }

        // Results go to the view listener and lifecycle events go to the state listener, both
        // tagged with this config.
        final CSJNativeAdExpressListener csjNativeAdExpressListener = new CSJNativeAdExpressListener(adDataListener, adStateListener, config);
        mTTAdNative.loadNativeExpressAd(adSlot, csjNativeAdExpressListener);
    }

    /**
     * Every request through this overload takes the template path, whatever the position type of
     * the config.
     */
    @Override
    public void loadAd(Context context, AdSourceConfigBase sourceConfig, AdViewListener adViewListener, IAdStateListener adStateListener) {
        Context hookContext = AdSdkHooks.getInstance().beforeLoadAd(context, "csj");
        loadFeedTemplateAd(hookContext, (CSJAdSourceConfig) sourceConfig, adViewListener, adStateListener);
    }

    /**
     * Receives the splash load result, attaches the splash view to the caller's container, and
     * converts SDK errors and timeouts into calls on the splash state listener.
     */
    class CSJSplashAdListener implements TTAdNative.SplashAdListener, IAdRequestNative {
        private ViewGroup container;
        private ISplashAdStateListener listener;
        private CSJAdSourceConfig config;

        public CSJSplashAdListener(ViewGroup container, ISplashAdStateListener listener, CSJAdSourceConfig config) {
            this.container = container;
            this.listener = listener;
            this.config = config;
        }

        @Override
        public void onError(int code, String message) {
            if (null != listener) {
                listener.onError(this, code, message);
            }
        }

        /**
         * A load timeout is reported as an ordinary error with code -3 and message "timeout", so
         * callers handle both through onError.
         */
        @Override
        public void onTimeout() {
            if (null != listener) {
                listener.onError(this, -3, "timeout");
            }
        }

        /**
         * With a null listener nothing is attached, so the loaded splash ad is never shown.
         */
        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            if (null != listener) {
                ad.setSplashInteractionListener(new SplashInteractionListener(listener, config));
                // The wrapper is built from the ContextHolder context rather than the container's,
                // and the splash view fills it, since -1 is MATCH_PARENT for both sizes.
                FrameLayout mSplashFrameLayout = new FrameLayout(ContextHolder.get());
                mSplashFrameLayout.addView(ad.getSplashView(), new ViewGroup.LayoutParams(-1, -1));
                // The view is placed in the container before onAdLoad fires, so the listener
                // receives a view that is already in the hierarchy.
                container.addView(mSplashFrameLayout);
                listener.onAdLoad(this, ad.getSplashView());
            }
        }

        /**
         * Returns null when no config was given instead of throwing.
         */
        @Override
        public String getCodeId() {
            return config == null ? null : config.getCodeId();
        }

        @Override
        public String getSceneId() {
            return config == null ? null : config.getSceneId();
        }

        @Override
        public String getAdProvider() {
            return "csj";
        }
    }

    /**
     * Forwards click, show, skip and countdown-end events of a displayed splash ad to the same
     * splash state listener, tagged with this config.
     */
    class SplashInteractionListener implements TTSplashAd.AdInteractionListener, IAdRequestNative {

        private ISplashAdStateListener listener;
        private CSJAdSourceConfig config;

        public SplashInteractionListener(ISplashAdStateListener listener, CSJAdSourceConfig config) {
            this.listener = listener;
            this.config = config;
        }

        @Override
        public void onAdClicked(View view, int type) {
            if (AdDebug.DEBUG) {
                Logger.log("[onAdClicked]");
            }

            if (null != listener) {
                listener.onADClicked(this);
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (AdDebug.DEBUG) {
                Logger.log("[onAdShow]");
            }

            if (null != listener) {
                listener.onAdShow(this, view);
            }
        }

        @Override
        public void onAdSkip() {
            if (AdDebug.DEBUG) {
                Logger.log("[onAdSkip]");
            }

            // A skip is reported first as a skip and then as a dismissal, so callers can close the
            // splash on onADDismissed alone.
            if (null != listener) {
                listener.onAdSkip(this);
                listener.onADDismissed(this);
            }
        }

        @Override
        public void onAdTimeOver() {
            if (AdDebug.DEBUG) {
                Logger.log("[onAdTimeOver]");
            }

            if (null != listener) {
                // The end of the countdown also ends in onADDismissed, which matches the skip
                // path, so each way of finishing produces exactly one dismissal.
                listener.onAdTimeOver(this);
                listener.onADDismissed(this);
            }
        }

        @Override
        public String getCodeId() {
            return config == null ? null : config.getCodeId();
        }

        @Override
        public String getSceneId() {
            return config == null ? null : config.getSceneId();
        }

        @Override
        public String getAdProvider() {
            return "csj";
        }
    }

    /**
     * The container doubles as the parent for the splash view, which CSJSplashAdListener adds to
     * it once the ad loads.
     */
    @Override
    public void loadSplashAd(Context context, AdSourceConfigBase sourceConfig, ViewGroup bidView, ISplashAdStateListener splashAdListener) {
        context = AdSdkHooks.getInstance().beforeLoadAd(context, "csj");
        // The container is handed to AdSdkHooks before the request starts.
        AdSdkHooks.getInstance().hookRootViewBase(context, bidView);

        final CSJAdSourceConfig config = (CSJAdSourceConfig) sourceConfig;

        final AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(config.getCodeId())
                .setSupportDeepLink(config.isSupportDeepLink());
        // The image size is only set when both sizes are positive, e.g. a width of 0 leaves the
        // slot without an accepted image size.
        if (config.getAdWidth() > 0 && config.getAdHeight() > 0) {
            builder.setImageAcceptedSize(config.getAdWidth(), config.getAdHeight());
        }
        final AdSlot adSlot = builder.build();
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        }

        final CSJSplashAdListener csjSplashAdListener = new CSJSplashAdListener(bidView, splashAdListener, config);
        // The configured splash timeout goes to the SDK, and its expiry comes back through
        // CSJSplashAdListener.onTimeout.
        mTTAdNative.loadSplashAd(adSlot, csjSplashAdListener, config.getSplashTimeout());
    }

    /**
     * Builds the same reward slot as requestRewardVideoAd; the two differ only in their listeners,
     * and this one receives the jump-state listener.
     */
    @Override
    public void loadRewardVideoAd(Activity activity, AdSourceConfigBase config, IJumpAdStateListener adStateListener) {
        // Called for its effect on the hooks; the returned context is not used, and TTAdNative is
        // created from the activity's application context.
        AdSdkHooks.getInstance().beforeLoadAd(activity, "csj");

        final CSJAdSourceConfig csjAdSourceConfig = (CSJAdSourceConfig) config;
        AdSlot adSlot = buildRewardVideoAdSlot(csjAdSourceConfig);
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        }

        final CSJRewardVideoAdListener csjRewardVideoAdListener = new CSJRewardVideoAdListener(activity, csjAdSourceConfig, adStateListener);
        mTTAdNative.loadRewardVideoAd(adSlot, csjRewardVideoAdListener);
    }

    /**
     * Same slot and shared TTAdNative as loadRewardVideoAd, but the results go to a data listener
     * through CSJRewardVideoAdRequestListener.
     */
    @Override
    public void requestRewardVideoAd(Activity activity, AdSourceConfigBase config, IRewardVideoDataListener dataListener) {
        AdSdkHooks.getInstance().beforeLoadAd(activity, "csj");

        final CSJAdSourceConfig csjAdSourceConfig = (CSJAdSourceConfig) config;
        AdSlot adSlot = buildRewardVideoAdSlot(csjAdSourceConfig);
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        }

        final CSJRewardVideoAdRequestListener csjRewardVideoAdListener = new CSJRewardVideoAdRequestListener(activity, csjAdSourceConfig, dataListener);
        mTTAdNative.loadRewardVideoAd(adSlot, csjRewardVideoAdListener);
    }

    /**
     * Position type 3 maps to render type 2, and every other type maps to 1.
     */
    @Override
    public int getAdRenderType(AdSourceConfigBase config) {
        return config.getAdPosType() == 3 ? 2 : 1;
    }

    /**
     * Example: 1080 by 2340 px at density 3 gives an express size of 360 by 780 dp, so the reward
     * video is sized to the whole screen.
     */
    private AdSlot buildRewardVideoAdSlot(final CSJAdSourceConfig config) {
        // 屏幕宽高(dp)
        final DisplayMetrics displayMetrics = ContextHolder.get().getResources().getDisplayMetrics();
        float deviceWidth = displayMetrics.widthPixels / displayMetrics.density;
        float deviceHeight = displayMetrics.heightPixels / displayMetrics.density;

        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(config.getCodeId())
                .setSupportDeepLink(config.isSupportDeepLink())
                .setImageAcceptedSize(config.getAdWidth(), config.getAdHeight())
                .setRewardName(config.getRewardName())
                .setRewardAmount(config.getRewardAmount())
                .setUserID(config.getRewardUserId())
                .setExpressViewAcceptedSize(deviceWidth, deviceHeight)
                .setOrientation(config.getOrientation());

        // Media extra is only attached when it is non-null and non-empty; otherwise the slot
        // leaves it unset.
        if (!TextUtils.isEmpty(config.getMediaExtra())) {
            builder.setMediaExtra(config.getMediaExtra());
        }

        return builder.build();
    }

    /**
     * Builds the SDK configuration from the app config and passes a custom controller only when an
     * OAID is available.
     */
    private static TTAdConfig buildAppConfig(AdAppConfigBase appConfigBase){
        // Initialised before getOaid is read, which happens on the next line.
        OaidHelper.init(ContextHolder.get());
        // Stays null when the OAID is empty, so the builder then receives a null custom
        // controller.
        TTCustomController customController = null;
        if(!TextUtils.isEmpty(OaidHelper.getOaid())) {
            customController = new TTCustomController() {
                @Override
                public String getDevOaid() {
                    // The OAID is read again on each call rather than captured when the controller
                    // is created.
                    return OaidHelper.getOaid();
                }
            };
        }
        // App id, name, TextureView use, notifications, lock-screen display, debug and
        // multi-process support come from the app config; the title bar theme and download network
        // types are fixed values.
        return new TTAdConfig.Builder()
                .appId(appConfigBase.getAppKey())
                .useTextureView(appConfigBase.isUseTextureView())
                .appName(appConfigBase.getAppName())
                .titleBarTheme(1)
                .allowShowNotify(appConfigBase.isAllowShowNotify())
                .allowShowPageWhenScreenLock(appConfigBase.isAllowShowPageWhenScreenLock())
                .debug(appConfigBase.isDebug())
                .directDownloadNetworkType(4, 4)
                .supportMultiProcess(appConfigBase.isSupportMultiProcess())
                .customController(customController)
                .build();
    }
}
