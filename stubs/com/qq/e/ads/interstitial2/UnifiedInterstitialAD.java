package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import stubs.ads.StandInAd;

/**
 * Stand-in for the Tencent GDT ad SDK's UnifiedInterstitialAD: loadAD answers on the main looper
 * (error 4001 without a position id); show() opens a full-screen placeholder that reports its
 * opening and exposure, a press its click, and its close button the close.
 */
public class UnifiedInterstitialAD {
    private final String posId;
    private UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandInAd.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "no position id"));
            } else {
                listener.onADReceive();
            }
        });
    }

    public void show(Activity activity) {
        android.view.View content = StandInAd.placeholder(activity, "Interstitial " + posId);
        content.setOnClickListener(v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        });
        StandInAd.showFullScreen(activity, content, () -> {
            if (listener != null) {
                listener.onADOpened();
                listener.onADExposure();
            }
        }, () -> {
            if (listener != null) {
                listener.onADClosed();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
