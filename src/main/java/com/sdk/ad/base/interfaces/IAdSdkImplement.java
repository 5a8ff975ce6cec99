package com.sdk.ad.base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.base.listener.IRewardVideoDataListener;
import com.sdk.ad.base.listener.ISplashAdStateListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

/**
 * One ad source (an SDK adapter): its init and each kind of load.
 */
public interface IAdSdkImplement {

    void init(Context context, AdAppConfigBase appConfig, IFileProviderImpl fileProvider);

    /**
     * Self-rendered ads: the listener gets one binder per ad.
     */
    void loadAd(Context context, AdSourceConfigBase config, AdSourceConfigBase extraConfig, IAdSdkImplement extraImpl, IAdDataListener listener);

    /**
     * Template ads: the listener gets the SDK's own views.
     */
    void loadAd(Context context, AdSourceConfigBase config, AdViewListener listener, IAdStateListener stateListener);

    void loadSplashAd(Context context, AdSourceConfigBase config, ViewGroup container, ISplashAdStateListener listener);

    void loadRewardVideoAd(Activity activity, AdSourceConfigBase config, IJumpAdStateListener listener);

    void requestRewardVideoAd(Activity activity, AdSourceConfigBase config, IRewardVideoDataListener listener);

    /**
     * Sources without interstitials answer with an error.
     */
    default void requestInterstitialAd(Activity activity, AdSourceConfigBase config, IInterstitialAdDataInnerListener listener, IAdStateListener stateListener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(null, -277, "不支持的AdPosType"));
    }

    /**
     * 1: self-rendered (binders), 2: template (views).
     */
    default int getAdRenderType(AdSourceConfigBase config) {
        return 1;
    }

    void destroy();
}
