/*
 * Fans ad SDK callbacks out to up to four listener slots, one per ad kind, and logs each event
 * through AdSdkStatReporter before forwarding it. A constructor fills one slot with the caller's
 * listener and logs a "request" event for the scene. Later SDK callbacks each log an action string
 * with the ad's provider and id, then forward to whichever slots handle that callback and are
 * non-null. The slots are public fields, so callers may set more than one, or call clearListeners
 * to stop forwarding while reporting goes on.
 */
package com.qihoo360.crazyidiom.ad;

import android.view.View;

import com.qihoo360.crazyidiom.ad.impl.AdSdkStatReporter;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

import java.util.List;

public class AdListenerDispatcher implements InterstitialAdListener, AdListener, JumpAdListener, FeedAdListener {
    /**
     * Scene tag put on every report. The no-argument constructor leaves it null, and
     * AdSdkStatReporter drops events with a null or empty scene, so such an instance reports
     * nothing.
     */
    public String scene;

    /**
     * Receives onAdLoaded, failure, show, click and close, plus the detail, icon and dislike
     * callbacks.
     */
    public AdListener primaryListener;

    /**
     * Receives onAdLoaded, failure, show, click and close, plus the skip and time-over callbacks.
     */
    public FeedAdListener feedListener;

    /**
     * Receives jump-ad loads, failure, show, click and close, plus video completion, video skip
     * and reward callbacks.
     */
    public JumpAdListener videoListener;

    /**
     * Receives interstitial loads, failure, show, click and close, plus the detail, icon and
     * dislike callbacks.
     */
    public InterstitialAdListener envListener;

    @Override
    public String toString() {
        // Describes the first non-null slot in the order feed, primary, video, interstitial. When
        // several slots are set only the first appears, and "null" is returned when all are empty.
        if (feedListener != null) {
            return feedListener.toString();
        } else if (primaryListener != null) {
            return primaryListener.toString();
        } else if (videoListener != null) {
            return videoListener.toString();
        } else if (envListener != null) {
            return envListener.toString();
        } else {
            return "null";
        }
    }

    /**
     * 清除所有监听
     */
    public void clearListeners() {
        // The scene is kept, so later callbacks still send their stat events; only the forwarding
        // stops.
        primaryListener = null;
        feedListener = null;
        videoListener = null;
        envListener = null;
    }

    public AdListenerDispatcher() {
    }

    /**
     * Each constructor fills one slot and logs "request" with empty source and ad id, so the
     * request is counted at construction, before any load result arrives.
     */
    public AdListenerDispatcher(String scene, FeedAdListener listener) {
        this.scene = scene;
        feedListener = listener;
        AdSdkStatReporter.reportSdkEvent(this.scene, "request", "", "");
    }

    public AdListenerDispatcher(String scene, AdListener listener) {
        this.scene = scene;
        primaryListener = listener;
        AdSdkStatReporter.reportSdkEvent(this.scene, "request", "", "");
    }

    public AdListenerDispatcher(String scene, JumpAdListener listener) {
        this.scene = scene;
        videoListener = listener;
        AdSdkStatReporter.reportSdkEvent(this.scene, "request", "", "");
    }

    public AdListenerDispatcher(String scene, InterstitialAdListener l) {
        this.scene = scene;
        envListener = l;
        AdSdkStatReporter.reportSdkEvent(this.scene, "request", "", "");
    }

