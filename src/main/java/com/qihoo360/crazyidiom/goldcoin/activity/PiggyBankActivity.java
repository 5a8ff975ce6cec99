/*
 * Shows a dimmed piggy-bank screen with the stored coin count and a claim button. On creation it
 * binds views and listeners, then asks GoldCoinManager for account info. The success callback
 * fills the count text, records whether coins are claimable and swaps the button image. Tapping
 * the button claims coins through GoldCoinManager, shows a reward dialog on success and fetches
 * account info again. Taps on the background feed a counter that opens a debug page after a quick
 * series.
 */
package com.qihoo360.crazyidiom.goldcoin.activity;

import com.elvotro.crazyidiom.R;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.crazyidiom.common.interfaces.ActionCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.Logger;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import drabetia.StatsReporter;
import crazy_idiom_10508.CoinRewardDialog;
import drabetia.GoldCoinManager;

/**
 * 描述：存钱罐页面
 *
 */

public class PiggyBankActivity extends BaseActivity implements View.OnClickListener {

    // 显示当前存钱罐中的金币数量
    private TextView goldCoinCountText;
    //  立即领取
    private ImageView obtainButton;
    // 当前成员变量，存储是否可以领取金币
    private boolean canObtainCoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piggy_bank);
        setupWindow();
        bindViews();
        bindListeners();
        // refreshCoinInfo runs last because its callback writes to the views bound above; until it
        // succeeds canObtainCoin stays false, so button taps do nothing.
        refreshCoinInfo();
    }

    /**
     * 设置Window背景透明度、显示样式等...
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f; // 背景灰度0.5
        window.setAttributes(params);
        // FLAG_DIM_BEHIND is what makes the dimAmount set above take effect on the content behind
        // this screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void bindViews() {
        goldCoinCountText = findViewById(R.id.gold_coin_count);
        obtainButton = findViewById(R.id.btn_obtain_coin);
    }

    private void bindListeners() {
        obtainButton.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.piggy_bank_bg).setOnClickListener(this);
    }

    /**
     * 刷新金币信息
     */
    private void refreshCoinInfo() {
        // The count and claimable flag are read from GoldCoinManager only after fetchAccountInfo
        // succeeds, so they reflect the freshly loaded account.
        GoldCoinManager.getInstance().fetchAccountInfo(new ActionCallback() {
            @Override
            public void onSuccess() {
                int coinCount = GoldCoinManager.getInstance().getPiggyBankCoinCount();
                canObtainCoin = GoldCoinManager.getInstance().isPiggyBankCoinReceivable();
                Logger.log("CrazyIdiom", "[存钱罐页面]：获取用户账户信息成功：当前账户暂存于存钱罐的金币数量：" + coinCount + ",存钱罐中的金币是否可领取：" + canObtainCoin);
                goldCoinCountText.setText(getResources().getString(R.string.gold_coin_count, coinCount));
                if (canObtainCoin) {       // 当前金币可领取
                    obtainButton.setImageResource(R.drawable.immediate_to_receive);
                } else {
                    obtainButton.setImageResource(R.drawable.tomorrow_to_receive);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_obtain_coin) {
            obtainCoin();
        } else if (id == R.id.close) {
            StatsReporter.logPiggyBankEvent("click", "save_close", "");
            // 关闭按钮
            if (!isFinishing()) {
                finish();
            }
        } else if (id == R.id.piggy_bank_bg) {
            // The counter is created on the first background tap and kept for the activity's life,
            // so its count carries over between taps.
            if (tapCounter == null) {
                tapCounter = new DebugTapCounter();
            }
            tapCounter.onTap();
        }
    }

    private void obtainCoin() {
        // Claims only when the last successful fetch marked coins receivable; otherwise the tap is
        // ignored.
        if (canObtainCoin) {
            // The first argument was read from prefs under a hidden key; no key of the project holds
            // the piggy-bank coins, so the read's default 0 stands.
            GoldCoinManager.getInstance().receivePiggyBankCoins(0, new ResultCallback<Integer>() {
                @Override
                public void onResult(int requestId, Exception e, Integer coinCount) {
                    StatsReporter.logPiggyBankEvent("click", "save_button", "");
                    // The reward dialog needs no error, a non-null count and a live activity;
                    // account info is refreshed in every case so the count and button image follow
                    // the server state.
                    if (e == null && coinCount != null && !isFinishing()) {
                        new CoinRewardDialog(PiggyBankActivity.this, coinCount).show();
                    }
                    refreshCoinInfo();
                }
            });

        }
    }

    private DebugTapCounter tapCounter;

    /**
     * 连续快速点击超过5次后打开调试页面
     */
    public static class DebugTapCounter {
        private int tapCount = 1;
        /**
         * Main-looper handler, so the reset runs on the UI thread, where click handling calls
         * onTap.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        private Runnable resetTask = () -> {
            resetCount();
        };

        private void resetCount() {
            tapCount = 1;
        }

        public void onTap() {
            if (tapCount > 5) {
                ARouter.getInstance().build("/debug/DebugActivity").navigation();
                tapCount = 1;
            } else {
                // Removing the pending reset before posting a new one restarts the 300 ms window
                // on every tap.
                if (handler.hasCallbacks(resetTask)) {
                    handler.removeCallbacks(resetTask);
                }
                handler.postDelayed(resetTask, 300);
                tapCount++;
            }
        }
    }
}
