package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdRequestNative;

/**
 * State of a reward video ad: its load, show, click, reward, video end and close.
 */
public interface IJumpAdStateListener {

    void onError(IAdRequestNative adRequest, int code, String msg);

    void onRewardVideoAdLoad(IAdRequestNative adRequest);

    void onAdShow(IAdRequestNative adRequest);

    void onAdClose(IAdRequestNative adRequest);

    void onVideoComplete(IAdRequestNative adRequest);

    void onSkippedVideo(IAdRequestNative adRequest);

    void onAdClick(IAdRequestNative adRequest);

    void onReward(IAdRequestNative adRequest, boolean rewardVerify);
}