    @Override
    public void onAdLoaded(AdInfo adInfo, List<View> adViewList) {
        // A null adInfo is logged with an empty provider and id rather than throwing, and every
        // callback repeats this guard. Jump and interstitial ads load through their own callbacks
        // below, so only the primary and feed slots hear this one.
        AdSdkStatReporter.reportSdkEvent(scene, "request_yes", adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (primaryListener != null) {
            primaryListener.onAdLoaded(adInfo, adViewList);
        }
        if (feedListener != null) {
            feedListener.onAdLoaded(adInfo, adViewList);
        }
    }

    @Override
    public void onJumpAdLoaded(AdInfo adInfo, IJumpAdNative adNative) {
        AdSdkStatReporter.reportSdkEvent(scene, "request_yes", adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (videoListener != null) {
            videoListener.onJumpAdLoaded(adInfo, adNative);
        }
    }

    @Override
    public void onInterstitialLoaded(AdInfo adInfo, IInterstitialAdNative ad) {
        AdSdkStatReporter.reportSdkEvent(scene, "request_yes", adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (envListener != null) {
            envListener.onInterstitialLoaded(adInfo, ad);
        }
    }

    @Override
    public void onAdFailed(AdInfo adInfo, int argInt, String argStr) {
        // Failure is the one load outcome that all four slots hear, logged as "request_no". argInt
        // and argStr pass through unchanged.
        AdSdkStatReporter.reportSdkEvent(scene, "request_no", adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (primaryListener != null) {
            primaryListener.onAdFailed(adInfo, argInt, argStr);
        }
        if (feedListener != null) {
            feedListener.onAdFailed(adInfo, argInt, argStr);
        }
        if (videoListener != null) {
            videoListener.onAdFailed(adInfo, argInt, argStr);
        }
        if (envListener != null) {
            envListener.onAdFailed(adInfo, argInt, argStr);
        }
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        // Show, click and close reach all four slots, in the fixed order primary, feed, video,
        // interstitial.
        AdSdkStatReporter.reportSdkEvent(scene, "show", adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (primaryListener != null) {
            primaryListener.onAdShow(adInfo);
        }
        if (feedListener != null) {
            feedListener.onAdShow(adInfo);
        }
        if (videoListener != null) {
            videoListener.onAdShow(adInfo);
        }
        if (envListener != null) {
            envListener.onAdShow(adInfo);
        }
    }

    @Override
    public void onAdClick(AdInfo adInfo) {
        AdSdkStatReporter.reportSdkEvent(scene, "click", adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (primaryListener != null) {
            primaryListener.onAdClick(adInfo);
        }
        if (feedListener != null) {
            feedListener.onAdClick(adInfo);
        }
        if (videoListener != null) {
            videoListener.onAdClick(adInfo);
        }
        if (envListener != null) {
            envListener.onAdClick(adInfo);
        }
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        AdSdkStatReporter.reportSdkEvent(scene, "close", adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (primaryListener != null) {
            primaryListener.onAdClose(adInfo);
        }
        if (feedListener != null) {
            feedListener.onAdClose(adInfo);
        }
        if (videoListener != null) {
            videoListener.onAdClose(adInfo);
        }
        if (envListener != null) {
            envListener.onAdClose(adInfo);
        }
    }

    @Override
    public void onDetailShow(AdInfo adInfo) {
        // Detail, icon and dislike events go only to the primary and interstitial slots.
        AdSdkStatReporter.reportSdkEvent(scene, "detail_show", adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (primaryListener != null) {
            primaryListener.onDetailShow(adInfo);
        }
        if (envListener != null) {
            envListener.onDetailShow(adInfo);
        }
    }

    @Override
    public void onDetailClick(AdInfo adInfo) {
        AdSdkStatReporter.reportSdkEvent(scene, "detail_click", adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (primaryListener != null) {
            primaryListener.onDetailClick(adInfo);
        }
        if (envListener != null) {
            envListener.onDetailClick(adInfo);
        }
    }

    @Override
    public void onIconClick(AdInfo adInfo) {
        AdSdkStatReporter.reportSdkEvent(scene, "icon_click", adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (primaryListener != null) {
            primaryListener.onIconClick(adInfo);
        }
        if (envListener != null) {
            envListener.onIconClick(adInfo);
        }
    }

    @Override
    public void onDislikeClick(AdInfo adInfo) {
        AdSdkStatReporter.reportSdkEvent(scene, "dislike_click", adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (primaryListener != null) {
            primaryListener.onDislikeClick(adInfo);
        }
        if (envListener != null) {
            envListener.onDislikeClick(adInfo);
        }
    }

    @Override
    public void onAdSkip(AdInfo adInfo) {
        // Skip and time-over go only to the feed slot. A video skip has its own callback and logs
        // "video_skip" instead.
        AdSdkStatReporter.reportSdkEvent(scene, "skip", adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (feedListener != null) {
            feedListener.onAdSkip(adInfo);
        }
    }

    @Override
    public void onAdTimeOver(AdInfo adInfo) {
        AdSdkStatReporter.reportSdkEvent(scene, "time_over", adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (feedListener != null) {
            feedListener.onAdTimeOver(adInfo);
        }
    }

    @Override
    public void onVideoComplete(AdInfo adInfo) {
        AdSdkStatReporter.reportSdkEvent(scene, "video_complete", adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (videoListener != null) {
            videoListener.onVideoComplete(adInfo);
        }
    }

    @Override
    public void onSkippedVideo(AdInfo adInfo) {
        AdSdkStatReporter.reportSdkEvent(scene, "video_skip", adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (videoListener != null) {
            videoListener.onSkippedVideo(adInfo);
        }
    }

    @Override
    public void onAdReward(AdInfo adInfo, boolean finished) {
        // The action carries the flag, so finished true logs "reward_true" and false logs
        // "reward_false".
        AdSdkStatReporter.reportSdkEvent(scene, "reward_" + finished, adInfo == null ? "" : adInfo.adProvider, adInfo == null ? "" : adInfo.adId);
        if (videoListener != null) {
            videoListener.onAdReward(adInfo, finished);
        }
    }
}
