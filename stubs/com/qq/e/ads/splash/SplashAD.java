package com.qq.e.ads.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import stubs.ads.StandInAd;

/**
 * Stand-in for the Tencent GDT ad SDK's SplashAD: fetchAndShowIn puts a placeholder splash in the
 * container and reports it present and exposed; a press reports a click; after 3 s it is
 * dismissed. Without a position id it reports error 4001.
 */
public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        StandInAd.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "no position id"));
                return;
            }
            StandInAd.fillWithSplash(container, posId, v -> listener.onADClicked());
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            listener.onADPresent();
            listener.onADExposure();
            StandInAd.postDelayed(listener::onADDismissed, StandInAd.SPLASH_SHOW_TIME_MS);
        });
    }
}
