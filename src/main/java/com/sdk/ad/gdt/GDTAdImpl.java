/*
 * Adapts the GDT ad SDK to the base ad interfaces. init registers the app id once, and each load
 * or request method first passes the caller's context through AdSdkHooks.beforeLoadAd, then builds
 * a GDT ad object wired to a listener that relays SDK callbacks to the caller's listeners. The app
 * id that init stores in GdtConfig.appId is read by every constructor here that takes an app id,
 * so init has to run before those loads. The two inner listeners serve express native feeds and
 * splash ads, and the other ad kinds use listener wrappers from the listener package. Each inner
 * listener also implements IAdRequestNative, so it can name its own request (provider, code id,
 * scene id) whenever it reports.
 */
package com.sdk.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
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
import com.sdk.ad.gdt.bean.GdtRewardVideoAdWrapper;
import com.sdk.ad.gdt.config.GDTAdSourceConfigBase;
import com.sdk.ad.gdt.listener.GDTNativeAdUnifiedListener;
import com.sdk.ad.gdt.listener.LoadRewardVideoADListenerWrapper;
import com.sdk.ad.gdt.listener.RequestRewardVideoADListenerWrapper;
import com.sdk.ad.gdt.listener.UnifiedInterstitialADListenerWrapper;

import crazy_idiom_100.ActivityHelper;
import com.qihoo.utils.DebugConfig;
import crazy_idiom_100.AdSdkHooks;
import com.qihoo.utils.Logger;
import crazy_idiom_100.GdtConfig;

import java.util.ArrayList;
import java.util.List;

public class GDTAdImpl extends AbstractBaseSdkImp
{

    /**
     * Set on the first init call, even when appConfig is null, so every later call returns at
     * once; nothing in this class resets it, destroy included.
     */
    private boolean mInited = false;
    @Override
    public void init(final Context context, AdAppConfigBase appConfig, IFileProviderImpl fileProvider)
    {
        if(mInited)
        {
            return;
        }
        // The flag is raised before the null check, so a first call with a null appConfig leaves
        // GdtConfig.appId unset and the SDK uninitialised, and later calls will not try again.
        mInited = true;
        if (null != appConfig)
        {
            Context context_ad = AdSdkHooks.hookContext(context);
            // Kept in a static field so the load methods below can pass the same app id to the GDT
            // constructors without holding a config themselves.
            GdtConfig.appId = appConfig.getAppKey();
            GDTADManager.getInstance().initWith(context_ad, GdtConfig.appId);
        }
    }
    
    /**
     * Data-style load. Only ad position type 0 is handled: it builds a NativeUnifiedAD whose
     * results go through GDTNativeAdUnifiedListener to the data listener. For any other type
     * nothing is loaded and the listener is never called.
     */
    @Override
    public void loadAd(Context context, AdSourceConfigBase sourceConfig, AdSourceConfigBase mergeSourceConfigBase, IAdSdkImplement implement, IAdDataListener listener)
    {
        Context mAdContext = AdSdkHooks.getInstance().beforeLoadAd(context, "gdt");
        int mAdPosType = sourceConfig.getAdPosType();

        if (mAdPosType == 0)
        {
        	// sourceConfig must really be a GDTAdSourceConfigBase, or this cast throws
        	// ClassCastException before any request is made.
        	GDTNativeAdUnifiedListener mUnifiedListener= new GDTNativeAdUnifiedListener(listener,(GDTAdSourceConfigBase)sourceConfig);
            // The application context of the hooked context is used, so the ad manager does not
            // hold on to an activity.
            NativeUnifiedAD mAdManager = new NativeUnifiedAD(mAdContext.getApplicationContext(), GdtConfig.appId, sourceConfig.getCodeId(), mUnifiedListener);
            mAdManager.setVideoPlayPolicy(1);
            mAdManager.setVideoADContainerRender(1);
            // Asks for getAdCount ads in a single batch, and the results arrive together in the
            // unified listener.
            mAdManager.loadData(sourceConfig.getAdCount());
        }
    }


    /**
     * View-style load. It creates a NativeExpressAD sized from the config's width and height, and
     * GDTNativeAdListener then renders each returned view and reports it to the view and state
     * listeners.
     */
    @Override
    public void loadAd(Context context, AdSourceConfigBase sourceConfig, AdViewListener listener, IAdStateListener stateListener)
    {
        Context mAdContext = AdSdkHooks.getInstance().beforeLoadAd(context, "gdt");

        GDTNativeAdListener mNativeAdListener = new GDTNativeAdListener(listener, stateListener, sourceConfig);
        NativeExpressAD mADManager = new NativeExpressAD(mAdContext.getApplicationContext(), getAdSize(sourceConfig), GdtConfig.appId, sourceConfig.getCodeId(), mNativeAdListener);
        // Autoplaying video starts muted. The policy values are passed to the SDK as they stand.
        mADManager.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());

