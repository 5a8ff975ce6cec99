/*
 * Wraps a loaded CSJ reward video with this listener as its request identity and wires the state
 * listener to its interactions. It then reports the load and shows the video at once on the
 * activity given at construction.
 */
package com.sdk.ad.csj.listener;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.csj.bean.CSJRewardVideoAdNative;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

/**
 * Shows a CSJ reward video as soon as it loads; its load and state go to the state listener.
 */
public class CSJRewardVideoAdListener extends CSJBaseAdListener implements TTAdNative.RewardVideoAdListener {
    private final Activity activity;
    private final IJumpAdStateListener listener;

    public CSJRewardVideoAdListener(Activity activity, CSJAdSourceConfig config, IJumpAdStateListener listener) {
        super(config, listener == null ? null : listener::onError);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        CSJRewardVideoAdNative adNative = new CSJRewardVideoAdNative(ad, this);
        adNative.setAdInteractionListener(listener);
        if (listener != null) {
            listener.onRewardVideoAdLoad(this);
        }
        // Runs even when no listener was given; the show does not wait for onRewardVideoCached,
        // which does nothing here.
        adNative.showVideoAd(activity, null);
    }

    @Override
    public void onRewardVideoCached() {
    }
}
