/*
 * Wraps one Baidu SDK content item as a bindable ad. The constructor wraps the item in a
 * BaiduCpuNativeAd, logging its fields first when debugging is on. bindAction stores the state
 * listener and attaches click handlers. Click views and creative views both go through clickAd,
 * which hands the click to the SDK item and then reports onADClicked. The optional close view
 * hides the ad view and reports onAdClosed. onViewAttached reports the impression to the SDK and
 * then onAdShow. Each listener report is skipped when no listener has been bound.
 */
package com.sdk.ad.baidu.parser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.sdk.ad.baidu.bean.BaiduCpuNativeAd;
import com.sdk.ad.baidu.config.BaiduAdSourceConfig;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdStateListener;

import crazy_idiom_100.AdDebug;
import crazy_idiom_100.AdLog;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BaiduCpuNativeBinder extends BaiduBaseDataBinder {
    /**
     * The SDK item that receives click and impression reports.
     */
    private final IBasicCPUData adData;

    @Override
    public String getAdProvider() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.getAdProvider());
        // Builds "baidu_sdk".
        sb.append("_sdk");
        return sb.toString();
    }

    public BaiduCpuNativeBinder(IBasicCPUData iBasicCPUData, BaiduAdSourceConfig baiduAdSourceConfig) {
        super(baiduAdSourceConfig);
        Intrinsics.checkParameterIsNotNull(iBasicCPUData, "adData");
        Intrinsics.checkParameterIsNotNull(baiduAdSourceConfig, "config");
        this.adData = iBasicCPUData;
        if (AdDebug.enabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("[BaiduCpuNativeAdListener|BaiduCpuNativeBinder] title:");
            sb.append(this.adData.getTitle());
            sb.append(" desc:");
            sb.append(this.adData.getDesc());
            sb.append(" ");
            sb.append(this.adData.getType());
            sb.append(" ");
            sb.append(this.adData.getActionType());
            sb.append("  ");
            sb.append(this.adData.getAppPackageName());
            AdLog.log(sb.toString());
        }
        setNativeAd((INativeAd) new BaiduCpuNativeAd(this.adData));
    }

    @Override
    public void bindAction(Activity activity, ViewGroup viewGroup, List<View> clickViews, List<View> creativeViews, View view, IAdStateListener iAdStateListener) {
        // Runs first so that the handlers below find the new listener through getStateListener
        // when they fire.
        super.bindAction(activity, viewGroup, clickViews, creativeViews, view, iAdStateListener);
        // A null or empty list is skipped, and null entries inside a list are skipped one by one.
        if (clickViews != null && clickViews.size() > 0) {
            int size = clickViews.size();
            for (int i = 0; i < size; i++) {
                View clickView = (View) clickViews.get(i);
                if (clickView != null) {
                    // Replaces any click listener the view already had.
                    clickView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View clicked) {
                            clickAd(clicked);
                        }
                    });
                }
            }
        }
        // Creative views get the same click handling as click views.
        if (creativeViews != null && creativeViews.size() > 0) {
            int creativeCount = creativeViews.size();
            for (int j = 0; j < creativeCount; j++) {
                View creativeView = (View) creativeViews.get(j);
                if (creativeView != null) {
                    creativeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View clicked) {
                            clickAd(clicked);
                        }
                    });
                }
            }
        }
        // The view argument acts as the close button. When it is null, no close handling is
        // attached.
        if (view != null) {
            // Closing hides the ad view and reports the close.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    View adView = BaiduCpuNativeBinder.this.getAdView();
                    if (adView != null) {
                        // The ad is hidden only if onViewAttached has already stored a view.
                        adView.setVisibility(View.GONE);
                    }
                    IAdStateListener stateListener = BaiduCpuNativeBinder.this.getStateListener();
                    if (stateListener != null) {
                        stateListener.onAdClosed(BaiduCpuNativeBinder.this, BaiduCpuNativeBinder.this.getAdView());
                    }
                }
            });
        }
    }

    private final void clickAd(View view) {
        if (AdDebug.enabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("[BaiduCpuNativeAdListener|clickAd] title:");
            sb.append(this.adData.getTitle());
            sb.append(" desc:");
            sb.append(this.adData.getDesc());
            AdLog.log(sb.toString());
        }
        // The SDK handles the click before the state listener hears of it.
        this.adData.handleClick(view);
        IAdStateListener stateListener = getStateListener();
        if (stateListener != null) {
            stateListener.onADClicked(this, getAdView());
        }
    }

    @Override
    public void onViewAttached(View view) {
        // The view is stored first so that onAdShow receives it rather than null.
        super.onViewAttached(view);
        // The impression is reported on every call, so attaching the same ad twice reports it
        // twice.
        this.adData.onImpression(view);
        IAdStateListener stateListener = getStateListener();
        if (stateListener != null) {
            stateListener.onAdShow(this, getAdView());
        }
    }
}
