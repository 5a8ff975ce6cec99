package com.qihoo360.crazyidiom.ad;

import android.view.View;

import com.qihoo360.crazyidiom.ad.impl.AdSdkStatReporter;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

import java.util.List;

/**
 * Puts up to four listeners behind one SDK callback object. Each event is reported to
 * AdSdkStatReporter under this scene before it is forwarded. Each typed constructor sets exactly
 * one listener, and null listeners are skipped.
 */
public class AdListenerDispatcher implements InterstitialAdListener, AdListener, JumpAdListener, FeedAdListener {
    public String scene;

    public AdListener primaryListener;

    public FeedAdListener feedListener;

    public JumpAdListener videoListener;

    public InterstitialAdListener envListener;

    @Override
    public String toString() {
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
        primaryListener = null;
        feedListener = null;
        videoListener = null;
        envListener = null;
    }

    /**
     * Leaves scene null, so reportSdkEvent drops every event from this instance. No "request" is
     * logged either.
     */
    public AdListenerDispatcher() {
    }

    public AdListenerDispatcher(String scene, FeedAdListener listener) {
        this.scene = scene;
        feedListener = listener;
        // Building a dispatcher logs a "request" at once, even if no load follows.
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
        // A null adInfo is logged with an empty source and id instead of throwing. Every callback
        // below uses the same guard.
        AdSdkStatReporter.reportSdkEvent(scene, "request_yes", adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
        // Only the primary and feed listeners get loaded views. The video and interstitial
        // listeners have their own loaded callbacks below.
        if (primaryListener != null) {
            primaryListener.onAdLoaded(adInfo, adViewList);
        }
        if (feedListener != null) {
            feedListener.onAdLoaded(adInfo, adViewList);
        }
    }

    @Override
    public void onJumpAdLoaded(AdInfo adInfo, IJumpAdNative adNative) {
        AdSdkStatReporter.reportSdkEvent(scene, "request_yes", adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
        if (videoListener != null) {
            videoListener.onJumpAdLoaded(adInfo, adNative);
        }
    }

    @Override
    public void onInterstitialLoaded(AdInfo adInfo, IInterstitialAdNative ad) {
        AdSdkStatReporter.reportSdkEvent(scene, "request_yes", adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
        if (envListener != null) {
            envListener.onInterstitialLoaded(adInfo, ad);
        }
    }

    @Override
    public void onAdFailed(AdInfo adInfo, int argInt, String argStr) {
        // A failure goes to every non-null listener, whichever constructor was used.
        AdSdkStatReporter.reportSdkEvent(scene, "request_no", adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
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
        AdSdkStatReporter.reportSdkEvent(scene, "show", adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
        // Show, click and request go to all four listeners.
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
        AdSdkStatReporter.reportSdkEvent(scene, "click", adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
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
    public void onAdRequest(AdInfo adInfo) {
        AdSdkStatReporter.reportSdkEvent(scene, "close", adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
        if (primaryListener != null) {
            primaryListener.onAdRequest(adInfo);
        }
        if (feedListener != null) {
            feedListener.onAdRequest(adInfo);
        }
        if (videoListener != null) {
            videoListener.onAdRequest(adInfo);
        }
        if (envListener != null) {
            envListener.onAdRequest(adInfo);
        }
    }

    @Override
    public void onAdSkipped(AdInfo adInfo) {
        // This callback and the next three reach only the primary and interstitial listeners. Feed
        // and video listeners are not told.
        AdSdkStatReporter.reportSdkEvent(scene, "detail_show", adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
        if (primaryListener != null) {
            primaryListener.onAdSkipped(adInfo);
        }
        if (envListener != null) {
            envListener.onAdSkipped(adInfo);
        }
    }

    @Override
    public void onAdComplete(AdInfo adInfo) {
        AdSdkStatReporter.reportSdkEvent(scene, "detail_click", adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
        if (primaryListener != null) {
            primaryListener.onAdComplete(adInfo);
        }
        if (envListener != null) {
            envListener.onAdComplete(adInfo);
        }
    }

    @Override
    public void onAdReward3(AdInfo adInfo) {
        AdSdkStatReporter.reportSdkEvent(scene, "icon_click", adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
        if (primaryListener != null) {
            primaryListener.onAdReward3(adInfo);
        }
        if (envListener != null) {
            envListener.onAdReward3(adInfo);
        }
    }

    @Override
    public void onAdClosed2(AdInfo adInfo) {
        AdSdkStatReporter.reportSdkEvent(scene, "dislike_click", adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
        if (primaryListener != null) {
            primaryListener.onAdClosed2(adInfo);
        }
        if (envListener != null) {
            envListener.onAdClosed2(adInfo);
        }
    }

    @Override
    public void onAdShow2(AdInfo adInfo) {
        // This callback and onAdReward reach only the feed listener.
        AdSdkStatReporter.reportSdkEvent(scene, "skip", adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
        if (feedListener != null) {
            feedListener.onAdShow2(adInfo);
        }
    }

    @Override
    public void onAdReward(AdInfo adInfo) {
        AdSdkStatReporter.reportSdkEvent(scene, "time_over", adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
        if (feedListener != null) {
            feedListener.onAdReward(adInfo);
        }
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        // This callback, onAdReward2 and onVideoCompleted reach only the video listener.
        AdSdkStatReporter.reportSdkEvent(scene, "video_complete", adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
        if (videoListener != null) {
            videoListener.onAdClosed(adInfo);
        }
    }

    @Override
    public void onAdReward2(AdInfo adInfo) {
        AdSdkStatReporter.reportSdkEvent(scene, "video_skip", adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
        if (videoListener != null) {
            videoListener.onAdReward2(adInfo);
        }
    }

    @Override
    public void onVideoCompleted(AdInfo adInfo, boolean finished) {
        // The flag becomes part of the action, giving "reward_true" or "reward_false".
        AdSdkStatReporter.reportSdkEvent(scene, "reward_" + finished, adInfo == null ? "" : adInfo.mSource, adInfo == null ? "" : adInfo.mId);
        if (videoListener != null) {
            videoListener.onVideoCompleted(adInfo, finished);
        }
    }
}
