package com.sdk.ad.csj.listener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

import java.util.List;

/**
 * Turns a CSJ native load into one binder per ad; an empty answer is an error (-2).
 */
public class CSJNativeAdListener extends CSJBaseAdListener implements TTAdNative.NativeAdListener {
    private final IAdDataListener listener;

    public CSJNativeAdListener(IAdDataListener listener, CSJAdSourceConfig config) {
        super(config, listener == null ? null : listener::onError);
        this.listener = listener;
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> ads) {
        bindEach(listener, ads);
    }
}
