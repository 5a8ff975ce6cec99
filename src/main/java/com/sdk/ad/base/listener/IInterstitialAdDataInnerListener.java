package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

/**
 * Result of an interstitial request: the loaded ad, or an error.
 */
public interface IInterstitialAdDataInnerListener {

    void onError(IAdRequestNative adRequest, int code, String msg);

    void onAdLoaded(IAdRequestNative adRequest, IInterstitialAdNative ad);
}
