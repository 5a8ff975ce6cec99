/*
 * Runs the launch screen. It looks up the idiom barrier service through ARouter and waits until
 * that service's data is loaded. It then requests a feed ad into the ad container, while a
 * 4-second handler message waits as a fallback. The screen is left through goToHome, which is
 * reached from the timeout, a load failure, or the ad failing, being skipped or being closed. A
 * loaded ad cancels the timeout, so the user then leaves by skipping or closing it. Permission
 * results and request code 120 run the load again, and onDestroy sets a flag and clears pending
 * messages so late callbacks do nothing.
 */
package com.qihoo360.crazyidiom.splash.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qihoo.utils.Logger;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import drabetia.AdEventListener;
import drabetia.NavCallbacks;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity2 {

    /**
     * Runs on the main looper, and message 1 is the splash timeout that sends the user home when
     * it fires. It is queued with a 4000 ms delay once data is ready, and removed on ad load, ad
     * failure or destroy.
     */
    private final Handler handler =
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    goToHome();
                }
            }
        };
    private FrameLayout adContainer;
    private ImageView logoView;
    private final List<String> permissionList = new ArrayList<>();
    String[] permissions = new String[] {
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Read from the launching intent's "background" extra; when true, goToHome only finishes this
     * activity and does not open the home page.
     */
    private boolean fromBackground;
    /**
     * Set in onDestroy so the asynchronous load callback returns early instead of showing a toast
     * or navigating away from a destroyed activity.
     */
    private boolean destroyed;
    private IIdiomBarrierService<Integer> barrierService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StatsReporter.logSplashEvent("show", "splash");
        StatsReporter.logKeyBehaviorEvent("icon_start", "user_action1", "return");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the layout extend under the status bar; the flag needs API 19 or later, hence
            // the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        initViews();
        loadData();
        fromBackground = getIntent().getBooleanExtra("background", false);
    }

    private void initViews() {
        adContainer = findViewById(R.id.ad_container);
        logoView = findViewById(R.id.logo);
    }

    private void loadData() {
        loadBarrierService();
    }

    private void loadBarrierService() {
        // Looks the service up by route path; if the lookup returns null, neither the timeout nor
        // the ad is started.
        barrierService = (IIdiomBarrierService<Integer>) ARouter.getInstance().build("/idiom_solitaire/IdiomBarrierService").navigation();
        if (barrierService != null) {
            if (barrierService.isLoaded()) {
                // The timeout is queued before the ad request, so a slow or silent ad network
                // still leads home after 4 seconds.
                handler.sendEmptyMessageDelayed(1, 4000);
                showSplashAd();
            } else {
                barrierService.load(new ResultCallback<Integer>() {
                    @Override
                    public void onResult(int code, Exception e, Integer integer) {
                        if (destroyed) {
                            return;
                        }
                        // A negative code shows the low-memory toast only when an exception comes
                        // with it. Either way the splash leaves.
                        if (code < 0) {
                            if (e != null) {
                                //加载失败
                                ToastUtils.show(SplashActivity.this, "手机内存不足，请释放内存后重试");
                            }
                            goToHome();
                        } else {
                            // Only a value of 100 or more starts the timeout and the ad; a
                            // non-negative code with a smaller value, such as 40, does nothing
                            // here.
                            if (integer >= 100) {
                                Logger.d("CrazyIdiom", "onResult: 成语接龙关卡数据解析完成");
                                handler.sendEmptyMessageDelayed(1, 4000);
                                showSplashAd();
                            }
                        }
                    }
                });
            }
        }
    }

    private void goToHome() {
        if (!fromBackground) {
            // Opens the home page and passes finish as the navigation callback's runnable, so this
            // activity is closed through that callback and not directly here.
            ARouter.getInstance().build("/home_page/HomeActivity").navigation(this, new NavCallbacks.RunnableNavCallback(this::finish));
        } else {
            finish();
        }
    }

    private void showSplashAd() {
        AdManager.getInstance().loadFeedAd(this, "idiom_splash", adContainer, new AdEventListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo, List<View> resultView) {
                super.onAdLoaded(adInfo, resultView);
                Logger.d("CrazyIdiom", "onAdLoaded: " + adInfo.toString());
                // A loaded ad takes over the screen, so the timeout is cancelled and leaving then
                // depends on skip or close.
                handler.removeMessages(1);
            }

            @Override
            public void onAdFailed(AdInfo adInfo, int i, String s) {
                super.onAdFailed(adInfo, i, s);
                Logger.d("CrazyIdiom", "onError: " + adInfo.toString() + ",code = " + i + ",message = " + s);
                // Navigates first, then drops the pending timeout so it cannot trigger a second
                // navigation.
                goToHome();
                handler.removeMessages(1);
            }
            @Override
            public void onAdShow(AdInfo adInfo) {
                super.onAdShow(adInfo);
                Logger.d("CrazyIdiom", "onAdShow: "+ adInfo.toString());
                StatsReporter.logSplashEvent("show", "ad");
            }

            @Override
            public void onAdClick(AdInfo adInfo) {
                super.onAdClick(adInfo);
                Logger.d("CrazyIdiom", "onAdClicked: "+ adInfo.toString());
                StatsReporter.logSplashEvent("click", "ad");
            }

            @Override
            public void onAdSkip(AdInfo adInfo) {
                super.onAdSkip(adInfo);
                Logger.d("CrazyIdiom", "onAdSkip: "+ adInfo.toString());
                StatsReporter.logSplashEvent("click", "skip");
                goToHome();
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                super.onAdClose(adInfo);
                Logger.d("CrazyIdiom", "onAdClose: "+ adInfo.toString());
                goToHome();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Logs each result. The first denied entry reports "denied" and stops the loop, while
        // "granted" is reported only when the last index is reached with no denial. For example,
        // results [0, 0] report granted at i = 1, and [0, -1] report denied at i = 1; an empty
        // array reports neither.
        for (int i = 0; i < grantResults.length; i++) {
            int result = grantResults[i];
            Logger.d("CrazyIdiom", "onRequestPermissionsResult: i = " + i + ", result = " + result);
            if (result != PackageManager.PERMISSION_GRANTED) {
                Logger.d("CrazyIdiom", "onRequestPermissionsResult: 申请权限拒绝");
                StatsReporter.logSplashEvent("return", "denied");
                break;
            }

            if (i == grantResults.length - 1) {
                Logger.d("CrazyIdiom", "onRequestPermissionsResult: 申请权限通过");
                // 权限申请通过后上报
                StatsReporter.logSplashEvent("return", "granted");
            }
        }
        // Data loads whether the permissions were granted or denied.
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 120) {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // A null token removes every pending message, including the timeout, so it cannot navigate
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        if (adContainer != null) {
            // Detaches any ad views from the container before the activity goes away.
            adContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
