package com.qihoo360.crazyidiom.ad;

import android.view.View;

import java.util.List;

/**
 * Callbacks for feed ads. There is no close event. loadFeedAd converts with type 1, so the service
 * receives the caller's scene.
 */
public interface FeedAdListener {
    void onAdClose(AdInfo info);

    /**
     * 广告加载完成
     */
    void onAdLoaded(AdInfo info, List<View> infoList);

    /**
     * 广告加载失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误消息
     */
    void onAdFailed(AdInfo info, int errorCode, String errorMsg);

    void onAdSkip(AdInfo info);

    /**
     * 广告展示
     */
    void onAdShow(AdInfo info);

    /**
     * 广告被点击
     *
     * @param info 广告位
     */
    void onAdClick(AdInfo info);


    void onAdTimeOver(AdInfo info);
}
