/*
 * Turns unified interstitial callbacks into the app's interstitial listener calls. Whichever of
 * onADReceive or onVideoCached comes first wraps the ad from setUnifiedInterstitialAd() in a
 * GDTTemplateInterstitialAdNative and hands it to the data listener once; onNoAD reports the error
 * there. Exposure, click and close go to the state listener with a null second argument.
 * setUnifiedInterstitialAd() must be called before loading completes, or no ad is delivered.
 */
package com.sdk.ad.gdt.listener;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.gdt.bean.GDTTemplateInterstitialAdNative;

import com.qihoo.utils.DebugConfig;
import com.qihoo.utils.Logger;

/**
 * 描述: 广点通模版插屏广告回调包装类.
 *
 */
public class UnifiedInterstitialADListenerWrapper implements UnifiedInterstitialADListener, IAdRequestNative {
    private IInterstitialAdDataInnerListener dataListener;
    private IAdStateListener stateListener;
    private UnifiedInterstitialAD unifiedAd;
    /**
     * Set by the first load notification and never reset, so one instance delivers at most one
     * loaded ad.
     */
    private boolean loaded = false;
    private AdSourceConfigBase config;

    public UnifiedInterstitialADListenerWrapper(IInterstitialAdDataInnerListener appDataListener, IAdStateListener adStateListener, AdSourceConfigBase config) {
        this.dataListener = appDataListener;
        this.stateListener = adStateListener;
        this.config = config;
        if (DebugConfig.DEBUG) {
            Logger.d("UnifiedInterstitialADListenerWrapper create " + dataListener);
        }
    }

    public void setUnifiedInterstitialAd(UnifiedInterstitialAD unifiedAd) {
        if (DebugConfig.DEBUG) {
            Logger.d("UnifiedInterstitialADListenerWrapper setUnifiedInterstitialAD " + unifiedAd);
        }
        this.unifiedAd = unifiedAd;
    }

    @Override
    public String getCodeId() {
        // The id and provider getters return an empty string instead of null when no config is
        // set.
        return config == null ? "" : config.getCodeId();
    }

    @Override
    public String getSceneId() {
        return config == null ? "" : config.getSceneId();
    }

    @Override
    public String getAdProvider() {
        return config == null ? "" : config.getAdProvider();
    }

    @Override
    public void onADReceive() {
        if (DebugConfig.DEBUG) {
            Logger.d("UnifiedInterstitialADListenerWrapper onADReceive ");
        }
        // onVideoCached below calls the same method, so whichever callback arrives first delivers
        // the ad and the other does nothing.
        notifyAdLoaded();
    }

    @Override
    public void onVideoCached() {
        if (DebugConfig.DEBUG) {
            Logger.d("UnifiedInterstitialADListenerWrapper onVideoCached ");
        }
        notifyAdLoaded();
    }

    // 只通知一次加载完成
    private void notifyAdLoaded() {
        if (!loaded) {
            // The flag is set before the null checks. If the ad or data listener is missing at the
            // first callback, the second callback does not deliver either.
            loaded = true;
            if (dataListener != null && unifiedAd != null) {
                GDTTemplateInterstitialAdNative iad = new GDTTemplateInterstitialAdNative(unifiedAd);
                dataListener.onAdLoaded(this, iad);
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (DebugConfig.DEBUG) {
            Logger.d("UnifiedInterstitialADListenerWrapper onNoAD " + adError);
        }
        // A failure leaves loaded unchanged and creates no ad wrapper.
        if (dataListener != null) {
            dataListener.onError(this, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onADOpened() {
    }

    @Override
    public void onADExposure() {
        if (stateListener != null) {
            // The state callbacks pass null as their second argument, so no ad data reaches the
            // state listener.
            stateListener.onAdShow(this, null);
        }
    }

    @Override
    public void onADClicked() {
        if (stateListener != null) {
            stateListener.onADClicked(this, null);
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADClosed() {
        if (stateListener != null) {
            stateListener.onAdClosed(this, null);
        }
    }
}
