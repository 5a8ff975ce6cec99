/*
 * Runs the cleaning screen that follows the popup. It reads size, type flag and trash list from
 * the intent, asks the clean SDK to clear that trash, counts the displayed size down, and loads an
 * ad into a banner container. The countdown is a loop between updateCountdown and RefreshHandler:
 * each step shrinks remainSize and, until it reaches zero, posts a delayed message that calls
 * updateCountdown again. The handler must exist before the first updateCountdown, and it is
 * cleared in onDestroy. Ad callbacks report stats tagged by mode and add or remove the banner
 * view.
 */
package com.qihoo360.crazyidiom.ad_install_uninstall_popup.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.cleandroid.sdk.i.appclear.IClearApp;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo.utils.ActivityUtils;
import com.qihoo.utils.AdUtils;
import com.qihoo.utils.DeviceUtils;

import crazy_idiom_10508.AdCallbackAdapter;
import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.elvotro.crazyidiom.R;
import drabetia.StatsReporter;

import java.util.List;

public class RefreshInstallAndUninstallActivity extends BaseActivity2 {


    private Context context;

    /**
     * Bytes to count down from, taken from "clearSize". A value of 0 or less skips the countdown,
     * and the size views keep their layout text.
     */
    private long clearSize;
    private TextView apkSizeView;
    private TextView cleanView;


    private RefreshHandler handler;
    private long startSize;//起始大小
    private long totalSize;//总共大小
    private long remainSize;//剩余大小
    private boolean isInstall;
    private List<TrashInfo> trashList;

    /**
     * Set to 0 for install and 1 for uninstall in setupViews; it picks the stats tag used in the
     * ad callbacks.
     */
    private int mode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;


        super.onCreate(savedInstanceState);
        //屏蔽进出动画
        getWindow().setWindowAnimations(0);
        setContentView(R.layout.activity_refresh_install);
        applyImmersiveTag(this);

        Intent intent = getIntent();
        clearSize = intent.getLongExtra("clearSize",0);
        isInstall = intent.getBooleanExtra("type",false);
        // May be null, because the popup adds this extra only when it had a list.
        trashList = intent.getParcelableArrayListExtra("list");

