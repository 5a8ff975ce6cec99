package com.sdk.ad.csj.listener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;
import com.sdk.ad.csj.parser.CSJAdDataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a CSJ native load into one binder per ad; an empty answer is an error (-2).
 */
public class CSJNativeAdListener extends CSJBaseAdListener implements TTAdNative.NativeAdListener {
    private final IAdDataListener listener;

    public CSJNativeAdListener(IAdDataListener listener, CSJAdSourceConfig config) {
        super(config);
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        if (listener != null) {
            listener.onError(this, code, message);
        }
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> ads) {
        if (listener == null) {
            return;
        }
        if (ads == null || ads.isEmpty()) {
            listener.onError(this, -2, "no ad");
            return;
        }
        List<IAdDataBinder> binders = new ArrayList<>();
        for (TTNativeAd ad : ads) {
            binders.add(new CSJAdDataBinder(ad, config));
        }
        listener.onAdLoad(this, binders);
    }
}
