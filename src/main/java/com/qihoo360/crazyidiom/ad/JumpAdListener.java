package com.qihoo360.crazyidiom.ad;

import com.sdk.ad.base.interfaces.IJumpAdNative;

/**
 * Callbacks for video and reward ads. This is not a subtype of AdListener, so preloadInternal
 * casts the cache listener to it for type 2.
 */
public interface JumpAdListener {
    void onAdClose(AdInfo info);

    /**
     * 广告加载失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误消息
     */
    void onAdFailed(AdInfo info, int errorCode, String errorMsg);

    /**
     * 视频广告加载完成
     */
    void onJumpAdLoaded(AdInfo info, IJumpAdNative adNative);

    void onAdReward(AdInfo info, boolean isClose);

    /**
     * 广告展示
     *
     * @param info 广告位
     */
    void onAdShow(AdInfo info);

    /**
     * 广告被点击
     *
     * @param info 广告位
     */
    void onAdClick(AdInfo info);


    void onVideoComplete(AdInfo info);

    void onSkippedVideo(AdInfo info);
}
