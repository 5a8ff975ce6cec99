/*
 * Callbacks for one ad request, covering load failure or success, show, click, close, and dislike,
 * detail and icon events. InterstitialAdListener adds a callback that delivers the loaded
 * interstitial object.
 */
package com.qihoo360.crazyidiom.ad;

import android.view.View;

import java.util.List;

public interface AdListener {

    void onAdClose(AdInfo info);

    /**
     * 广告加载失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误消息
     */
    void onAdFailed(AdInfo info, int errorCode, String errorMsg);

    /**
     * 广告加载完成
     */
    void onAdLoaded(AdInfo info, List<View> infoList);

    /**
     * 广告展示
     */
    void onAdShow(AdInfo info);

    /**
     * 广告被点击
     */
    void onAdClick(AdInfo info);

    void onDislikeClick(AdInfo info);

    void onDetailShow(AdInfo info);

    void onDetailClick(AdInfo info);

    void onIconClick(AdInfo info);
}
