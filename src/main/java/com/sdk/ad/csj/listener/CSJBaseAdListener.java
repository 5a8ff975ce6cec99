package com.sdk.ad.csj.listener;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;
import com.sdk.ad.csj.parser.CSJAdDataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the CSJ load listeners: each is also the request identity passed with its callbacks,
 * and hands the SDK's errors to the onError of the listener it was made for.
 */
abstract class CSJBaseAdListener implements IAdRequestNative {

    /**
     * The onError of the listener a CSJ load answers to.
     */
    interface ErrorTarget {
        void onError(IAdRequestNative adRequest, int code, String msg);
    }

    protected final CSJAdSourceConfig config;
    private final ErrorTarget errorTarget;

    CSJBaseAdListener(CSJAdSourceConfig config, ErrorTarget errorTarget) {
        this.config = config;
        this.errorTarget = errorTarget;
    }

    public void onError(int code, String message) {
        if (errorTarget != null) {
            errorTarget.onError(this, code, message);
        }
    }

    /**
     * An empty answer is an error (-2); true when there is no ad.
     */
    protected boolean noAd(List<?> ads) {
        if (ads == null || ads.isEmpty()) {
            onError(-2, "no ad");
            return true;
        }
        return false;
    }

    /**
     * Turns a self-rendered load into one binder per ad; an empty answer is an error (-2).
     */
    protected void bindEach(IAdDataListener listener, List<? extends TTNativeAd> ads) {
        if (listener == null || noAd(ads)) {
            return;
        }
        List<IAdDataBinder> binders = new ArrayList<>();
        for (TTNativeAd ad : ads) {
            binders.add(new CSJAdDataBinder(ad, config));
        }
        listener.onAdLoad(this, binders);
    }

    @Override
    public String getAdProvider() {
        return "csj";
    }

    @Override
    public String getSceneId() {
        return config == null ? null : config.getSceneId();
    }

    @Override
    public String getCodeId() {
        return config == null ? null : config.getCodeId();
    }
}
