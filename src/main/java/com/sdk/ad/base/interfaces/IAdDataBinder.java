/*
 * Declares what each loaded self-rendered ad offers the host: binding its click, creative and
 * close views to a state listener, binding its media view, resume and release hooks, and queries
 * the host uses to lay the ad out. Three default methods let an implementer skip the detail binder
 * and the webview state listener, and take the request info from the binder itself.
 */
package com.sdk.ad.base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IAdVideoListener;

import crazy_idiom_100.WebviewState;

/**
 * Attaches one loaded ad to the host's views and reports its show, click and close.
 */
public interface IAdDataBinder {

    void bindAction(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, View closeView, IAdStateListener listener);

    void bindMediaView(View view, IAdVideoListener listener);

    void onViewAttached(View adView);

    INativeAd getNativeAd();

    Context getPluginContext();

    boolean isDarkMode();

    boolean isLimitImgHeight();

    boolean isAdActivity(Activity activity);

    boolean isRegisterAtyLifecycleCallback();

    void setAdDownloadListener(IAdDownloadListener listener);

    void changeDownloadStatus();

    View getAdContainer(Context context, int type);

    void onResumedAd();

    void onReleaseAd();

    default IAdDataBinder getDetailBinder() {
        return null;
    }

    /**
     * Gives back this binder only when its class also implements IAdRequestNative, otherwise null,
     * so callers need a null check.
     */
    default IAdRequestNative getAdRequestNative() {
        return this instanceof IAdRequestNative ? (IAdRequestNative) this : null;
    }

    default WebviewState.Listener getWebviewStateListener() {
        return null;
    }
}
