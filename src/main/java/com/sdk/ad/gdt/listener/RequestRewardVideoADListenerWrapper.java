/*
 * Listens to a reward video request where the caller decides when to play. Load and cache events
 * go to the IRewardVideoDataListener together with the GdtRewardVideoAdWrapper, which the caller
 * uses to show the ad. Exposure, reward, click, completion and close go to the state listener
 * stored in that wrapper, which is read at each event, so one set after loading is used.
 */
package com.sdk.ad.gdt.listener;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.listener.IRewardVideoDataListener;
import com.sdk.ad.gdt.bean.GdtRewardVideoAdWrapper;
import com.sdk.ad.gdt.config.GDTAdSourceConfigBase;

import com.qihoo.utils.DebugConfig;
import com.qihoo.utils.Logger;

import java.util.Map;

public class RequestRewardVideoADListenerWrapper extends BaseGdtAdListener implements RewardVideoADListener {
    private GdtRewardVideoAdWrapper adWrapper;
    private IRewardVideoDataListener dataListener;

    public RequestRewardVideoADListenerWrapper(GDTAdSourceConfigBase config, GdtRewardVideoAdWrapper adWrapper, IRewardVideoDataListener requestListener) {
        super(config);
        this.adWrapper = adWrapper;
        this.dataListener = requestListener;
    }

    @Override
    public void onADLoad() {
        if (DebugConfig.DEBUG) {
            Logger.d("RequestRewardVideoADListenerWrapper onADLoad ");
        }
        if (dataListener != null) {
            // onADLoad and onVideoCached pass the same wrapper, so the caller can show on load or
            // wait until the video is cached.
            dataListener.onRewardVideoAdLoad(this, adWrapper);
        }
    }

    @Override
    public void onVideoCached() {
        if (DebugConfig.DEBUG) {
            Logger.d("RequestRewardVideoADListenerWrapper onVideoCached ");
        }
        if (dataListener != null) {
            dataListener.onRewardVideoCached(this, adWrapper);
        }
    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {
        if (adWrapper.getAdStateListener() != null) {
            adWrapper.getAdStateListener().onAdShow(this);
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // The reward map is ignored, and each onReward is reported as granted.
        if (adWrapper.getAdStateListener() != null) {
            adWrapper.getAdStateListener().onReward(this, true);
        }
    }

    @Override
    public void onADClick() {
        if (adWrapper.getAdStateListener() != null) {
            adWrapper.getAdStateListener().onAdClick(this);
        }
    }

    @Override
    public void onVideoComplete() {
        if (adWrapper.getAdStateListener() != null) {
            adWrapper.getAdStateListener().onVideoComplete(this);
        }
    }

    @Override
    public void onADClose() {
        if (adWrapper.getAdStateListener() != null) {
            adWrapper.getAdStateListener().onAdClose(this);
        }
    }

    @Override
    public void onError(AdError adError) {
        // Every error from the SDK goes to the data listener. The wrapper's state listener never
        // receives errors from this class.
        if (dataListener != null) {
            dataListener.onError(this, adError.getErrorCode(), adError.getErrorMsg());
        }
    }
}
