/*
 * Exposes the gold-coin service interface as a thin facade over the GoldCoinManager singleton:
 * most methods hand their arguments to the manager unchanged, fetched again through getInstance()
 * on each call. The class keeps no fields, so all coin state lives in the manager. The two info
 * fetches pick the manager's plain or "Other" variant from PluginConfig.isOtherPackage(). Adding a
 * listener also starts a refresh. The display methods build a new dialog on every call instead of
 * delegating.
 */
package com.qihoo360.crazyidiom.goldcoin.service;

import android.app.Activity;
import android.content.Context;

import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ActionCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.CoinBalance;
import com.qihoo360.crazyidiom.common.model.CoinModel;

import drabetia.PluginConfig;
import drabetia.GoldCoinDialog;
import drabetia.GoldCoinManager;
import drabetia.RedEnvelopeDialog;
import drabetia.StatsReporter;
import drabetia.WithdrawDialog;

import java.util.List;

public class GoldCoinServiceImpl implements IGoldCoinService {

    /**
     * Does nothing, so calling it or skipping it has no effect on the calls below.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void showGoldCoinAd(int adType, Activity activity) {
        GoldCoinManager.getInstance().showGoldCoinAd(adType, activity);
    }

    /**
     * Passes a null callback, so the caller gets no direct result. It only starts the fetch, using
     * the same package branch as fetchGoldCoinInfo.
     */
    @Override
    public void refreshGoldCoin() {
        if (PluginConfig.isOtherPackage()) {
            GoldCoinManager.getInstance().fetchGoldCoinInfoOther(null);
        } else {
            GoldCoinManager.getInstance().fetchGoldCoinInfo(null);
        }

    }

    @Override
    public void fetchGoldCoinInfo(ResultCallback callback) {
        if (PluginConfig.isOtherPackage()) {
            GoldCoinManager.getInstance().fetchGoldCoinInfoOther(callback);
        } else {
            GoldCoinManager.getInstance().fetchGoldCoinInfo(callback);
        }
    }

    @Override
    public void reportGoldCoinTask(int taskId, int taskType, int rewardCount, int rewardValue, ResultCallback callback) {
        GoldCoinManager.getInstance().reportGoldCoinTask(taskId, taskType, rewardCount, rewardValue, callback);
    }

    /**
     * The listener is registered before refreshGoldCoin() runs, so it is already in place when
     * that fetch starts.
     */
    @Override
    public void addGoldCoinListener(ActionCallback listener) {
        GoldCoinManager.getInstance().addGoldCoinListener(listener);
        // The callback's onSuccess/onFailure answer a fetch: the account is read now, and again on each change.
        refreshGoldCoin();
    }

    @Override
    public void removeGoldCoinListener(ActionCallback listener) {
        GoldCoinManager.getInstance().removeGoldCoinListener(listener);
    }

    @Override
    public int getGoldCoinCount() {
        return GoldCoinManager.getInstance().getGoldCoinCount();
    }

    @Override
    public float getGoldCoinRate() {
        return GoldCoinManager.getInstance().getGoldCoinRate();
    }

    @Override
    public boolean isGoldCoinEnabled() {
        return GoldCoinManager.getInstance().isGoldCoinEnabled();
    }

    @Override
    public int getGoldCoinLimit() {
        return GoldCoinManager.getInstance().getGoldCoinLimit();
    }

    @Override
    public void fetchGoldCoinBalance(ResultCallback<Integer> callback) {
        GoldCoinManager.getInstance().fetchGoldCoinBalance(callback);
    }

    /**
     * Calls the manager's fetchGoldCoinTotal, not a method named for counts. Only the name differs
     * here; the Integer callback is passed through as is.
     */
    @Override
    public void fetchGoldCoinCount(ResultCallback<Integer> callback) {
        GoldCoinManager.getInstance().fetchGoldCoinTotal(callback);
    }

    @Override
    public void addGoldCoin(int goldCoinCount) {
        GoldCoinManager.getInstance().addGoldCoin(goldCoinCount);
    }

    @Override
    public void fetchGoldCoinRecords(ResultCallback<List<CoinModel.WithdrawalRecordItem>> callback) {
        GoldCoinManager.getInstance().fetchGoldCoinRecords(callback);
    }

    @Override
    public void fetchGoldCoinReward(int page, int size, ResultCallback<Integer> callback) {
        GoldCoinManager.getInstance().fetchGoldCoinReward(page, size, callback);
    }

    /**
     * The flag goes to WithdrawDialog unchanged. The "show" stats event is logged right after
     * show() is called, whatever the user then does.
     */
    @Override
    public void showGoldCoinTaskPage(Activity activity, boolean isSwitchToWithdrawalFragment) {
        new WithdrawDialog(activity, isSwitchToWithdrawalFragment).show();
        StatsReporter.logRedEnvelopeWithdrawEvent("show", "red_envelope_withdraw");
    }

    @Override
    public int getGoldCoinTodayCount() {
        return GoldCoinManager.getInstance().getGoldCoinTodayCount();
    }

    @Override
    public void exchangeGoldCoin(int rewardType, int appType, int rewardCount, ResultCallback<Integer> callback) {
        GoldCoinManager.getInstance().exchangeGoldCoin(rewardType, appType, rewardCount, callback);
    }

    @Override
    public void clearGoldCoinCache() {
        GoldCoinManager.getInstance().clearGoldCoinCache();
    }

    @Override
    public void fetchGoldCoinTaskList(ResultCallback<CoinBalance> callback) {
        GoldCoinManager.getInstance().fetchGoldCoinTaskList(callback);
    }

    /**
     * A fresh GoldCoinDialog is built on each call; no instance is kept for reuse or dismissal.
     */
    @Override
    public void showGoldCoinDialog(Activity activity) {
        new GoldCoinDialog(activity).show();
    }

    /**
     * Despite the method name, this shows a RedEnvelopeDialog, not the dialog used by
     * showGoldCoinDialog.
     */
    @Override
    public void openGoldCoinPage(Activity activity) {
        new RedEnvelopeDialog(activity).show();
    }
}
