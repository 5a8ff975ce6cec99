package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.ads.StandInAd;

/**
 * Stand-in for the ByteDance CSJ ad SDK's TTAdNative: each load answers on the main looper with
 * the slot's count of plain ads, or with error 40004 when the slot has no code id.
 */
public class TTAdNative {
    static final int ERROR_NO_CODE_ID = 40004;

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private interface ErrorListener {
        void onError(int code, String message);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private static boolean failed(AdSlot slot, ErrorListener listener) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            StandInAd.post(() -> listener.onError(ERROR_NO_CODE_ID, "code id is empty"));
            return true;
        }
        return false;
    }

    /**
     * Ads are made locally in this stub, with no network request, unlike the CSJ SDK, which
     * fetches them.
     */
    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        if (failed(slot, listener::onError)) {
            return;
        }
        List<TTNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
            ads.add(new TTNativeAd(slot.getCodeId()));
        }
        StandInAd.post(() -> listener.onNativeAdLoad(ads));
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        if (failed(slot, listener::onError)) {
            return;
        }
        List<TTFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
            ads.add(new TTFeedAd(slot.getCodeId()));
        }
        StandInAd.post(() -> listener.onFeedAdLoad(ads));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (failed(slot, listener::onError)) {
            return;
        }
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
            ads.add(new TTNativeExpressAd(context, slot.getCodeId()));
        }
        StandInAd.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (failed(slot, listener::onError)) {
            return;
        }
        TTNativeExpressAd ad = new TTNativeExpressAd(context, slot.getCodeId());
        StandInAd.post(() -> listener.onNativeExpressAdLoad(Collections.singletonList(ad)));
    }

    /**
     * The timeout is ignored and onTimeout is never called in this stub, while the CSJ SDK can
     * report a timeout when no splash arrives in time.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (failed(slot, listener::onError)) {
            return;
        }
        TTSplashAd ad = new TTSplashAd(context, slot.getCodeId());
        StandInAd.post(() -> listener.onSplashAdLoad(ad));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (failed(slot, listener::onError)) {
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd(slot);
        StandInAd.post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
        });
    }
}
