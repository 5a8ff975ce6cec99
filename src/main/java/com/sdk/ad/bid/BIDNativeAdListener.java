/*
 * Adapts bid SDK native callbacks to an IAdDataListener. Each loaded BidNativeAd is wrapped in a
 * BIDAdDataBinder that shares this listener's config, and the whole list is passed on with this
 * listener as the reporting request. Errors pass through unchanged. The provider, code id and
 * scene id come from the config via BaseAdListener.
 */
package com.sdk.ad.bid;

import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.bid.bean.BidNativeAd;
import com.sdk.ad.bid.config.BIDAdSourceConfig;
import com.sdk.ad.bid.parser.BIDAdDataBinder;

import crazy_idiom_100.BidLoadCallback;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class BIDNativeAdListener extends BaseAdListener implements BidLoadCallback {
    private final IAdDataListener listener;

    public BIDNativeAdListener(BIDAdSourceConfig bIDAdSourceConfig, IAdDataListener iAdDataListener) {
        super(bIDAdSourceConfig, null);
        Intrinsics.checkParameterIsNotNull(bIDAdSourceConfig, "config");
        Intrinsics.checkParameterIsNotNull(iAdDataListener, "listener");
        this.listener = iAdDataListener;
    }

    @Override
    public void onLoad(Object obj) {
        // The untyped entry point. A non-List argument throws ClassCastException here, and
        // elements that are not BidNativeAd fail in the loop of the typed overload.
        onLoad((List) obj);
    }

    @Override
    public void onError(int i, String str) {
        this.listener.onError(this, i, str);
    }

    public void onLoad(List<BidNativeAd> list) {
        // An empty list still produces a delivery, with an empty binder list.
        Intrinsics.checkParameterIsNotNull(list, "t");
        ArrayList arrayList = new ArrayList();
        for (BidNativeAd bidNativeAd : list) {
            arrayList.add(new BIDAdDataBinder(bidNativeAd, getConfig()));
        }
        this.listener.onAdLoad(this, arrayList);
    }
}
