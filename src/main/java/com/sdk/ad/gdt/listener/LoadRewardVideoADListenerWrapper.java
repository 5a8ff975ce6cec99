/*
 * Listens to a reward video load that plays as soon as it is ready. Events go to the state
 * listener held by the GdtRewardVideoAdWrapper, which is read at each callback, so a listener set
 * after construction is still used. Once the video is cached, that listener hears
 * onRewardVideoAdLoad and the wrapper then shows the ad itself.
 */
package com.sdk.ad.gdt.listener;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.gdt.bean.GdtRewardVideoAdWrapper;
import com.sdk.ad.gdt.config.GDTAdSourceConfigBase;

import com.qihoo.utils.DebugConfig;
import com.qihoo.utils.Logger;

import java.util.Map;

public class LoadRewardVideoADListenerWrapper extends BaseGdtAdListener implements RewardVideoADListener {
    private GdtRewardVideoAdWrapper adWrapper;

    public LoadRewardVideoADListenerWrapper(GDTAdSourceConfigBase config, GdtRewardVideoAdWrapper adWrapper) {
        super(config);
        this.adWrapper = adWrapper;
    }

    @Override
    public void onADLoad() {
        if (DebugConfig.DEBUG) {
            Logger.d("LoadRewardVideoADListenerWrapper onADLoad ");
        }
    }

    @Override
    public void onVideoCached() {
        //缓存好之后立马拉起激励视频广告
        if (DebugConfig.DEBUG) {
            Logger.d("LoadRewardVideoADListenerWrapper onVideoCached ");
        }

        // Each callback checks for a missing state listener and skips the notification rather than
        // failing.
        if (adWrapper.getAdStateListener() != null) {
            adWrapper.getAdStateListener().onRewardVideoAdLoad(this);
        }

        //展示广告
        adWrapper.showVideoAd(null, null);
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
        // The reward map is not read; every reward callback is reported as granted (true).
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
        // Errors go to the same state listener, with the code and message taken from the AdError.
        if (adWrapper.getAdStateListener() != null) {
            adWrapper.getAdStateListener().onError(this, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

}
