/*
 * A detail-view variant of the GDT binder, built by GDTAdDataBinder with detailMode true, so it
 * creates no detail binder of its own. It reports onDetailShow right after binding and reports
 * clicks as onDetailClick instead of onADClicked.
 */
package com.sdk.ad.gdt.parser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.gdt.config.GDTAdSourceConfigBase;

import crazy_idiom_100.AdDebug;
import crazy_idiom_100.AdLog;

import java.util.List;

public class GdtAdDetailDataBinder extends GDTAdDataBinder {
    public GdtAdDetailDataBinder(NativeUnifiedADData nativeAdData, GDTAdSourceConfigBase sourceConfig) {
        super(nativeAdData, sourceConfig, true);
    }

    @Override
    public void bindAction(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, View creativeBtn, IAdStateListener stateListener) {
        // onDetailShow fires as soon as binding returns, while the inherited exposure callback
        // still sends onAdShow when GDT reports exposure.
        super.bindAction(activity, container, clickViews, creativeViews, creativeBtn, stateListener);
        if (stateListener != null) {
            stateListener.onDetailShow(this, adView);
        }
    }

    @Override
    protected void notifyClicked(IAdStateListener stateListener) {
        if (AdDebug.enabled) {
            AdLog.d("[GDTAdDataDetailBinder|onADClicked]");
        }
        if (stateListener != null) {
            stateListener.onDetailClick(this, adView);
        }
    }
}
