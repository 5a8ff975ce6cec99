package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import stubs.ads.StandInAd;

/**
 * Stand-in for the ByteDance CSJ ad SDK's TTRewardVideoAd: the "video" is a full-screen
 * placeholder. Showing it reports onAdShow; closing it reports the video complete, the reward
 * (verified, with the slot's reward name and amount) and the close.
 */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        StandInAd.showFullScreen(activity, StandInAd.placeholder(activity, "Reward video " + slot.getCodeId()),
                () -> {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                },
                () -> {
                    if (listener != null) {
                        listener.onVideoComplete();
                        listener.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName());
                        listener.onAdClose();
                    }
                });
    }
}
