/*
 * Adds a callback that delivers the loaded interstitial ad object.
 */
package com.qihoo360.crazyidiom.ad;

import com.sdk.ad.base.interfaces.IInterstitialAdNative;

public interface InterstitialAdListener extends AdListener {
    /**
     * 插屏广告加载完成
     */
    void onInterstitialLoaded(AdInfo info, IInterstitialAdNative ad);
}
