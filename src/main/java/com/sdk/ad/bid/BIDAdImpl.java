/*
 * Bid ad source. Only splash and native loading do any work here; the other entry points are
 * empty. Both loading paths build a BidAdRequest from the BIDAdSourceConfig (code id, ad type
 * mapped from the position type, width and height, plus a timeout for splash) and send it through
 * one lazily created BidSdk. Native loading can race a second source. When another config and
 * implementation are given, both sources report to one BidAdDataListenerWrapper, which decides
 * which result reaches the caller's listener.
 */
package com.sdk.ad.bid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.sdk.ad.base.AbstractBaseSdkImp;
import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IAdSdkImplement;
import com.sdk.ad.base.interfaces.IFileProviderImpl;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.base.listener.IRewardVideoDataListener;
import com.sdk.ad.base.listener.ISplashAdStateListener;
import com.sdk.ad.bid.config.BIDAdSourceConfig;

import crazy_idiom_100.AdTypeMapper;
import crazy_idiom_100.BidAdRequest;
import crazy_idiom_100.BidSdk;

import java.util.List;

public class BIDAdImpl extends AbstractBaseSdkImp {
    /**
     * Created by the first load and reused by every later load on this instance.
     */
    private BidSdk mBIDSDK;

    @Override
    public void destroy() {
    }

    @Override
    public void init(Context context, AdAppConfigBase adAppConfigBase, IFileProviderImpl iFileProviderImpl) {
    }

    @Override
    public void loadSplashAd(Context context, AdSourceConfigBase adSourceConfigBase, ViewGroup viewGroup, ISplashAdStateListener iSplashAdStateListener) {
        // Throws ClassCastException when the config is not a BIDAdSourceConfig; the native path
        // casts the same way.
        BIDAdSourceConfig bIDAdSourceConfig = (BIDAdSourceConfig) adSourceConfigBase;
        BidAdRequest request = new BidAdRequest.Builder(bIDAdSourceConfig.getCodeId()).setAdType(AdTypeMapper.fromPosType(bIDAdSourceConfig.getAdPosType())).setWidth(bIDAdSourceConfig.getAdWidth()).setHeight(bIDAdSourceConfig.getAdHeight()).setTimeout((long) bIDAdSourceConfig.getSplashTimeout()).build();
        BIDSplashAdListener bIDSplashAdListener = new BIDSplashAdListener(bIDAdSourceConfig, iSplashAdStateListener);
        if (this.mBIDSDK == null) {
            this.mBIDSDK = new BidSdk();
        }
        this.mBIDSDK.loadSplashAd(request, bIDSplashAdListener);
    }

    @Override
    public void loadAd(Context context, AdSourceConfigBase adSourceConfigBase, AdSourceConfigBase otherConfig, IAdSdkImplement otherImplement, IAdDataListener iAdDataListener) {
        BIDAdSourceConfig bIDAdSourceConfig = (BIDAdSourceConfig) adSourceConfigBase;
        // A plain pass-through wrapper is used unless a second source takes part.
        BaseBidAdDataListenerWrapper wrapper = new BaseBidAdDataListenerWrapper(bIDAdSourceConfig, iAdDataListener);
        // Both the other config and the other implementation are needed. If either is null, only
        // the bid source loads.
        if (otherConfig != null && otherImplement != null) {
            wrapper = new BidAdDataListenerWrapper(bIDAdSourceConfig, iAdDataListener);
        }
        BidAdRequest request = new BidAdRequest.Builder(bIDAdSourceConfig.getCodeId()).setAdType(AdTypeMapper.fromPosType(bIDAdSourceConfig.getAdPosType())).setWidth(bIDAdSourceConfig.getAdWidth()).setHeight(bIDAdSourceConfig.getAdHeight()).build();
        // The wrapper treats a result as the bid one only when its reporter's provider is "bid".
        // For this listener, that provider is the config's ad provider.
        BIDNativeAdListener bIDNativeAdListener = new BIDNativeAdListener(bIDAdSourceConfig, wrapper);
        if (this.mBIDSDK == null) {
            this.mBIDSDK = new BidSdk();
        }
        this.mBIDSDK.loadNativeAd(request, bIDNativeAdListener);
        if (otherConfig != null && otherImplement != null) {
            // The second source loads with no further chain and reports straight to the shared
            // wrapper, so its results count as non-bid unless its provider is "bid".
            otherImplement.loadAd(context, otherConfig, null, null, wrapper);
        }
    }

    @Override
    public void loadAd(Context context, AdSourceConfigBase adSourceConfigBase, AdViewListener adViewListener, IAdStateListener iAdStateListener) {
    }

    @Override
    public void requestRewardVideoAd(Activity activity, AdSourceConfigBase adSourceConfigBase, IRewardVideoDataListener iRewardVideoDataListener) {
    }

    @Override
    public void loadRewardVideoAd(Activity activity, AdSourceConfigBase adSourceConfigBase, IJumpAdStateListener iRewardVideoAdStateListener) {
    }

    /**
     * Forwards errors and loads unchanged to the caller's listener. It identifies itself as
     * provider "bid" and takes its code and scene ids from the config.
     */
    static class BaseBidAdDataListenerWrapper implements IAdRequestNative, IAdDataListener {
        private BIDAdSourceConfig config = null;
        protected IAdDataListener listener = null;

