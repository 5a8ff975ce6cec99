/*
 * Wraps one self-rendered CSJ ad for the host. bindAction registers the host's container, click,
 * creative and close views with the SDK and forwards its show and click callbacks to the host's
 * state listener, with this binder as the request. The close view's own click listener reports the
 * close. Scene, code id and display flags come from the source config, which every getter that
 * reads it needs to be non-null. The download, media-view and lifecycle methods are empty.
 */
package com.sdk.ad.csj.parser;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IAdVideoListener;
import com.sdk.ad.csj.bean.CSJNativeAd;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

import com.qihoo.utils.ContextHolder;

import java.util.List;

/**
 * Attaches a CSJ self-rendered ad to the host's views: the SDK reports show and clicks, the close
 * view reports the close.
 */
public class CSJAdDataBinder implements IAdDataBinder, IAdRequestNative {
    private final TTNativeAd ad;
    private final CSJAdSourceConfig config;
    private final INativeAd nativeAd;

    public CSJAdDataBinder(TTNativeAd ad, CSJAdSourceConfig config) {
        this.ad = ad;
        this.config = config;
        // Built once, so every getNativeAd call returns the same wrapper of the same ad.
        this.nativeAd = new CSJNativeAd(ad, config);
    }

    @Override
    public void bindAction(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, View closeView, final IAdStateListener listener) {
        ad.registerViewForInteraction(container, clickViews, creativeViews, closeView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                if (listener != null) {
                    listener.onADClicked(CSJAdDataBinder.this, view);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                if (listener != null) {
                    listener.onAdCreativeClick(CSJAdDataBinder.this, view);
                }
            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                if (listener != null) {
                    // The SDK's show callback carries no view, so the container the ad was bound
                    // into is reported as shown.
                    listener.onAdShow(CSJAdDataBinder.this, container);
                }
            }
        });
        if (closeView != null) {
            // Set after registration: setOnClickListener replaces any click listener already on
            // the close view, so a tap reports onAdClosed to the host.
            closeView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClosed(CSJAdDataBinder.this, v);
                }
            });
        }
    }

    @Override
    public void bindMediaView(View view, IAdVideoListener listener) {
    }

    @Override
    public void onViewAttached(View adView) {
    }

    @Override
    public INativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public Context getPluginContext() {
        // Always the app's context from ContextHolder, whatever activity the ad is bound in.
        return ContextHolder.getAppContext();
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
    public boolean isAdActivity(Activity activity) {
        return false;
    }

    @Override
    public boolean isRegisterAtyLifecycleCallback() {
        return false;
    }

    @Override
    public void setAdDownloadListener(IAdDownloadListener listener) {
    }

    @Override
    public void changeDownloadStatus() {
    }

    @Override
    public View getAdContainer(Context context, int type) {
        // No container of its own is offered; callers get null for every type.
        return null;
    }

    @Override
    public void onResumedAd() {
    }

    @Override
    public void onReleaseAd() {
    }

    @Override
    public String getAdProvider() {
        return "csj";
    }

    @Override
    public String getSceneId() {
        return config.getSceneId();
    }

    @Override
    public String getCodeId() {
        return config.getCodeId();
    }
}
