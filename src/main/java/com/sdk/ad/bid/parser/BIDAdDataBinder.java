/*
 * Adapts a BidNativeAd and its source config to the IAdDataBinder contract for native ads.
 * bindAction keeps the caller's IAdStateListener and registers click and close handlers.
 * onViewAttached later records the displayed view, reports one impression and forwards the show
 * event. Clicks, closes and shows all reach the same listener, passing this binder and the most
 * recently attached view. The download, media, release and resume hooks do nothing, and
 * getAdRequestNative returns the binder itself.
 */
package com.sdk.ad.bid.parser;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IAdVideoListener;
import com.sdk.ad.bid.bean.BidNativeAd;
import com.sdk.ad.bid.config.BIDAdSourceConfig;

import crazy_idiom_100.BidAdClickListener;
import crazy_idiom_100.ClickListenerUtils;
import crazy_idiom_100.PluginContextHolder;

import java.util.List;

public class BIDAdDataBinder extends BaseAdDataBinder implements IAdDataBinder {

    private BidNativeAd bidNativeAd;
    /**
     * Set by bindAction and null until then, so the close handlers and onViewAttached check it
     * before calling.
     */
    private IAdStateListener stateListener;
    private AdSourceConfigBase config;
    /**
     * The view from the most recent onViewAttached call; a click or close that arrives before any
     * attach reports a null view.
     */
    private View adView;

    /**
     * Never reset, so one binder calls reportShow at most once however many times its view is
     * attached.
     */
    private boolean attached = false;
    /**
     * Used only when the close view had no click listener yet: it hides the ad view first, then
     * reports onAdClosed.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            if (stateListener != null) {
                stateListener.onAdClosed(BIDAdDataBinder.this, adView);
            }
        }
    };

    public BIDAdDataBinder(BidNativeAd bidAd, BIDAdSourceConfig config) {
        super(bidAd, config);
        this.bidNativeAd = bidAd;
        this.config = config;
    }

    @Override
    public String getAdProvider() {
        // Fixed provider tag that overrides the base version, which reads the tag from the config.
        return "bid";
    }

    @Override
    public String getCodeId() {
        return config == null ? null : config.getCodeId();
    }

    @Override
    public String getSceneId() {
        return config == null ? null : config.getSceneId();
    }

    @Override
    public INativeAd getNativeAd() {
        return bidNativeAd;
    }

    @Override
    public void changeDownloadStatus() {
    }

    @Override
    public void setAdDownloadListener(IAdDownloadListener downloadListener) {
    }

  //注册点击事件
    @Override
    public void bindAction(Activity context, ViewGroup container, List<View> clickViews, List<View> creativeViews, View closeView, final IAdStateListener stateListener) {
        this.stateListener = stateListener;

        // Clicks are wired on the whole container, so clickViews and creativeViews are not used;
        // the callback calls the stateListener argument captured here.
        bidNativeAd.bindClick(container, new BidAdClickListener() {
            @Override
            public void onAdClick(View view, BidNativeAd bidNativeAd) {
                stateListener.onADClicked(BIDAdDataBinder.this, adView);
            }
        });

        if (closeView != null) {
            // setOnClickListener would replace the existing handler, so ClickListenerUtils adds
            // the close callback next to it instead; in this branch the ad view is not hidden, and
            // only onAdClosed is sent.
            if (closeView.hasOnClickListeners()) {
                ClickListenerUtils.addOnClickListener(closeView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BIDAdDataBinder.this.stateListener != null) {
                            BIDAdDataBinder.this.stateListener.onAdClosed(BIDAdDataBinder.this, adView);
                        }
                    }
                });
            } else {
                closeView.setOnClickListener(closeClickListener);
            }
        }
    }

    @Override
    public void onViewAttached(View adView) {
        this.adView = adView;
        // Example: attach, detach, then attach again gives one reportShow but two onAdShow calls,
        // because the listener call below sits outside this guard.
        if (!attached){//防止重复上报
            attached = true;
            bidNativeAd.reportShow();
        }
        if (stateListener != null) {
            stateListener.onAdShow(this, adView);
        }
    }

    @Override
    public void onReleaseAd() {
    }

    @Override
    public void onResumedAd() {
    }

    @Override
    public void bindMediaView(View container, IAdVideoListener style) {
    }

    @Override
    public IAdRequestNative getAdRequestNative() {
        // The binder itself is the IAdRequestNative, through BaseAdDataBinder.
        return this;
    }

    @Override
    public boolean isAdActivity(Activity activity) {
        return false;
    }

    @Override
    public boolean isRegisterAtyLifecycleCallback() {
        return false;
    }

    @Override
    public View getAdContainer(Context context, int backgroundColor) {
        return null;
    }

    @Override
    public boolean isDarkMode() {
        return config.isDarkMode();
    }

    @Override
    public boolean isLimitImgHeight() {
        return config.isLimitImgHeight();
    }

    @Override
    public Context getPluginContext() {
        // The context comes from the static PluginContextHolder, not from any bound view.
        return PluginContextHolder.getContext();
    }
}