        @Override
        public String getAdProvider() {
            return "bid";
        }

        public BaseBidAdDataListenerWrapper(BIDAdSourceConfig bIDAdSourceConfig, IAdDataListener iAdDataListener) {
            this.config = bIDAdSourceConfig;
            this.listener = iAdDataListener;
        }

        @Override
        public String getCodeId() {
            BIDAdSourceConfig bIDAdSourceConfig = this.config;
            // Returns null when the wrapper was built without a config.
            if (bIDAdSourceConfig != null) {
                return bIDAdSourceConfig.getCodeId();
            }
            return null;
        }

        @Override
        public String getSceneId() {
            BIDAdSourceConfig bIDAdSourceConfig = this.config;
            if (bIDAdSourceConfig != null) {
                return bIDAdSourceConfig.getSceneId();
            }
            return null;
        }

        @Override
        public void onError(IAdRequestNative iAdRequestNative, int i, String str) {
            IAdDataListener iAdDataListener = this.listener;
            if (iAdDataListener != null) {
                iAdDataListener.onError(iAdRequestNative, i, str);
            }
        }

        @Override
        public void onAdLoad(IAdRequestNative iAdRequestNative, List<IAdDataBinder> list) {
            IAdDataListener iAdDataListener = this.listener;
            if (iAdDataListener != null) {
                iAdDataListener.onAdLoad(iAdRequestNative, list);
            }
        }
    }

    /**
     * Combines the results of the bid source and a second source loaded in parallel:
     * a bid result is preferred, the other result is delivered after a short delay
     * or as soon as the bid fails.
     */
    static class BidAdDataListenerWrapper extends BaseBidAdDataListenerWrapper {
        /**
         * This handler is shared by every wrapper, so each wrapper removes only its own delayed
         * delivery.
         */
        private static Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Each flag is set once per source and never reset, so one wrapper handles exactly one
         * race.
         */
        private boolean bidFailed = false;
        private boolean bidLoaded = false;
        /**
         * Pending delivery of the other source's result. It stays null unless the other source
         * loaded while the bid result was still pending.
         */
        private Runnable delayedRunnable;
        /**
         * Marks that the caller has already received a result. Later results are then dropped
         * instead of delivered again.
         */
        private boolean delivered = false;
        private boolean otherFailed = false;
        private boolean otherLoaded = false;

        public BidAdDataListenerWrapper(BIDAdSourceConfig bIDAdSourceConfig, IAdDataListener iAdDataListener) {
            super(bIDAdSourceConfig, iAdDataListener);
        }

        @Override
        public void onError(IAdRequestNative iAdRequestNative, int i, String str) {
            // With no listener, both errors and loads are ignored and no flag changes.
            if (this.listener != null) {
                if ("bid".equals(iAdRequestNative.getAdProvider())) {
                    this.bidFailed = true;
                } else {
                    this.otherFailed = true;
                }
                // An error is forwarded only once both sources have failed, and the error passed
                // on is the second one.
                if (this.bidFailed && this.otherFailed) {
                    this.listener.onError(iAdRequestNative, i, str);
                } else if (this.otherLoaded && this.bidFailed) {
                    mainHandler.removeCallbacks(this.delayedRunnable);
                    if (!this.delivered) {
                        Runnable runnable = this.delayedRunnable;
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
            }
        }

        @Override
        public void onAdLoad(final IAdRequestNative iAdRequestNative, final List<IAdDataBinder> list) {
            if (this.listener != null) {
                if ("bid".equals(iAdRequestNative.getAdProvider())) {
                    this.bidLoaded = true;
                } else {
                    this.otherLoaded = true;
                }
                // The bid loaded before the other source, so its result goes out immediately.
                if (this.bidLoaded && !this.otherLoaded) {
                    this.listener.onAdLoad(iAdRequestNative, list);
                    this.delivered = true;
                } else if (this.otherLoaded) {
                    // The bid already failed, so the other source's result is delivered without
                    // waiting.
                    if (this.bidFailed) {
                        this.listener.onAdLoad(iAdRequestNative, list);
                        this.delivered = true;
                    } else if (!this.bidLoaded) {
                        this.delayedRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (BidAdDataListenerWrapper.this.listener != null) {
                                    BidAdDataListenerWrapper.this.listener.onAdLoad(iAdRequestNative, list);
                                    BidAdDataListenerWrapper.this.delivered = true;
                                }
                            }
                        };
                        // The held-back result goes out after 500 ms on the main thread unless a
                        // bid load or bid failure cancels it first.
                        mainHandler.postDelayed(this.delayedRunnable, 500);
                    } else if (this.bidLoaded) {
                        mainHandler.removeCallbacks(this.delayedRunnable);
                        if (!this.delivered) {
                            this.listener.onAdLoad(iAdRequestNative, list);
                        }
                    }
                }
            }
        }

        @Override
        public String getAdProvider() {
            return super.getAdProvider();
        }

        @Override
        public String getCodeId() {
            return super.getCodeId();
        }

        @Override
        public String getSceneId() {
            return super.getSceneId();
        }
    }
}
