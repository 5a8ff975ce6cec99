/*
 * Wraps a CSJ TTRewardVideoAd so the host can show it and hear its events through
 * IJumpAdStateListener. Each SDK callback is forwarded with the request given at construction, so
 * the listener knows which source, scene and code id served the ad. hasShown only records that
 * showVideoAd was called, not that the SDK actually displayed anything.
 */
package com.sdk.ad.csj.bean;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

/**
 * A loaded CSJ reward video. Its state (show, click, reward, video end, skip, close) goes to the
 * listener set on it.
 */
public class CSJRewardVideoAdNative implements IJumpAdNative {
    private final TTRewardVideoAd ad;
    private final IAdRequestNative request;
    private boolean shown;

    public CSJRewardVideoAdNative(TTRewardVideoAd ad, IAdRequestNative request) {
        this.ad = ad;
        this.request = request;
    }

    @Override
    public void showVideoAd(Activity activity, Bundle bundle) {
        // Set before the SDK call, so hasShown is true even if showRewardVideoAd throws.
        shown = true;
        ad.showRewardVideoAd(activity);
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public boolean supportDownloadListener() {
        return false;
    }

    @Override
    public void setAdInteractionListener(final IJumpAdStateListener listener) {
        // A null listener clears the SDK's listener instead of installing a wrapper that would
        // dereference null.
        ad.setRewardAdInteractionListener(listener == null ? null : new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                listener.onAdShow(request);
            }

            @Override
            public void onAdVideoBarClick() {
                listener.onAdClick(request);
            }

            @Override
            public void onAdClose() {
                listener.onAdClose(request);
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete(request);
            }

            @Override
            public void onVideoError() {
                // The SDK callback carries no detail, so the error is reported with a fixed code
                // and message.
                listener.onError(request, -1, "video error");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // The reward amount and name are dropped; only whether the reward was verified is
                // passed on.
                listener.onReward(request, rewardVerify);
            }

            @Override
            public void onSkippedVideo() {
                listener.onSkippedVideo(request);
            }
        });
    }

    /**
     * Does nothing, in line with supportDownloadListener returning false.
     */
    @Override
    public void setDownloadListener(IAdDownloadListener listener) {
    }
}
