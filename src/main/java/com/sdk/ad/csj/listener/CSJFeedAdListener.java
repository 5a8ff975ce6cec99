package com.sdk.ad.csj.listener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

import java.util.List;

/**
 * Turns a CSJ feed load into one binder per ad; an empty answer is an error (-2).
 */
public class CSJFeedAdListener extends CSJBaseAdListener implements TTAdNative.FeedAdListener {
    private final IAdDataListener listener;

    public CSJFeedAdListener(IAdDataListener listener, CSJAdSourceConfig config) {
        super(config, listener == null ? null : listener::onError);
        this.listener = listener;
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        bindEach(listener, ads);
    }
}
