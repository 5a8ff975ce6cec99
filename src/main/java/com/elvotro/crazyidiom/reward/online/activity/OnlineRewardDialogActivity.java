/*
 * Runs a reward popup that claims a task reward either as cash or as gold coins. onCreate binds
 * the views, reads the coinCount and taskId extras and, in the other-package case, fetches cash
 * info into rewardInfo before loading a banner ad. The receive button claims at the base rate at
 * once; the double button first plays a video ad and then claims with subType 2. Each claim path
 * reports onEvent 11 when it starts and 12 on success or 13 on failure. The activity finishes
 * before any claim result comes back, so results only update services and show toasts.
 */
package com.elvotro.crazyidiom.reward.online.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elvotro.crazyidiom.reward.online.OnlineTaskManager;
import com.qihoo.utils.NetworkUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.widget.view.GradientStrokeTextView;

import drabetia.AdEventListener;
import drabetia.PluginConfig;
import drabetia.CashRedBagInfo;
import drabetia.CoinRewardResponse;
import drabetia.HttpManager;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;
import drabetia.ApiUrls;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * Reward popup shown as an activity. When PluginConfig.isOtherPackage() is true it pays cash through
 * ICashService using rewardInfo. Otherwise it posts to the task award URL and adds the returned
 * coins through the gold coin service.
 */
