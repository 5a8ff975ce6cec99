/*
 * Hosts the game fragment on the home screen and orders the popups shown around it. onCreate
 * installs the fragment, binds AdPreloader, and reads the launch intent, which may open a cash
 * red-packet dialog or jump to the next game level. It then shows the WiFi popup and queues a
 * new-user gift, plus an optional interstitial, in a PopupChain. mIsJustCreated and
 * mIsNeedShowInterstitialAd together gate onStart, so coming back to the foreground shows an
 * interstitial only when the chain is idle. Services are looked up by ARouter path, and a null
 * lookup is skipped.
 */
package com.qihoo360.crazyidiom.homepage;

import com.elvotro.crazyidiom.R;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;
import com.qihoo360.crazyidiom.common.interfaces.IWifiPopupWindowService;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;

import drabetia.AdPreloader;
import drabetia.CashRedBagInfo;
import drabetia.GameProgressStore;
import drabetia.InterstitialAdTask;
import drabetia.NewUserGiftTask;
import drabetia.PopupChain;
import drabetia.RedPacketDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.GameLevelUtils;
import drabetia.TaskExecutorImpl;

public class HomeActivity extends BaseActivity2 {
    private GameContainerFragment gameFragment;
    /**
     * True from onCreate until the first onStop. This keeps the first onStart from running its own
     * interstitial, since setupPopups may already have queued one.
     */
    private boolean mIsJustCreated = false;
    /**
     * Overwritten from the intent extra each time handleIntent runs, defaulting to true, and reset
     * to true on every onStop. So an intent can suppress only the ad that would follow its own
     * arrival.
     */
    private boolean mIsNeedShowInterstitialAd = true;
    private PopupChain popupChain;
    /**
     * Created lazily in onStart with false and then reused. It is a separate object from the
     * InterstitialAdTask built with true for the popup chain.
     */
    private InterstitialAdTask interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_for_frag);

        gameFragment = new GameContainerFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_layout, gameFragment)
                .commitAllowingStateLoss();

        // Paired with AdPreloader.unbindActivity() in onDestroy.
        AdPreloader.bindActivity(this);
        mIsJustCreated = true;
        handleIntent(getIntent());

        // 显示 WiFi 弹窗
        showWifiPopup();

        // Runs after handleIntent, so the intent's IS_NEED_SHOW_INTERSTITIAL_AD value has already
        // decided whether the chain gets an interstitial. popupChain is also set here, before
        // onStart reads it.
        setupPopups();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Trace: first onStart after onCreate has mIsJustCreated true, so nothing runs. After
        // onStop then onStart, mIsJustCreated is false and the flag is true. If the chain is idle,
        // the interstitial executes.
        if (mIsNeedShowInterstitialAd && !mIsJustCreated &&
                popupChain.isIdle()) {
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAdTask(this, false);
            }
            interstitialAd.execute();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsJustCreated = false;
        mIsNeedShowInterstitialAd = true;
    }

    private void setupPopups() {
        popupChain = new TaskExecutorImpl();
        popupChain.submit(new NewUserGiftTask(this));
        if (mIsNeedShowInterstitialAd) {
            popupChain.submit(new InterstitialAdTask(this, true));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean activityFinish = intent.getBooleanExtra("activityFinish", false);
        if(activityFinish) {//finish当前Activity
            finish();
        }else {
            handleIntent(intent);
        }
        // setIntent runs in both branches, so getIntent() returns the newest intent even when
        // finishing. The fragment is also handed the intent in both cases.
        setIntent(intent);

        if (gameFragment != null) {
            gameFragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdPreloader.unbindActivity();
        // 释放 Music Player 播放资源
        IMusicPlayerService musicPlayerService = (IMusicPlayerService) ARouter.getInstance().build("/music_player/MusicPlayerService")
                .navigation();
        if (musicPlayerService != null) {
            musicPlayerService.stopMusic(this);
        }
    }

    /**
     * Public, and called from onCreate and onNewIntent. Each call replaces
     * mIsNeedShowInterstitialAd with the new intent's extra.
     */
    public void handleIntent(Intent intent) {
        Logger.d("HomeActivity", "准备打开红包金额弹窗");
        mIsNeedShowInterstitialAd = intent.getBooleanExtra("IS_NEED_SHOW_INTERSTITIAL_AD", true);
        checkCommonRedAmountDialog(intent);

        if (intent.getBooleanExtra("key_launch_game_from_external_popup_window", false)) {
            int level = GameProgressStore.getPassedLevel();
            // Opens the step after the last passed level. For example, a passed level of 5 gives
            // chooseStep(6).
            GameProgressStore.openGameActivity(GameProgressStore.chooseStep(level + 1), this, null);
        }
    }

    private void checkCommonRedAmountDialog(Intent intent) {
        if (intent != null) {
            Logger.d("HomeActivity", "是否需要打开红包金额弹窗 = " + intent.getBooleanExtra("IS_NEED_SHOW_COMMON_RED_AMOUNT_DIALOG", false));
            if (intent.getBooleanExtra("IS_NEED_SHOW_COMMON_RED_AMOUNT_DIALOG", false)) {
                showCashRedPacketDialog();
            }
        }
    }

    private void showCashRedPacketDialog() {
        ICashService cashService = (ICashService) ARouter.getInstance().build("/cash/ICashService")
                .navigation();
        if (cashService != null) {
            // If the ICashService lookup returns null, no fetch is made and no dialog appears.
            cashService.fetchCashTaskList((code, e, data) -> {
                onCashResult(code, e, data);
            });
        }
    }

    private void onCashResult(int code, Exception e, CashRedBagInfo data) {
        // A nonzero code or null data drops the result silently. Otherwise the dialog is posted to
        // the UI thread, because Android views must be created and shown there.
        if (code != 0 || data == null) {
            return;
        }
        ThreadUtils2.runOnUiThread(() -> {
            showRedPacketDialog(data);
        });
    }

    private void showRedPacketDialog(CashRedBagInfo data) {
        // The pref value defaults to 0 when the key is unset and is cast to int before use as the
        // task id.
        int taskId = (int) PrefsUtils.get(GameLevelUtils.getTaskIdKey(84), 0);
        RedPacketDialog dialog = new RedPacketDialog(
                this, 0, data, -1, taskId, false
        );
        dialog.show();
    }

    private void showWifiPopup() {
        // 显示 WiFi 弹窗
        final IWifiPopupWindowService wifiPopupService = (IWifiPopupWindowService) ARouter.getInstance()
                .build("/wifi_popup/WifiPopupWindowServiceImpl").navigation();
        if (wifiPopupService != null) {
            wifiPopupService.showWifiPopup();
        }
    }

}
