package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import stubs.ads.StandInAd;

/**
 * Stand-in for the Baidu mobads SDK's SplashAd: loadAndShow puts a placeholder splash in the
 * container and reports it loaded and present; a press reports a click; after 3 s it is
 * dismissed. Without a code id it fails.
 */
public class SplashAd {
    private final String codeId;
    private final SplashLpCloseListener listener;

    public SplashAd(Context context, String codeId, RequestParameters parameters, SplashLpCloseListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAndShow(ViewGroup container) {
        StandInAd.post(() -> {
            if (TextUtils.isEmpty(codeId)) {
                listener.onAdFailed("no code id");
                return;
            }
            StandInAd.fillWithSplash(container, codeId, v -> listener.onAdClick());
            listener.onADLoaded();
            listener.onAdPresent();
            StandInAd.postDelayed(listener::onAdDismissed, StandInAd.SPLASH_SHOW_TIME_MS);
        });
    }
}
