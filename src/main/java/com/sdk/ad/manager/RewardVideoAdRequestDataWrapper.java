/*
 * Runs one rewarded-video request for a scene. requestAd applies the outside extras to the config,
 * records stat events and asks the provider's request object from AdRequestManager to load.
 * Failures are retried through the base class until reachMaxRetry, and only then reach the
 * listener. A loaded ad is wrapped in RewardVideoNativeWrapper, so the caller's interaction
 * listener is routed through one RewardVideoAdStateListenerWrapper installed on the ad.
 */
package com.sdk.ad.manager;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.base.listener.IRewardVideoDataListener;
import com.sdk.ad.manager.listener.RewardVideoAdStateListenerWrapper;
import com.sdk.ad.manager.listener.RewardVideoDataListenerWrapper;

import crazy_idiom_100.AdRequestManager;
import crazy_idiom_100.AdDebug;
import crazy_idiom_100.AdStat;
import crazy_idiom_100.AdLog;
import crazy_idiom_100.BaseAdRequestDataWrapper;

public class RewardVideoAdRequestDataWrapper extends BaseAdRequestDataWrapper {

    private Bundle extras;
    // the wrapped listener handed to the base class
    private IRewardVideoDataListener listener = (IRewardVideoDataListener) dataListener;

    /**
     * The listener field is filled from dataListener after this super call returns, so it holds
     * the wrapper rather than the raw argument.
     */
    public RewardVideoAdRequestDataWrapper(Activity activity,
                                           String sceneId,
                                           Bundle extras,
                                           IRewardVideoDataListener listener) {
        // A listener that is already a RewardVideoDataListenerWrapper is passed through as it is,
        // so it is never wrapped twice.
        super(activity, sceneId, listener instanceof RewardVideoDataListenerWrapper ? (RewardVideoDataListenerWrapper) listener : new RewardVideoDataListenerWrapper(listener));
        this.extras = extras;
    }

    @Override
    public void requestAd(final AdSourceConfigBase config) {
        if (AdDebug.enabled) {
            AdLog.d("[RewardVideoAdRequestDataWrapper|requestAdImpl]request:" + requestId +
                    ", scene:" + sceneId + ",config:" + config);
        }
        // Extras are applied before the request event is recorded and before the load starts, so
        // both see the updated config.
        config.refreshOutsideConfig(extras);
        AdStat.onAdEvent("request", config, statExtra);
        AdRequestManager.getInstance().getAdRequest(config.getAdProvider())
                .requestRewardVideoAd((Activity) context, config, new IRewardVideoDataListener() {
                    private RewardVideoNativeWrapper loadedWrapper;

                    @Override
                    public void onError(IAdRequestNative adRequest, int errorCode, String errorMsg) {
                        if (AdDebug.enabled) {
                            AdLog.d("[RewardVideoAdRequestDataWrapper|requestAdImpl]view error, code:" + errorCode +
                                    ",msg:" + errorMsg + ",request:" + requestId +  ",config:" + config);
                        }
                        AdStat.onAdEvent("return_no", config, statExtra);
                        // Only the final failure reaches the listener. Earlier failures only
                        // record "return_no" and queue a retry.
                        if (reachMaxRetry()) {
                            if (AdDebug.enabled) {
                                AdLog.d("[RewardVideoAdRequestDataWrapper|requestAdImpl]error, reach max retry count!");
                            }
                            if (listener != null) {
                                listener.onError(adRequest, errorCode, errorMsg);
                            }
                        } else {
                            if (AdDebug.enabled) {
                                AdLog.d("[RewardVideoAdRequestDataWrapper|requestAdImpl]error, retry...");
                            }
                            // The retry is posted to the handler rather than called directly, so
                            // it starts after this error callback has returned.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    retryRequest();
                                }
                            });
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(IAdRequestNative adRequest, IJumpAdNative ad) {
                        onAdLoaded();
                        AdStat.onAdEvent("return_yes", config, statExtra);
                        if (listener != null) {
                            // The cache event for the same ad reuses this wrapper, so only one
                            // state listener is installed on the ad.
                            loadedWrapper = new RewardVideoNativeWrapper(ad);
                            listener.onRewardVideoAdLoad(adRequest, loadedWrapper);
                        }
                    }

                    // The load wrapper is reused only when it wraps the very same ad object
                    // (identity check). Any other ad gets a new wrapper, which installs its own
                    // state listener on that ad.
                    @Override
                    public void onRewardVideoCached(IAdRequestNative adRequest, IJumpAdNative ad) {
                        if (listener != null) {
                            RewardVideoNativeWrapper wrapper = loadedWrapper != null && loadedWrapper.rewardVideo == ad
                                    ? loadedWrapper : new RewardVideoNativeWrapper(ad);
                            listener.onRewardVideoCached(adRequest, wrapper);
                        }
                    }
                });
    }

    /**
     * Errors raised before a provider request exists are passed on with a null request object.
     */
    @Override
    public void onRequestError(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onError(null, errorCode, errorMsg);
        }
    }

    /**
     * Delegates display, download and hasShown calls to the wrapped ad. Its constructor installs a
     * RewardVideoAdStateListenerWrapper with no target on that ad right away.
     */
    class RewardVideoNativeWrapper implements IJumpAdNative {

        private RewardVideoAdStateListenerWrapper stateListener;
        private IJumpAdNative rewardVideo;

        public RewardVideoNativeWrapper(IJumpAdNative rewardVideo) {
            this.rewardVideo = rewardVideo;
            stateListener = new RewardVideoAdStateListenerWrapper(null);
            rewardVideo.setAdInteractionListener(stateListener);
        }

        @Override
        public void showVideoAd(Activity activity, Bundle extras) {
            if (rewardVideo != null) {
                rewardVideo.showVideoAd(activity, extras);
            }
        }

        @Override
        public boolean hasShown() {
            if (rewardVideo != null) {
                return rewardVideo.hasShown();
            }
            return false;
        }

        /**
         * Only the target inside the installed wrapper changes, so the ad keeps a single listener
         * object however often this is called.
         */
        @Override
        public void setAdInteractionListener(IJumpAdStateListener listener) {
            if (stateListener != null) {
                stateListener.setListener(listener);
            }
        }

        @Override
        public boolean supportDownloadListener() {
            if (rewardVideo != null) {
                return rewardVideo.supportDownloadListener();
            }
            return false;
        }

        @Override
        public void setDownloadListener(IAdDownloadListener downloadListener) {
            if (rewardVideo != null) {
                rewardVideo.setDownloadListener(downloadListener);
            }
        }
    }
}
