/*
 * Binds a BidNativeAd to a splash-ad slot. bindAction stores the ISplashAdStateListener, wires ad
 * clicks on the click view and sets a skip handler on the skip view. onViewAttached records the
 * shown view and reports a single impression. A skip click ends in onADDismissed after onAdSkip,
 * and a timeout ends in onADDismissed after onAdTimeOver. The list-based bindAction and the media,
 * download and lifecycle hooks are empty.
 */
package com.sdk.ad.bid.parser;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.interfaces.ISplashAdDataBinder;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IAdVideoListener;
import com.sdk.ad.base.listener.ISplashAdStateListener;
import com.sdk.ad.bid.bean.BidNativeAd;
import com.sdk.ad.bid.config.BIDAdSourceConfig;

import crazy_idiom_100.BidAdClickListener;
import crazy_idiom_100.ClickListenerUtils;
import kotlin.jvm.internal.Intrinsics;
import crazy_idiom_100.PluginContextHolder;

import java.util.List;

public final class BIDSplashAdDataBinder extends BaseAdDataBinder implements ISplashAdDataBinder {

    /**
     * Kept in its concrete type because getSplashTimeout is read from it; the base class holds the
     * same object as an AdSourceConfigBase.
     */
    private final BIDAdSourceConfig config;
    private View adView;
    private boolean attached;
    /**
     * Null until bindAction; the callbacks check it, and the skip handlers are created only when
     * it is non-null.
     */
    private ISplashAdStateListener<View> listener;

    public BIDSplashAdDataBinder(BidNativeAd bidNativeAd, BIDAdSourceConfig config) {
        super(bidNativeAd, config);
        this.config = config;
    }

    @Override
    public void bindAction(View context, View clickView, View skipView, ISplashAdStateListener<View> listener) {
        this.listener = listener;
        if (clickView != null) {
            // With a null clickView the ad gets no click handler, and clicks are never reported.
            getBidNativeAd().bindClick(clickView, new BidAdClickListener() {
                @Override
                public void onAdClick(View view, BidNativeAd bidNativeAd) {
                    // Both callback arguments are asserted non-null, and the listener called is
                    // the one passed to this bindAction call.
                    Intrinsics.checkNotNullParameter(view, "clickView");
                    Intrinsics.checkNotNullParameter(bidNativeAd, "nativeAd");
                    if (listener != null) {
                        listener.onADClicked(BIDSplashAdDataBinder.this);
                    }
                }
            });
        }

        if (listener != null && skipView != null) {
            // The two listener classes behave the same; ClickListenerUtils is used when a handler
            // already exists, because setOnClickListener would replace it.
            if (skipView.hasOnClickListeners()) {
                ClickListenerUtils.addOnClickListener(skipView, new SplashSkipOnClickListener(listener, this, skipView));
            } else {
                skipView.setOnClickListener(new SplashSkipViewClickListener(listener, this, skipView));
            }
        }
    }

    @Override
    public long getTimeOver() {
        return config.getSplashTimeout();
    }

    @Override
    public void timeOver() {
        // The time-over event is always sent before the dismissal, and the listener is checked
        // again before each call.
        if (listener != null) {
            listener.onAdTimeOver(this);
        }
        if (listener != null) {
            listener.onADDismissed(this);
        }
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public boolean isDarkMode() {
        // Reads the base-class config, which is the same object as the config field.
        return getConfigBase().isDarkMode();
    }

    @Override
    public void onViewAttached(View adView) {
        this.adView = adView;
        // reportShow runs only on the first attach, while onAdShow below fires on every attach
        // once a listener is set.
        if (!attached){//防止重复上报
            attached = true;
            getBidNativeAd().reportShow();
        }
        if (listener != null) {
            listener.onAdShow(this, adView);
        }
    }

    public boolean isLimitImgHeight() {
        return getConfigBase().isLimitImgHeight();
    }

    @Override
    public INativeAd getNativeAd() {
        return getBidNativeAd();
    }

    @Override
    public Context getPluginContext() {
        return PluginContextHolder.getContext();
    }

    @Override
    public void bindAction(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, View closeView, IAdStateListener stateListener) {

    }

    @Override
    public void bindMediaView(View container, IAdVideoListener style) {

    }

    @Override
    public void changeDownloadStatus() {

    }

    @Override
    public void onReleaseAd() {

    }

    @Override
    public void onResumedAd() {

    }

    @Override
    public boolean isAdActivity(Activity activity) {
        return false;
    }

    @Override
    public boolean isRegisterAtyLifecycleCallback() {
        // Returns true, while the native binder returns false.
        return true;
    }

    @Override
    public View getAdContainer(Context context, int backgroundColor) {
        return null;
    }

    @Override
    public void setAdDownloadListener(IAdDownloadListener downloadListener) {
    }
}
