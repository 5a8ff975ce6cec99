/*
 * Base binder for ads from Baidu sources. It holds the source config, the view passed to
 * onViewAttached, the state listener passed to bindAction, and the native ad that a subclass
 * constructor sets with setNativeAd. The code id, scene id, dark mode and image height limit are
 * all read from the config, and most other interface methods do nothing or return fixed values.
 * Subclasses read the stored view and listener when they report show, click or close events, so
 * bindAction and onViewAttached decide what those reports carry.
 */
package com.sdk.ad.baidu.parser;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.baidu.config.BaiduAdSourceConfig;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IAdVideoListener;

import kotlin.jvm.internal.Intrinsics;
import crazy_idiom_100.PluginContextHolder;

import java.util.List;

public class BaiduBaseDataBinder implements IAdDataBinder, IAdRequestNative {
    private final BaiduAdSourceConfig config;

    /**
     * Null until onViewAttached runs, so any show or click reported before that passes a null
     * view.
     */
    private View adView;

    /**
     * Null before bindAction; subclasses either skip their reports or throw when it is still null.
     */
    private IAdStateListener stateListener;

    /**
     * Set once by each subclass constructor and returned by both getNativeAd and getBoundNativeAd.
     */
    private INativeAd nativeAd;

    public final BaiduAdSourceConfig getConfig() {
        return this.config;
    }

    @Override
    public String getSceneId() {
        String sceneId = this.config.getSceneId();
        // Throws instead of returning null when the config has no scene id; getCodeId does the
        // same for the code id.
        Intrinsics.checkNotNull(sceneId, "config.sceneId");
        return sceneId;
    }

    protected final View getAdView() {
        return this.adView;
    }

    protected final IAdStateListener getStateListener() {
        return this.stateListener;
    }

    protected final void setNativeAd(INativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    protected final INativeAd getBoundNativeAd() {
        return this.nativeAd;
    }

    public BaiduBaseDataBinder(BaiduAdSourceConfig baiduAdSourceConfig) {
        Intrinsics.checkParameterIsNotNull(baiduAdSourceConfig, "config");
        this.config = baiduAdSourceConfig;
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
    public void setAdDownloadListener(IAdDownloadListener iAdDownloadListener) {
    }

    @Override
    public void changeDownloadStatus() {
    }

    @Override
    public void bindAction(Activity activity, ViewGroup viewGroup, List<View> clickViews, List<View> creativeViews, View view, IAdStateListener iAdStateListener) {
        // Only records the listener; subclasses attach the click handlers after calling this.
        this.stateListener = iAdStateListener;
    }

    @Override
    public void bindMediaView(View view, IAdVideoListener iAdVideoListener) {
    }

    @Override
    public void onViewAttached(View view) {
        this.adView = view;
    }

    @Override
    public boolean isDarkMode() {
        return this.config.isDarkMode();
    }

    @Override
    public INativeAd getNativeAd() {
        return this.nativeAd;
    }

    @Override
    public String getCodeId() {
        String codeId = this.config.getCodeId();
        Intrinsics.checkNotNull(codeId, "config.codeId");
        return codeId;
    }

    @Override
    public View getAdContainer(Context context, int i) {
        // Returns null, so this binder supplies no container view of its own.
        return null;
    }

    @Override
    public boolean isLimitImgHeight() {
        return this.config.isLimitImgHeight();
    }

    @Override
    public void onResumedAd() {
    }

    @Override
    public void onReleaseAd() {
    }

    @Override
    public Context getPluginContext() {
        return PluginContextHolder.getDefaultContext();
    }

    @Override
    public String getAdProvider() {
        // Subclasses append a suffix to this value, giving "baidu_url" or "baidu_sdk".
        return "baidu";
    }
}
