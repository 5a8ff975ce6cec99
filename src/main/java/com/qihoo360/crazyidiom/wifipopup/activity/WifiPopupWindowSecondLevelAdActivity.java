/*
 * Shows an interstitial ad on an otherwise plain screen and closes itself once the ad flow ends.
 * onCreate sets the layout and immediately calls loadAd, whose callback reports each ad event to
 * StatsReporter under the second-level tag. The callback shows the ad as soon as it loads, and
 * finishes the activity on a load error, an ad click or an ad close.
 */
package com.qihoo360.crazyidiom.wifipopup.activity;

import android.os.Bundle;

import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo.utils.Logger;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import crazy_idiom_10508.AdCallbackAdapter;
import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.elvotro.crazyidiom.R;
import drabetia.StatsReporter;

public class WifiPopupWindowSecondLevelAdActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_remind_second_level_ad);
        loadAd();
    }

    /**
     * The callback runs after onCreate returns, so every finishing path first checks isFinishing;
     * a second terminating event then does nothing once the activity is already finishing.
     */
    private void loadAd() {
        Logger.log( "popup_window", "[wifi提醒二级页面] 真正请求加载插屏广告...");
        AdManager.getInstance().loadInterstitialAd(WifiPopupWindowSecondLevelAdActivity.this, "weather_wifi_remind_second_level_ad", new AdCallbackAdapter() {
            @Override
            public void onInterstitialAdLoaded(AdInfo adInfo, IInterstitialAdNative interstitialAd) {
                super.onInterstitialAdLoaded(adInfo, interstitialAd);
                // A null adInfo skips only the stat, and the ad is still shown if the interstitial
                // object exists.
                if (adInfo != null) {
                    StatsReporter.onWifiSecondLevelAdEvent("request_yes", adInfo.adId, "");
                }
                // If the loaded interstitial is null, nothing is shown and nothing calls finish,
                // so the page stays open without an ad.
                if (interstitialAd != null) {
                    Logger.log( "popup_window", "[wifi提醒二级页面] 展示广告");
                    interstitialAd.show(WifiPopupWindowSecondLevelAdActivity.this, null);
                }
            }

            @Override
            public void onAdError(AdInfo adInfo, int errCode, String errMsg) {
                super.onAdError(adInfo, errCode, errMsg);
                Logger.log( "popup_window", "[wifi提醒二级页面] 加载广告有误，错误码：" + errCode + ",错误信息" + errMsg);
                if (adInfo != null) {
                    StatsReporter.onWifiSecondLevelAdEvent("request_no", adInfo.adId, "");
                }
                // Unlike the transit page, which stays open when its ad fails to load, this screen
                // finishes on error.
                if (!isFinishing()) {
                    finish();
                }
            }

            @Override
            public void onAdShow(AdInfo adInfo) {
                super.onAdShow(adInfo);
                if (adInfo != null) {
                    // Event names are the ad type plus the action suffix, so a type "x" reports
                    // "x_show", and a click or close reports "x_click" or "x_close".
                    StatsReporter.onWifiSecondLevelAdEvent(adInfo.adType + "_show", adInfo.adId, "");
                }
            }

            @Override
            public void onAdClick(AdInfo adInfo) {
                super.onAdClick(adInfo);
                if (adInfo != null) {
                    StatsReporter.onWifiSecondLevelAdEvent(adInfo.adType + "_click", adInfo.adId, "");
                }
                if (!isFinishing()) {
                    Logger.log( "popup_window", "[wifi提醒二级页面] 关闭该页面 点击广告引起");
                    finish();
                }
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                super.onAdClose(adInfo);
                if (adInfo != null) {
                    StatsReporter.onWifiSecondLevelAdEvent(adInfo.adType + "_close", adInfo.adId, "");
                }
                if (!isFinishing()) {
                    Logger.log( "popup_window", "[wifi提醒二级页面] 关闭中转页");
                    finish();
                }
            }
        });
    }
}
