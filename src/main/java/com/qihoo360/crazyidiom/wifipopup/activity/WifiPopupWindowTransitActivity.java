/*
 * Shows a WiFi reminder with the network name, a signal label and a speed value, plus a native ad,
 * and lets the user either dismiss it or move on to the interstitial screen. onCreate reads the
 * intent extras into fields and fills the text views from them. onResume reports a show event and
 * requests the ad each time the page comes to the foreground. When an ad view arrives it is added
 * to adContainer, and the stored last-show time and daily show counter are updated, so those
 * preferences count ads actually placed, not page opens.
 */
package com.qihoo360.crazyidiom.wifipopup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.Logger;

import crazy_idiom_10508.AdCallbackAdapter;
import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.elvotro.crazyidiom.R;
import drabetia.StatsReporter;

import java.util.List;

/**
 * Wifi提醒弹窗中间页
 **/
public class WifiPopupWindowTransitActivity extends BaseActivity2 {

    /**
     * Set by parseIntent before initViews reads them; missing extras leave the name null and
     * signal and speed at 0.
     */
    private String wifiName;
    private int wifiSignal;
    private int wifiSpeed;
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_remind_ad);
        Logger.log( "popup_window", "[wifi提醒弹窗页面] onCreate");

        parseIntent();

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsReporter.onEvent("WiFi_pop", "show");
        Logger.log( "popup_window", "[wifi提醒弹窗页面打点]-show");
        loadAd();
    }

    /**
     * Must run before initViews, which formats these fields into the text views.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        wifiName = intent.getStringExtra("wifi_name");
        wifiSignal = intent.getIntExtra("wifi_signal", 0);
        wifiSpeed = intent.getIntExtra("wifi_speed", 0);
        Logger.log( "popup_window", "[wifi提醒弹窗页面] WIFI名称" + wifiName);
        Logger.log( "popup_window", "[wifi提醒弹窗页面] WIFI信号强度" + wifiSignal);
        // Logs the same scaled value the screen shows: a raw speed of 80 logs 10.0.
        Logger.log( "popup_window", "[wifi提醒弹窗页面] WIFI速度" + wifiSpeed * 0.125);
    }

    private void initViews() {
        ImageView adCloseBtn = findViewById(R.id.wifi_remind_ad_close);
        adContainer = findViewById(R.id.wifi_remind_ad_container);

        TextView wifiNameText = findViewById(R.id.wifi_name);
        // An empty or missing name leaves the layout's default text in place.
        if (!TextUtils.isEmpty(wifiName)) {
            // Names starting with "<unknown" are replaced by a localized placeholder instead of
            // being shown raw.
            if (wifiName.startsWith("<unknown")) {
                wifiNameText.setText(R.string.unknown_wifi_name);
            } else {
                wifiNameText.setText(wifiName);
            }
        }

        TextView wifiSignalText = findViewById(R.id.wifi_signal);
        // Only readings strictly between -50 and 0 count as strong: -40 is strong, while -50, -70
        // and the default 0 for a missing extra all fall to general.
        if (wifiSignal < 0 && wifiSignal > -50) {
            wifiSignalText.setText(R.string.wifi_signal_strong);
        } else {
            wifiSignalText.setText(R.string.wifi_signal_general);
        }

        TextView wifiSpeedText = findViewById(R.id.wifi_speed);
        // Double arithmetic followed by string concatenation builds the text: 80 * 0.125 + ""
        // gives "10.0", and 3 gives "0.375".
        wifiSpeedText.setText(getString(R.string.wifi_speed_value, wifiSpeed * 0.125 + ""));

        adCloseBtn.setOnClickListener(this::onCloseClicked);

        ViewGroup adCloseContainerBtn = findViewById(R.id.wifi_remind_ad_close_container);
        // The area around the close button leads to the interstitial screen, while the button
        // itself only dismisses.
        adCloseContainerBtn.setOnClickListener(this::onSecondLevelClicked);
    }

    private void onCloseClicked(View view) {
        StatsReporter.onEvent("WiFi_pop", "click_off");
        Logger.log( "popup_window", "[wifi提醒弹窗页面打点]-click_off");
        finish();
    }

    private void onSecondLevelClicked(View view) {
        StatsReporter.onEvent("WiFi_pop", "click_second");
        Logger.log( "popup_window", "[wifi提醒弹窗页面打点]-click_second");

        // This page finishes right after starting the next screen, so going back does not return
        // to it.
        Intent intent = new Intent(WifiPopupWindowTransitActivity.this, WifiPopupWindowSecondLevelAdActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Called from onResume, so each return to the foreground sends a new request whose view goes
     * into the same container.
     */
    private void loadAd() {
        Logger.log( "popup_window", "[wifi提醒弹窗页面] 真正请求加载广告...");
        AdManager.getInstance().loadAd(WifiPopupWindowTransitActivity.this, "weather_wifi_remind_ad", new AdCallbackAdapter() {
            @Override
            public void onAdViewsLoaded(AdInfo adInfo, List<View> adViews) {

                if (adInfo != null) {
                    StatsReporter.onWifiPopupAdEvent("request_yes", adInfo.adId, "");
                }

                // Only the first view is used; a null or empty list leaves the container blank and
                // the stored counters unchanged.
                if (adViews != null && adViews.size() > 0) {
                    View adView = adViews.get(0);
                    adContainer.addView(adView);
                    PrefsUtils.put("KEY_WIFI_POPUP_LATEST_SHOW_TIME", System.currentTimeMillis());
                    // Read-then-write increment, so a stored 2 becomes 3; nothing in this class
                    // resets the counter.
                    int showedTimes = (int) PrefsUtils.get("KEY_WIFI_POPUP_SHOWED_TIMES_IN_ONE_DAY", 0);
                    PrefsUtils.put("KEY_WIFI_POPUP_SHOWED_TIMES_IN_ONE_DAY", showedTimes + 1);
                    Logger.log( "popup_window", "[wifi提醒弹窗页面] 广告已展示");
                }
            }

            @Override
            public void onAdError(AdInfo adInfo, int errCode, String errMsg) {
                Logger.log( "popup_window", "[wifi提醒弹窗页面] 广告加载错误码:" + errCode + "错误信息：" + errMsg);

                if (adInfo != null) {
                    StatsReporter.onWifiPopupAdEvent("request_no", adInfo.adId, "");
                }
                // 广告加载失败时 不关闭页面
            }

            @Override
            public void onAdShow(AdInfo adInfo) {
                if (adInfo != null) {
                    StatsReporter.onWifiPopupAdEvent(adInfo.adType + "_show", adInfo.adId, "");
                }
            }

            @Override
            public void onAdClick(AdInfo adInfo) {
                if (adInfo != null) {
                    StatsReporter.onWifiPopupAdEvent(adInfo.adType + "_click", adInfo.adId, "");
                }
                // A click ends the popup; the isFinishing guard keeps a later terminating event
                // from calling finish again.
                if (!isFinishing()) {
                    finish();
                }
            }

            @Override
            public void onAdDislikeClick(AdInfo adInfo) {
                if (adInfo != null) {
                    StatsReporter.onWifiPopupAdEvent(adInfo.adType + "_dislike_click", adInfo.adId, "");
                }
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                // Closing the ad only empties the container; the popup stays open until the user
                // dismisses it or moves on.
                adContainer.removeAllViews();
                Logger.log( "popup_window", "[wifi提醒弹窗页面] 广告关闭");
                if (adInfo != null) {
                    StatsReporter.onWifiPopupAdEvent(adInfo.adType + "_close", adInfo.adId, "");
                }
            }

            @Override
            public void onAdDetailShow(AdInfo adInfo) {
                if (adInfo != null) {
                    StatsReporter.onWifiPopupAdEvent(adInfo.adType + "_detail_show", adInfo.adId, "");
                }
            }

            @Override
            public void onAdDetailClick(AdInfo adInfo) {
                if (adInfo != null) {
                    StatsReporter.onWifiPopupAdEvent(adInfo.adType + "_detail_click", adInfo.adId, "");
                }
            }

            @Override
            public void onAdIconClick(AdInfo adInfo) {
                if (adInfo != null) {
                    StatsReporter.onWifiPopupAdEvent(adInfo.adType + "_icon_click", adInfo.adId, "");
                }
            }
        });
    }
}
