package com.sdk.ad.gdt.bean;

import android.app.Activity;
import android.os.Bundle;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sdk.ad.base.interfaces.IRewardVideoNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IRewardVideoAdStateListener;

/**
 * Adapts a RewardVideoAD to the common interface. setRewardVideoAd must be called before
 * showVideoAd or hasShown.
 */
public class GdtRewardVideoAdWrapper implements IRewardVideoNative {
    private IRewardVideoAdStateListener adStateListener;
    private RewardVideoAD rewardVideoAd;

    public void setRewardVideoAd(RewardVideoAD rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    /**
     * Read by the reward listener wrappers to forward playback events. It may be null.
     */
    public IRewardVideoAdStateListener getAdStateListener(){
        return adStateListener;
    }

    @Override
    public void showVideoAd(Activity activity, Bundle options) {
        // The activity and options are ignored, so callers may pass null.
        rewardVideoAd.showAD();
    }

    @Override
    public boolean hasShown() {
        return rewardVideoAd.hasShown();
    }

    @Override
    public void setAdInteractionListener(IRewardVideoAdStateListener listener) {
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
