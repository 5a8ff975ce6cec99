/*
 * Shows the new-user red packet. The reward amount comes from a pref key. If it is 0, gold-coin
 * info is fetched first and the key is read again after a successful result. The next step depends
 * on PluginConfig.isNotCrazyIdiomPackage(): when false, RedPacketDialog2 is shown directly;
 * otherwise cash task data is fetched (a list or a single task, by isOtherPackage()) into
 * redPacket and shown in a RedPacketDoneDialog. A toast appears when no data has been stored. Both
 * dialogs log success or failure stats and act further only if the activity is not finishing.
 */
package com.qihoo360.crazyidiom.homepage;

import com.elvotro.crazyidiom.R;

import android.os.Bundle;

import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.interfaces.LoadCallback;

import drabetia.PluginConfig;
import drabetia.CashRedBagInfo;
import drabetia.GameProgressStore;
import drabetia.RedPacketDialog2;
import drabetia.RedPacketDoneDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.GameLevelUtils;
import drabetia.StatsReporter;

public class NewUserRedPacketActivity extends BaseActivity {
    /**
     * Set only in onCreate. The fetch-callback path works from its own fresh read of the same key
     * instead.
     */
    private int rewardAmount;
    /**
     * Null until a cash fetch succeeds. showReceiveDialog reads it to choose between the dialog
     * and the toast.
     */
    private CashRedBagInfo redPacket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_uer_red_packet);

        // 金币服务
        // 展示新手红包的数据
        rewardAmount = (int) PrefsUtils.get(GameLevelUtils.getTaskIdKey(47), 0);
        // 0 is the default for an unset key, so it sends the flow through the gold-coin fetch
        // before any dialog.
        if (rewardAmount == 0) {
            IGoldCoinService goldCoinService = (IGoldCoinService) ARouter.getInstance()
                    .build("/gold_coin/GoldCoinServiceImpl")
                    .navigation();
            if (goldCoinService != null) {
                // If the service lookup returns null, no fetch is made and no dialog follows.
                goldCoinService.fetchGoldCoinInfo((code, e, data) -> {
                    onGoldCoinResult(code, e, data);
                });
            }
        } else {
            // 其他包使用对应接口
            if (!PluginConfig.isNotCrazyIdiomPackage()) {
                showNewUserGiftDialog(this, rewardAmount);
            } else {
                ICashService cashService = (ICashService) ARouter.getInstance().build("/cash/ICashService")
                        .navigation();
                requestCashRedPacket(cashService, rewardAmount);
            }
        }
    }

    private void onGoldCoinResult(int code, Exception e, Object data) {
        // On failure, a "newuser_failure" stat is logged and the method returns without showing
        // anything.
        if (code != 0) {
            if (Logger.isDebug()) {
                Logger.d("NewUerRedPacketActivity", "onResult: [code, e, data]");
            }
            StatsReporter.logNewUserGiftEvent("dev_stat", "newuser_failure");
            return;
        }
        // Read again rather than reusing rewardAmount, which is still 0 on this path.
        int amount = (int) PrefsUtils.get(GameLevelUtils.getTaskIdKey(47), 0);
        // 其他包使用对应接口
        if (!PluginConfig.isNotCrazyIdiomPackage()) {
            showNewUserGiftDialog(this, amount);
        } else {
            ICashService cashService = (ICashService) ARouter.getInstance().build("/cash/ICashService")
                    .navigation();
            requestCashRedPacket(cashService, amount);
        }
    }

    private void requestCashRedPacket(ICashService cashService, int taskAmount) {
        // The package check picks the fetch: fetchCashTaskList, or fetchCashTask with 0. Both
        // results are handled the same way.
        if (PluginConfig.isOtherPackage()) {
            cashService.fetchCashTaskList((code, e, data) -> {
                if (code == 0 && data != null) {
                    ThreadUtils2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The third stat argument is 0 only when curCashAmount is exactly
                            // 0.0F. For example, 0.0 gives 0 and 0.3 gives 1.
                            StatsReporter.logRedEnvelopeEvent("show", "red_envelope", 0.0F == data.curCashAmount ? 0 : 1);
                            // Stored before showReceiveDialog, since that method reads the field
                            // rather than taking the data as a parameter.
                            redPacket = data;
                            showReceiveDialog(taskAmount);
                        }
                    });
                } else {
                    // redPacket is left as it was. Unless an earlier fetch stored data,
                    // showReceiveDialog falls to the toast branch.
                    showReceiveDialog(taskAmount);
                }
            });
        } else {
            cashService.fetchCashTask(0, (code, e, data) -> {
                if (code == 0 && data != null) {
                    ThreadUtils2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StatsReporter.logRedEnvelopeEvent("show", "red_envelope", 0.0F == data.curCashAmount ? 0 : 1);

                            redPacket = data;
                            showReceiveDialog(taskAmount);
                        }
                    });
                } else {
                    showReceiveDialog(taskAmount);
                }
            });
        }
    }

    private void showReceiveDialog(int taskAmount) {
        if (redPacket != null) {
            RedPacketDoneDialog dialog = new RedPacketDoneDialog(
                    this, 2, redPacket, -1, taskAmount
            );
            // Code 0 logs "receive_success"; any other code logs "receive_fail". Unlike the
            // RedPacketDialog2 listener, this one never calls finish().
            dialog.setResultListener(new LoadCallback() {
                @Override
                public void onResult(int code, boolean isGameLaunchNeeded) {
                    if (0 == code) {
                        StatsReporter.logNewUserGiftEvent("return", "receive_success");
                    } else {
                        StatsReporter.logNewUserGiftEvent("return", "receive_fail");
                    }
                    // The stats are logged even when finishing, but the launch is skipped so it
                    // does not start from an activity that is closing.
                    if (isFinishing()) {
                        return;
                    }
                    if (isGameLaunchNeeded) {
                        PluginConfig.launchCleanMaster(NewUserRedPacketActivity.this);
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(int code, Exception e) {

                }
            });
            dialog.show();
        } else {
            ToastUtils.show(this, "数据开小差了");
        }
    }

    /**
     * 展示新手红包弹框
     */
    private void showNewUserGiftDialog(BaseActivity activity, int taskAmount) {
        // Used when isNotCrazyIdiomPackage() is false. It needs no cash data, only the task
        // amount.
        RedPacketDialog2 dialog = new RedPacketDialog2(activity,
                2, 0, true, -1, taskAmount);
        dialog.setListener(new LoadCallback() {
            @Override
            public void onResult(int code, boolean isGameLaunchNeeded) {
                if (0 == code) {
                    StatsReporter.logNewUserGiftEvent("return", "receive_success");
                } else {
                    StatsReporter.logNewUserGiftEvent("return", "receive_fail");
                }

                if (isFinishing()) {
                    return;
                }
                if (isGameLaunchNeeded) {
                    // Starts the step after the last passed level; a passed level of 5 gives
                    // chooseStep(6).
                    GameProgressStore.launchGame(GameProgressStore.chooseStep(GameProgressStore.getPassedLevel() + 1));
                }
                // Closes the activity after any result, as long as it was not already finishing.
                finish();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int code, Exception e) {

            }
        });
        dialog.show();
        // Logged after show() is called, regardless of what the user does in the dialog.
        StatsReporter.logNewUserGiftEvent("show", "newuser_gift");
    }
}
