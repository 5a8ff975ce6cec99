/*
 * Renders only the first ad of a CSJ template interstitial load and reports through three
 * channels: the load listener gets the ad once rendering succeeds, the state listener gets show,
 * click and dismissal, and render failures or empty loads reach the load listener's onError
 * through the base class. The interaction listener must be set before render() so that the render
 * outcome reaches it.
 */
package com.sdk.ad.csj.listener;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

import java.util.List;

/**
 * CSJ template interstitial: the first ad is rendered, and once rendered it is handed over as an
 * IInterstitialAdNative; its show, clicks and dismissal go to the state listener.
 */
public class CSJInterstitialAdExpressAdListener extends CSJBaseAdListener implements TTAdNative.NativeExpressAdListener {
    private final IInterstitialAdDataInnerListener listener;
    private final IAdStateListener stateListener;

    public CSJInterstitialAdExpressAdListener(IInterstitialAdDataInnerListener listener, IAdStateListener stateListener, CSJAdSourceConfig config) {
        super(config, listener == null ? null : listener::onError);
        this.listener = listener;
        this.stateListener = stateListener;
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (noAd(ads)) {
            return;
        }
        // Any ads after the first are ignored; noAd has already ruled out a null or empty list.
        final TTNativeExpressAd ad = ads.get(0);
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                // Dismissal carries no view, so the ad's own express view is passed as the closed
                // view.
                if (stateListener != null) {
                    stateListener.onAdClosed(CSJInterstitialAdExpressAdListener.this, ad.getExpressAdView());
                }
            }

            @Override
            public void onAdClicked(View view, int type) {
                if (stateListener != null) {
                    stateListener.onADClicked(CSJInterstitialAdExpressAdListener.this, view);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (stateListener != null) {
                    stateListener.onAdShow(CSJInterstitialAdExpressAdListener.this, view);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // The SDK gives the message before the code; they are swapped here to fit
                // onError(code, msg).
                onError(code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (listener != null) {
                    // The ad is handed over only after rendering succeeds, so a show never meets
                    // an unrendered ad; the Bundle argument of show is not used.
                    listener.onAdLoaded(CSJInterstitialAdExpressAdListener.this, new IInterstitialAdNative() {
                        @Override
                        public void show(Activity activity, Bundle bundle) {
                            ad.showInteractionExpressAd(activity);
                        }

                        @Override
                        public void destroy() {
                            ad.destroy();
                        }
                    });
                }
            }
        });
        // Called last, once the interaction listener is in place, so the render callbacks above
        // receive the result.
        ad.render();
    }
}
