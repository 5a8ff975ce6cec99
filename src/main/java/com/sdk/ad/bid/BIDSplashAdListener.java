package com.sdk.ad.bid;

import com.sdk.ad.base.interfaces.ISplashAdDataBinder;
import com.sdk.ad.base.listener.ISplashAdStateListener;
import com.sdk.ad.bid.bean.BidNativeAd;
import com.sdk.ad.bid.config.BIDAdSourceConfig;
import com.sdk.ad.bid.parser.BIDSplashAdDataBinder;

import crazy_idiom_100.BidLoadCallback;
import crazy_idiom_100.NullChecks;

/**
 * Splash counterpart of the native listener. The single loaded ad is wrapped in a splash binder.
 */
public final class BIDSplashAdListener extends BaseAdListener implements BidLoadCallback<BidNativeAd> {
    private final ISplashAdStateListener<ISplashAdDataBinder> listener;

    public BIDSplashAdListener(BIDAdSourceConfig bIDAdSourceConfig, ISplashAdStateListener<ISplashAdDataBinder> iSplashAdStateListener) {
        NullChecks.checkParameterNotNull(bIDAdSourceConfig, "config");
        NullChecks.checkParameterNotNull(iSplashAdStateListener, "listener");
        super(bIDAdSourceConfig, null);
        this.listener = iSplashAdStateListener;
    }

    @Override
    public void onError(int i, String str) {
        this.listener.onError(this, i, str);
    }

    @Override
    public void onLoad(BidNativeAd bidNativeAd) {
        NullChecks.checkParameterNotNull(bidNativeAd, "t");
        // This listener is passed as the request source, so the code id, provider and scene id
        // come from its config.
        this.listener.onAdLoad(this, new BIDSplashAdDataBinder(bidNativeAd, getConfig()));
    }
}
