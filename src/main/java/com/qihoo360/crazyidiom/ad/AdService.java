/*
 * Contract AdManager uses to initialise the ad plugin and to load each kind of ad, one method per
 * kind. Each load reports back through the listener passed to it.
 */
package com.qihoo360.crazyidiom.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public interface AdService {
    /**
     * 插屏广告
     */
    void loadInterstitialAd(Activity activity, String scene, InterstitialAdListener listener);

    /**
     * 视频广告、激励广告
     */
    void loadVideoAd(Activity activity, String scene, JumpAdListener listener);

    /**
     * 推内容流广告
     */
    void loadFeedAd(Context context, String scene, ViewGroup container, FeedAdListener listener);

    /**
     * 开屏类广告等
     */
    void loadAd(Context context, String scene, AdListener listener);

    /**
     * 初始化插件
     */
    void init(Context context, boolean isDebug);
}