public class OnlineRewardDialogActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Shows the coinCount extra through the receive_coins_count string; in the other-package case
     * the cash callback later overwrites it with the red bag cash amount.
     */
    public GradientStrokeTextView coinsCountView;
    public FrameLayout adContainer;

    /**
     * Stays -1 when the intent has no taskId extra, and is passed unchanged to whichever claim
     * path runs.
     */
    public int taskId = -1;

    private ImageView redBagImage;
    /**
     * Filled by the fetchCashTaskList callback; grantCoinsWithMultiplier passes it to the
     * withdrawal and reads its amounts to compute the new balance.
     */
    private CashRedBagInfo rewardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the window do not finish the activity, so a stray tap cannot skip the
        // claim buttons.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.layout_online_reward_dialog);
        afterSetContentView();

        StatsReporter.logGoldPopEvent("show", "gold_pop");

        // bindViews has to run before readIntentExtras and the cash branch, since both write to
        // coinsCountView and the branch sets redBagImage.
        bindViews();
        readIntentExtras();

        if (PluginConfig.isOtherPackage()) {
            redBagImage.setBackgroundResource(R.drawable.redbag_double);
            loadCashInfo();
        }

        loadRewardAd();
    }

    private void loadCashInfo() {
        // The cash service is resolved through its ARouter path on each call rather than held in a
        // field.
        ICashService service = (ICashService) ARouter.getInstance().build("/cash/ICashService")
                .navigation();

        service.fetchCashTaskList(new ResultCallback() {
            @Override
            public void onResult(int errorCode, Exception exp, Object result) {
                onCashInfoLoaded(errorCode, exp, (CashRedBagInfo) result);
            }

            public void onCashInfoLoaded(int errorCode, Exception exp,
                                         CashRedBagInfo result) {
                // A null result leaves the text from the coinCount extra in place and keeps
                // rewardInfo null.
                rewardInfo = result;

                if (rewardInfo != null) {
                    coinsCountView.setText("" + rewardInfo.redBagCashAmount);
                }

            }
        });
    }

    private void bindViews() {
        coinsCountView = (GradientStrokeTextView) findViewById(R.id.coins_count);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.receive_double).setOnClickListener(this);
        findViewById(R.id.receive).setOnClickListener(this);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);

        redBagImage = (ImageView) findViewById(R.id.red_bag_online);
    }

    @Override
    public void onClick(View v) {
        // Both receive buttons pick their claim path by isOtherPackage: cash withdrawal through
        // ICashService or the HTTP task award.
        int vid = v.getId();
        if (vid == R.id.close) {// 关闭
            StatsReporter.logGoldPopEvent("click", "close");
            finish();
        } else if (vid == R.id.receive_double) { // 领双倍奖励

            StatsReporter.logGoldPopEvent("click", "double_receive");
            if (PluginConfig.isOtherPackage()) {
                showDoubleRewardAdForTask();
            } else {
                showDoubleRewardAd();
            }
        } else if (vid == R.id.receive) {// 领取奖励
            StatsReporter.logGoldPopEvent("click", "receive");
            if (PluginConfig.isOtherPackage()) {
                claimRewardMultiplied();
            } else {
                claimRewardNormal();
            }
        }
    }

    private void claimRewardMultiplied() {
        // subType 0 with mul 1 adds the red bag amount to the balance once; finish runs right away
        // without waiting for the result.
        grantCoinsWithMultiplier(taskId, 0, 1);
        finish();
    }

    private void showDoubleRewardAdForTask() {
        // Without a network no ad is shown and nothing is claimed; the popup just closes after the
        // toast.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "检查网络设置");
            finish();
            return;
        }

        // The doubled reward is granted from both onAdClose and onAdFailed, so a failed video
        // still pays out.
        AdManager.getInstance().loadVideoAd(this, "online_double_reward", new AdEventListener() {
            @Override
            public void onAdClose(AdInfo adInfo) {
                super.onAdClose(adInfo);
                // The activity finishes before the claim starts, so the claim's toast or balance
                // update happens after the popup is gone.
                finish();
                // 双倍
                grantCoinsWithMultiplier(taskId, 2, 2);
            }

            @Override
            public void onAdFailed(AdInfo adInfo, int errorCode, String errorDesc) {
                super.onAdFailed(adInfo, errorCode, errorDesc);
                finish();
                // 双倍
                grantCoinsWithMultiplier(taskId, 2, 2);
            }
        });
    }

    public void readIntentExtras() {
        Intent startIntent = getIntent();
        // -1 marks a missing extra; only a present coinCount changes the text.
        int coinCount = startIntent.getIntExtra("coinCount", -1);
        this.taskId = startIntent.getIntExtra("taskId", -1);
        if (coinCount != -1) {
            coinsCountView.setText(getResources().getString(R.string.receive_coins_count, coinCount));
        }

    }

    /**
     * 加载广告
     */
    public void loadRewardAd() {

        // Loads the online_reward banner; only the first returned view is shown, and
        // removeAllViews keeps a repeated load from stacking views.
        AdManager.getInstance().loadAd(this, "online_reward", new AdEventListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo, List<View> adViewList) {
                super.onAdLoaded(adInfo, adViewList);
                if (adContainer != null && adViewList.size() > 0) {
                    adContainer.removeAllViews();
                    adContainer.addView(adViewList.get(0));
                }
            }
        });
    }

    /**
     * 领取金币
     */
    public void claimRewardNormal() {
        // subType 0 is the plain claim and 2 the doubled one; the request keeps running after
        // finish.
        submitReward(taskId, 0);
        finish();
    }

    /**
     * 显示广告
     */
    public void showDoubleRewardAd() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "检查网络设置");
            finish();
            return;
        }

        AdManager.getInstance().loadVideoAd(this, "online_double_reward", new AdEventListener() {
            @Override
            public void onAdClose(AdInfo adInfo) {
                super.onAdClose(adInfo);
                // As in showDoubleRewardAdForTask, both close and failure of the video submit the
                // doubled claim after finishing.
                finish();
                // 双倍
                submitReward(taskId, 2);
            }

            @Override
            public void onAdFailed(AdInfo adInfo, int errorCode, String errorDesc) {
                super.onAdFailed(adInfo, errorCode, errorDesc);
                finish();
                // 双倍
                submitReward(taskId, 2);
            }
        });
    }

    /**
     * 领取金币
     *
     * @param taskId  任务id
     * @param mul     倍数
     * @param subType 是普通 还是双倍
     */
    private void grantCoinsWithMultiplier(int taskId, int subType, int mul) {
        // Event 11 marks the start of a claim; the callback reports 12 on success and 13 on
        // failure, the same codes submitReward uses.
        OnlineTaskManager.getInstance().onEvent(11);
        ICashService service = (ICashService) ARouter.getInstance().build("/cash/ICashService")
                .navigation();
        if (service != null) {
            // subType chooses the plain or doubled withdrawal, while mul only scales the locally
            // stored balance afterwards.
            service.withdrawCashByType(taskId,
                    rewardInfo, subType, 7, new ResultCallback() {
                        @Override
                        public void onResult(int errorCode, Exception exp, Object result) {
                            if (errorCode == 0) {
                                OnlineTaskManager.getInstance().onEvent(12);
                                ICashService service = (ICashService) ARouter
                                        .getInstance()
                                        .build("/cash/ICashService")
                                        .navigation();
                                if (service != null) {
                                    // The new balance is the red bag amount times mul plus the
                                    // current cash: with a red bag of 3, current cash of 10 and
                                    // mul 2 it is set to 16.
                                    service.setCashAmount(rewardInfo.redBagCashAmount * mul + rewardInfo.curCashAmount);
                                }
                            } else {
                                OnlineTaskManager.getInstance().onEvent(13);
                                ToastUtils.show(
                                        OnlineRewardDialogActivity.this,
                                        R.string.receive_failure);
                            }
                        }
                    });
        }
    }

    /**
     * 提交领取奖励状态
     *
     * @param taskId  任务id
     * @param subType 金币类型
     */
    private void submitReward(int taskId, int subType) {
        OnlineTaskManager.getInstance().onEvent(11);
        // The award URL carries the task id and subType, and the coins added come from the
        // response, for a plain (0) or doubled (2) claim.
        String url = ApiUrls.getDoTaskAwardUrlSource7(taskId, subType);
        HttpManager.getInstance().request(url, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                OnlineTaskManager.getInstance().onEvent(13);
                ToastUtils.show(OnlineRewardDialogActivity.this, R.string.receive_failure);
            }

            @Override
            public void onResponse(Call call, String result) {
                try {
                    // A malformed body raises JsonSyntaxException and is handled like a failed
                    // request: event 13 and the failure toast.
                    CoinRewardResponse response = new Gson().fromJson(result, CoinRewardResponse.class);
                    if (response.code == 0) {
                        CoinRewardResponse.CoinRewardData data = response.data;
                        // A code-0 response without data reports no event and shows no toast.
                        if (data != null) {
                            // The coins added are the count the server returned, not the number
                            // shown in the popup.
                            OnlineTaskManager.getInstance().onEvent(12);
                            //更新金币
                            addGoldCoins(data.coin);
                        }

                    } else {
                        OnlineTaskManager.getInstance().onEvent(13);
                        ToastUtils.show(OnlineRewardDialogActivity.this, R.string.receive_failure);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    OnlineTaskManager.getInstance().onEvent(13);
                    ToastUtils.show(OnlineRewardDialogActivity.this, R.string.receive_failure);
                }
            }
        });
    }

    private void addGoldCoins(int coinCount) {
        // A missing gold coin service skips the update without any message.
        IGoldCoinService goldCoinService = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            goldCoinService.addGoldCoin(coinCount);
        }
    }
}
