/*
 * Adapts a reward video ad to the jump-ad interface. It holds the ad and the state listener the
 * caller supplies, and the reward video listener classes read that listener back to forward
 * playback events.
 */
package com.sdk.ad.gdt.bean;

import android.app.Activity;
import android.os.Bundle;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

public class GdtRewardVideoAdWrapper implements IJumpAdNative {
    private IJumpAdStateListener adStateListener;
    private RewardVideoAD rewardVideoAd;

    /**
     * Must be set before showVideoAd() or hasShown(), which use the ad without a null check.
     */
    public void setRewardVideoAd(RewardVideoAD rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    public IJumpAdStateListener getAdStateListener(){
        return adStateListener;
    }

    @Override
    public void showVideoAd(Activity activity, Bundle options) {
        // Both arguments are ignored; the stored ad plays on its own.
        rewardVideoAd.showAD();
    }

    @Override
    public boolean hasShown() {
        return rewardVideoAd.hasShown();
    }

    @Override
    public void setAdInteractionListener(IJumpAdStateListener listener) {
        this.adStateListener = listener;
    }

    @Override
    public void setDownloadListener(IAdDownloadListener listener) {
        //not support
    }

    @Override
    public boolean supportDownloadListener() {
        return false;
    }
}
