/*
 * Adapts bid SDK splash callbacks to a splash state listener. A loaded ad becomes a single
 * BIDSplashAdDataBinder built with this listener's config and is passed on with this object as the
 * reporting request. Errors are forwarded with their code and message unchanged.
 */
package com.sdk.ad.bid;

import com.sdk.ad.base.interfaces.ISplashAdDataBinder;
import com.sdk.ad.base.listener.ISplashAdStateListener;
import com.sdk.ad.bid.bean.BidNativeAd;
import com.sdk.ad.bid.config.BIDAdSourceConfig;
import com.sdk.ad.bid.parser.BIDSplashAdDataBinder;

import crazy_idiom_100.BidLoadCallback;
import kotlin.jvm.internal.Intrinsics;

public final class BIDSplashAdListener extends BaseAdListener implements BidLoadCallback<BidNativeAd> {
    private final ISplashAdStateListener<ISplashAdDataBinder> listener;

    public BIDSplashAdListener(BIDAdSourceConfig bIDAdSourceConfig, ISplashAdStateListener<ISplashAdDataBinder> iSplashAdStateListener) {
        super(bIDAdSourceConfig, null);
        Intrinsics.checkParameterIsNotNull(bIDAdSourceConfig, "config");
        Intrinsics.checkParameterIsNotNull(iSplashAdStateListener, "listener");
        this.listener = iSplashAdStateListener;
    }

    @Override
    public void onError(int i, String str) {
        this.listener.onError(this, i, str);
    }

    @Override
    public void onLoad(BidNativeAd bidNativeAd) {
        Intrinsics.checkParameterIsNotNull(bidNativeAd, "t");
        // Each load callback produces exactly one binder and one onAdLoad call.
        this.listener.onAdLoad(this, new BIDSplashAdDataBinder(bidNativeAd, getConfig()));
    }
}
