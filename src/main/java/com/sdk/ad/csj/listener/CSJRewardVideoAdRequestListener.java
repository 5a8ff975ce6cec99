/*
 * Keeps the wrapped reward video between the SDK's two callbacks, so the listener receives the
 * same object on load and again when the video is cached.
 */
package com.sdk.ad.csj.listener;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sdk.ad.base.listener.IRewardVideoDataListener;
import com.sdk.ad.csj.bean.CSJRewardVideoAdNative;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

/**
 * Hands a loaded CSJ reward video over unshown; the caller shows it.
 */
public class CSJRewardVideoAdRequestListener extends CSJBaseAdListener implements TTAdNative.RewardVideoAdListener {
    private final Activity activity;
    private final IRewardVideoDataListener listener;
    /**
     * Null until onRewardVideoAdLoad runs. A cached callback that arrives before it is dropped,
     * and a second load replaces the wrapper.
     */
    private CSJRewardVideoAdNative adNative;

    public CSJRewardVideoAdRequestListener(Activity activity, CSJAdSourceConfig config, IRewardVideoDataListener listener) {
        super(config, listener == null ? null : listener::onError);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        adNative = new CSJRewardVideoAdNative(ad, this);
        if (listener != null) {
            listener.onRewardVideoAdLoad(this, adNative);
        }
    }

    @Override
    public void onRewardVideoCached() {
        if (listener != null && adNative != null) {
            listener.onRewardVideoCached(this, adNative);
        }
    }
}