        setupViews();

    }


    public void applyImmersiveTag(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                View view = activity.getWindow().getDecorView().findViewWithTag("IMMERSE_TAG");
                if (view != null) {
                    view.setPadding(0, DeviceUtils.getStatusBarHeight(activity), 0, 0);
                }
            }
        } catch (Exception e) {
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown messages so handleMessage cannot update views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    private void setupViews() {
        final ViewGroup container = findViewById(R.id.banner_container);
        apkSizeView =  findViewById(R.id.apk_size_tv);
        cleanView =  findViewById(R.id.clean_tv);

        LinearLayout dismiss =  findViewById(R.id.click_dismiss_ll);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        if(isInstall) {
            mode = 0;
            StatsReporter.onEvent(context, "deep_show","install_clean",null);
            StatsReporter.onCountEvent(this, "tc_install_clean");
        }else {
            mode = 1;
            StatsReporter.onEvent(context, "deep_show","cancel_clean",null);
            StatsReporter.onCountEvent(this, "tc_cancel_clean");
        }
        // With ads disabled the banner starts hidden. A later onAdLoaded can still make it
        // visible.
        if(!ActivityUtils.isAdEnabled(this)){
            container.setVisibility(View.GONE);
        }


        // Must be created before updateCountdown below, which posts to it.
        handler = new RefreshHandler();



        // The SDK clear call depends on the type: APK trash after an install, leftover app trash
        // after an uninstall. It is skipped for a null or empty list. The countdown below depends
        // only on clearSize, not on the clear call's progress.
        IClearApp mClearApp = ClearSDKUtils.getClearAppImpl(context);
        if(isInstall) {
            if (trashList != null && trashList.size() > 0) {
                mClearApp.clearApkTrash(trashList);
            }
        }else{
            if(trashList!=null && trashList.size() > 0){
                mClearApp.clearUninstalledAppTrash(trashList);
            }
        }


        // All three sizes start equal. startSize fixes the step so every step removes the same
        // amount, and totalSize is what the finished screen shows.
        if(clearSize>0){
            totalSize = clearSize;
            startSize = clearSize;
            remainSize = startSize;
            updateCountdown();
        }

        // The ad placement follows the type flag.
        String placementId = isInstall?"install_pop":"uninstall_popup";
        AdManager.getInstance().loadAd(this, placementId, new AdCallbackAdapter() {
            @Override
            public void onAdLoaded(AdInfo adInfo, List<View> list) {
                if(isInstall) {
                    StatsReporter.onEvent(RefreshInstallAndUninstallActivity.this.context, "request_yes","install_clean",adInfo.adId);
                }else{
                    StatsReporter.onEvent(RefreshInstallAndUninstallActivity.this.context, "request_yes","cancel_clean",adInfo.adId);
                }

                // Only the first returned view goes into the banner; no views hides it.
                if (list != null && list.size() > 0) {
                    container.setVisibility(View.VISIBLE);
                    container.addView(list.get(0));
                } else {
                    container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdFailed(AdInfo adInfo, int errorCode, String errorMsg) {
                // The banner is hidden only when adInfo is non-null, since the stats call needs
                // its adId.
                if (adInfo != null) {
                    if(isInstall) {
                        StatsReporter.onEvent(RefreshInstallAndUninstallActivity.this.context, "request_no","install_clean",adInfo.adId);
                    }else{
                        StatsReporter.onEvent(RefreshInstallAndUninstallActivity.this.context, "request_no","cancel_clean",adInfo.adId);
                    }
                    container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdShown(AdInfo adInfo) {
                if (mode == 0) {
                    StatsReporter.onEvent(RefreshInstallAndUninstallActivity.this.context, AdUtils.getTypeName(adInfo.adType) + "_pv", "install_clean", adInfo.adId);
                } else if (mode == 1) {
                    StatsReporter.onEvent(RefreshInstallAndUninstallActivity.this.context, AdUtils.getTypeName(adInfo.adType) + "_pv", "cancel_clean", adInfo.adId);
                } else if (mode == 2) {
                    StatsReporter.onEvent(RefreshInstallAndUninstallActivity.this.context, AdUtils.getTypeName(adInfo.adType) + "_pv", "jiasu", adInfo.adId);
                }
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                if (mode == 0) {
                    StatsReporter.onEvent(RefreshInstallAndUninstallActivity.this.context, AdUtils.getTypeName(adInfo.adType) + "_click", "install_clean", adInfo.adId);
                } else if (mode == 1) {
                    StatsReporter.onEvent(RefreshInstallAndUninstallActivity.this.context, AdUtils.getTypeName(adInfo.adType) + "_click", "cancel_clean", adInfo.adId);
                } else if (mode == 2) {
                    StatsReporter.onEvent(RefreshInstallAndUninstallActivity.this.context, AdUtils.getTypeName(adInfo.adType) + "_click", "jiasu", adInfo.adId);
                }
                // Clicking the ad also closes this screen.
                finish();
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                if (mode == 0) {
                    StatsReporter.onEvent(RefreshInstallAndUninstallActivity.this.context, AdUtils.getTypeName(adInfo.adType) + "_close", "install_clean", adInfo.adId);
                } else if (mode == 1) {
                    StatsReporter.onEvent(RefreshInstallAndUninstallActivity.this.context, AdUtils.getTypeName(adInfo.adType) + "_close", "cancel_clean", adInfo.adId);
                } else if (mode == 2) {
                    StatsReporter.onEvent(RefreshInstallAndUninstallActivity.this.context, AdUtils.getTypeName(adInfo.adType) + "_close", "jiasu", adInfo.adId);
                }

                // Removes the banner's first child. If it is already empty, the exception is
                // caught and printed so closing the ad cannot crash the screen.
                try {
                    container.removeViewAt(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdVideoStart(AdInfo adInfo) {
            }

            @Override
            public void onAdVideoComplete(AdInfo adInfo) {
            }

            @Override
            public void onAdDownloadStart(AdInfo adInfo) {
            }

            @Override
            public void onAdDownloadFinish(AdInfo adInfo) {
            }

        });
    }



    /**
     * Made with the no-arg Handler constructor during onCreate, so it runs on the main thread's
     * Looper and may touch views. Only what==1, as posted by updateCountdown, advances the
     * countdown.
     */
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1) {
                updateCountdown();
            }
        }
    }

    /**
     * Each call removes a twentieth of startSize. With 1000 bytes, the first call shows 950, and
     * the twentieth reaches 0 and shows the full 1000 with "清理完毕" (cleanup complete), after 19
     * posts of 50 ms, about 0.95 s.
     */
    private void updateCountdown() {
        remainSize = remainSize - startSize/20;
        if(remainSize<=0){
            remainSize = 0;
            String totalSizeStr = FormatUtils.formatTrashSize(totalSize);
            apkSizeView.setText(totalSizeStr);
            cleanView.setText("清理完毕");
        }else{
            // The next step is posted before the text is set, so the 50 ms steps continue until
            // remainSize drops to 0 or below.
            handler.sendEmptyMessageDelayed(1,50);
            String[] formatSizeSource = FormatUtils.getFormatSizeSource(remainSize);
            apkSizeView.setText(new StringBuilder(formatSizeSource[0]).append(formatSizeSource[1]));
        }
    }
}