        mADManager.setVideoPlayPolicy(1);
        mADManager.loadAD(sourceConfig.getAdCount());
    }

    /**
     * Splash load. The container is hooked before the ad is created, and the container is handed
     * to the listener so that onADPresent can take the ad view out of it.
     */
    @Override
    public void loadSplashAd(Context context, AdSourceConfigBase sourceConfig, ViewGroup container, ISplashAdStateListener splashStateListener)
    {
        Context mAdContext = AdSdkHooks.getInstance().beforeLoadAd(context, "gdt");

        AdSdkHooks.getInstance().hookRootViewBase(context, container);

        GDTSplashADListener mSplashADListener = new GDTSplashADListener(container, splashStateListener, sourceConfig);
        SplashAD mSplashAd = new SplashAD(ActivityHelper.getActivity(mAdContext), null, GdtConfig.appId, sourceConfig.getCodeId(), mSplashADListener, 0);

        mSplashADListener.setAd(mSplashAd);
        // fetchAndShowIn both fetches the ad and shows it in the container, so there is no
        // separate show step. Results come back only through GDTSplashADListener.
        mSplashAd.fetchAndShowIn(container);
    }

    /**
     * Load-and-show reward video. The wrapper holds the RewardVideoAD and the caller's interaction
     * listener, and LoadRewardVideoADListenerWrapper receives the SDK callbacks with access to
     * that wrapper.
     */
    @Override
    public void loadRewardVideoAd(Activity context, AdSourceConfigBase sourceConfig, IJumpAdStateListener rewardVideoStateListener)
    {
        Context mContext = AdSdkHooks.getInstance().beforeLoadAd(context, "gdt");

        GdtRewardVideoAdWrapper mGdtAdWrapper = new GdtRewardVideoAdWrapper();
        LoadRewardVideoADListenerWrapper mRewardVideoListener = new LoadRewardVideoADListenerWrapper((GDTAdSourceConfigBase)sourceConfig, mGdtAdWrapper);
        
        // No app id is passed here, so this relies on the GDTADManager set up in init.
        RewardVideoAD mRewardVideoAD = new RewardVideoAD(mContext, sourceConfig.getCodeId(), mRewardVideoListener, false);

        // The wrapper is filled in before loadAD, so it already holds the ad and the listener when
        // the first callback arrives.
        mGdtAdWrapper.setRewardVideoAd(mRewardVideoAD);
        mGdtAdWrapper.setAdInteractionListener(rewardVideoStateListener);

        mRewardVideoAD.loadAD();
    }

    /**
     * Request-only reward video. The data listener goes to the listener wrapper rather than the ad
     * wrapper, and no interaction listener is set here, so load results are delivered as data.
     */
    @Override
    public void requestRewardVideoAd(Activity context, AdSourceConfigBase sourceConfig, IRewardVideoDataListener dataListener)
    {
        Context mContext = AdSdkHooks.getInstance().beforeLoadAd(context, "gdt");

        GdtRewardVideoAdWrapper mGdtAdWrapper = new GdtRewardVideoAdWrapper();

        RequestRewardVideoADListenerWrapper mRewardVideoListener = new RequestRewardVideoADListenerWrapper((GDTAdSourceConfigBase)sourceConfig, mGdtAdWrapper, dataListener);
        RewardVideoAD mRewardVideoAD = new RewardVideoAD(mContext, sourceConfig.getCodeId(), mRewardVideoListener, false);

        mGdtAdWrapper.setRewardVideoAd(mRewardVideoAD);
        
        mRewardVideoAD.loadAD();
    }

    /**
     * Only ad position type 7 is loaded, as a UnifiedInterstitialAD. Every other type gets an
     * error instead of an ad.
     */
    @Override
    public void requestInterstitialAd(Activity context, final AdSourceConfigBase sourceConfig, final IInterstitialAdDataInnerListener dataListener, IAdStateListener adStateListener)
    {
        Context mContext = AdSdkHooks.getInstance().beforeLoadAd(context, "gdt");

        int mAdPosType = sourceConfig.getAdPosType();

        if (mAdPosType == 7)
        {
            UnifiedInterstitialADListenerWrapper unifiedInterstitialADListenerWrapper = new UnifiedInterstitialADListenerWrapper(dataListener, adStateListener, sourceConfig);
            UnifiedInterstitialAD mUIAD = new UnifiedInterstitialAD(ActivityHelper.getActivity(mContext), GdtConfig.appId, sourceConfig.getCodeId(), unifiedInterstitialADListenerWrapper);
            // The wrapper gets the ad before loadAD so its callbacks can reach the ad object.
            unifiedInterstitialADListenerWrapper.setUnifiedInterstitialAd(mUIAD);
            mUIAD.loadAD();
        }
        else
        {
            // 不支持的广告位类型，在主线程回调错误
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The error is posted to the main looper, so the caller is called back
                    // asynchronously after this method returns, on the main thread, just as it
                    // would be for a real load. The request info reports the config's own provider
                    // rather than a fixed "gdt".
                    dataListener.onError(new IAdRequestNative()
                    {
                        @Override
                        public String getAdProvider()
                        {
                            return sourceConfig.getAdProvider();
                        }

                        @Override
                        public String getCodeId()
                        {
                            return sourceConfig.getCodeId();
                        }

                        @Override
                        public String getSceneId()
                        {
                            return sourceConfig.getSceneId();
                        }
                    }, -277, "不支持的AdPosType");
                }
            });
        }
    }

    /**
     * Nothing to release: this class keeps no reference to the ad objects it creates.
     */
    @Override
    public void destroy()
    {

    }

    /**
     * Position type 1 maps to 2, and every other type maps to 1. For example, type 0 gives 1 and
     * type 7 gives 1.
     */
    @Override
    public int getAdRenderType(AdSourceConfigBase sourceConfig)
    {
        int mAdPosType = sourceConfig.getAdPosType();
        return mAdPosType == 1 ? 2 : 1;
    }

    /**
     * Width and height are passed to ADSize unchanged from the config.
     */
    private ADSize getAdSize(AdSourceConfigBase sourceConfig)
    {
        int width = sourceConfig.getAdWidth();
        int height = sourceConfig.getAdHeight();
        return new ADSize(width, height);
    }


    /**
     * Relays express native callbacks. The load outcome goes to viewListener, while render
     * failure, exposure, click and close go to stateListener. onNoAD goes to both listeners.
     */
    class GDTNativeAdListener implements NativeExpressAD.NativeExpressADListener, IAdRequestNative
    {
        /**
         * Any of these may be null, and every callback checks its listener before calling it.
         */
        private AdViewListener viewListener;
        private IAdStateListener stateListener;
        private AdSourceConfigBase sourceConfig;

        public GDTNativeAdListener(AdViewListener viewListener, IAdStateListener stateListener, AdSourceConfigBase sourceConfig)
        {
            super();
            this.viewListener = viewListener;
            this.stateListener = stateListener;
            this.sourceConfig = sourceConfig;
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list)
        {
            if(DebugConfig.debug)
            Logger.log("[GdtAdImpl|onADLoaded] size:" + (null != list? list.size() : 0));

            //信息流加载成功后进行渲染
            if(null != list && list.size() > 0)
            {
                // With no view listener the views are neither rendered nor handed on.
                if(null != viewListener)
                {
                    // render is started on every view before the list is handed over, so render
                    // success or failure arrives later through onRenderSuccess or onRenderFail.
                    // For example, 3 loaded views give 3 render calls and one onLoadedView call
                    // carrying 3 views.
                    List mBaseViewList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++)
                    {
                        list.get(i).render();
                        mBaseViewList.add(list.get(i));
                    }
                    viewListener.onLoadedView(this, mBaseViewList);
                }
            }
            else
            {
                if(null != viewListener)
                {
                    // An empty or null list is reported with code -2, the same code that onNoAD
                    // uses.
                    viewListener.onError(this, -2, "no data");
                }
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView)
        {
            if(DebugConfig.debug)
            {
                // The title lookup only runs when debug logging is on.
                Logger.log("[GdtAdImpl|onRenderFail] " + nativeExpressADView.getBoundData().getTitle());
            }
            if(null != stateListener)
            {
                // A render failure goes only to the state listener, with code -4. The view
                // listener already received the view in onADLoaded.
                stateListener.onError(this, -4, "RenderFail!");
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView)
        {
            if(DebugConfig.debug)
            {
                Logger.log("[GdtAdImpl|onRenderSuccess] " + nativeExpressADView.getBoundData().getTitle());
            }
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView)
        {
            if(DebugConfig.debug)
                Logger.log("[GdtAdImpl|onADExposure] " + nativeExpressADView.getBoundData().getTitle());

            if(null != stateListener)
            {
                // SDK exposure is reported as the ad being shown.
                stateListener.onAdShow(this, nativeExpressADView);
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView)
        {
            if(DebugConfig.debug)
                Logger.log("[GdtAdImpl|onADClicked] " + nativeExpressADView.getBoundData().getTitle());

            if(null != stateListener)
            {
                stateListener.onADClicked(this, nativeExpressADView);
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView)
        {
            if(DebugConfig.debug)
                Logger.log("[GdtAdImpl|onADClosed] " + nativeExpressADView.getBoundData().getTitle());

            if(null != stateListener)
            {
                stateListener.onAdClosed(this, nativeExpressADView);
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView)
        {
            // Leaving the app and overlay open or close are only logged, not forwarded.
            if(DebugConfig.debug)
                Logger.log("[GdtAdImpl|onADLeftApplication] " + nativeExpressADView.getBoundData().getTitle());
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView)
        {
            if(DebugConfig.debug)
                Logger.log("[GdtAdImpl|onADOpenOverlay] " + nativeExpressADView.getBoundData().getTitle());
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView)
        {
            if(DebugConfig.debug)
                Logger.log("[GdtAdImpl|onADCloseOverlay] " + nativeExpressADView.getBoundData().getTitle());
        }

        @Override
        public void onNoAD(AdError adError)
        {
            if(DebugConfig.debug)
                Logger.log("[GdtAdImpl|onNoAD] errorCode:" +  adError.getErrorCode() + ", errorMsg:" + adError.getErrorMsg());

            if(null != viewListener)
            {
                // Message and code are joined into one string. For example, message "timeout" with
                // code 100 gives "timeout,code:100", and the fixed -2 is the code passed on.
                viewListener.onError(this, -2, adError.getErrorMsg() + ",code:" + adError.getErrorCode());
            }

            if(null != stateListener)
            {
                stateListener.onError(this, -2, adError.getErrorMsg() + ",code:" + adError.getErrorCode());
            }
        }

        @Override
        public String getCodeId()
        {
            // Null-safe, so a listener built without a config still answers with null.
            return null == this.sourceConfig? null : this.sourceConfig.getCodeId();
        }

        @Override
        public String getSceneId()
        {
            return null == this.sourceConfig? null : this.sourceConfig.getSceneId();
        }

        @Override
        public String getAdProvider()
        {
            // Fixed provider tag, matching the "gdt" tag given to beforeLoadAd.
            return "gdt";
        }
    }

    /**
     * Relays splash callbacks to a single ISplashAdStateListener, which it identifies to as the
     * request.
     */
    class GDTSplashADListener implements SplashADListener, IAdRequestNative
    {
        private ISplashAdStateListener listener;
        private ViewGroup container;
        private AdSourceConfigBase sourceConfig;

        public GDTSplashADListener(ViewGroup container, ISplashAdStateListener listener, AdSourceConfigBase sourceConfig)
        {
            this.container = container;
            this.listener = listener;
            this.sourceConfig = sourceConfig;
        }

        @Override
        public void onADDismissed()
        {
            if(null != this.listener)
            {
                this.listener.onADDismissed(this);
            }
        }

        @Override
        public void onNoAD(AdError adError)
        {
            if(null != this.listener)
            {
                // Unlike the native listener, the SDK's own error code is forwarded as it is.
                this.listener.onError(this, adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onADPresent()
        {
            if(null != this.listener)
            {
                View mAdView = null;
                // The container's first child is taken as the ad view. It is null when the
                // container is null or has no children.
                if(null != container && container.getChildCount() > 0)
                {
                    mAdView = container.getChildAt(0);
                }
                // Load and show are reported back to back at presentation time, because onADLoaded
                // forwards nothing.
                this.listener.onAdLoad(this, mAdView);
                this.listener.onAdShow(this, mAdView);
            }
        }

        @Override
        public void onADClicked()
        {
            if(null != this.listener)
            {
                this.listener.onADClicked(this);
            }
        }

        /**
         * Countdown ticks are not relayed.
         */
        @Override
        public void onADTick(long l)
        {

        }

        @Override
        public void onADExposure()
        {
            if(null != this.listener)
            {
                // Exposure is relayed through onAdTimeOver, and no other splash callback here
                // reaches that method.
                this.listener.onAdTimeOver(this);
            }
        }

        /**
         * Ignored; loading is reported from onADPresent instead.
         */
        @Override
        public void onADLoaded(long l)
        {

        }

        @Override
        public String getCodeId()
        {
            return null == this.sourceConfig? null : this.sourceConfig.getCodeId();
        }

        @Override
        public String getSceneId()
        {
            return null == this.sourceConfig? null : this.sourceConfig.getSceneId();
        }

        @Override
        public String getAdProvider()
        {
            return "gdt";
        }

        public void setAd(SplashAD splashAd)
        {

        }
    }

}
