package com.qihoo360.crazyidiom.appdata.account;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.common.interfaces.ActionCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.CoinBalance;
import com.qihoo360.crazyidiom.common.model.CoinModel;

import java.util.List;

/**
 * Router-provided service for gold coins: the balance, rewards, exchanging coins for WeChat cash
 * or phone credit, records, and the related pages. getGoldCoinRate returns the account's cash in
 * yuan, which every caller shows as cash, and getGoldCoinLimit returns the exchange limit.
 */
public interface IGoldCoinService extends IProvider {

    /**
     * 获得当前金币余额
     */
    int getGoldCoinCount();

    /**
     * 是否支持金币系统
     */
    boolean isGoldCoinEnabled();

    /**
     * 增加金币数量
     *
     * @param count 数量
     */
    void addGoldCoin(int count);

    /**
     * 获取金币的信息
     *
     * @param callback 返回的回调
     */
    void fetchGoldCoinInfo(ResultCallback callback);

    /**
     * 增加金币变化的监听器
     */
    void addGoldCoinListener(ActionCallback callback);

    /**
     * 移除金币变化的监听器
     */
    void removeGoldCoinListener(ActionCallback callback);

    /**
     * 获取金币奖励
     *
     * @param taskType 任务类型
     * @param adType   广告类型
     * @param callback 回调
     */
    void fetchGoldCoinReward(int taskType, int adType, ResultCallback<Integer> callback);

    /**
     * 兑换微信/话费
     *
     * @param exchangeCoin 消耗的金币
     * @param withdrawType 提现类型
     * @param cashAmount   兑换的微信/话费金额
     * @param callback     兑换回调
     */
    void exchangeGoldCoin(int exchangeCoin, int withdrawType, int cashAmount, ResultCallback<Integer> callback);

    /**
     * 上报金币的信息
     *
     * @param coin 使用的金币数量
     */
    void reportGoldCoinTask(int amountType, int withDrawing, int coin, int triggerSourceType, ResultCallback callback);

    /**
     * 获取金币余额
     */
    void fetchGoldCoinBalance(ResultCallback<Integer> callback);

    /**
     * 获取金币数量
     */
    void fetchGoldCoinCount(ResultCallback<Integer> callback);

    /**
     * 获取金币兑换限额
     */
    int getGoldCoinLimit();

    /**
     * The account's cash in yuan (the cash service's balance).
     */
    float getGoldCoinRate();

    /**
     * 获取提现记录
     */
    void fetchGoldCoinRecords(ResultCallback<List<CoinModel.WithdrawalRecordItem>> callback);

    /**
     * 获取当前的任务列表
     */
    void fetchGoldCoinTaskList(ResultCallback<CoinBalance> callback);

    /**
     * 展示金币广告
     *
     * @param adType 广告类型
     */
    void showGoldCoinAd(int adType, Activity activity);

    /**
     * 展示金币弹窗
     */
    void showGoldCoinDialog(Activity activity);

    /**
     * 显示金币的任务界面
     */
    void showGoldCoinTaskPage(Activity activity, boolean isFromColorFulConfig);

    /**
     * 跳转金币详情页
     */
    void openGoldCoinPage(Activity activity);

    /**
     * 刷新金币
     */
    void refreshGoldCoin();

    /**
     * 获取当日的数量
     */
    int getGoldCoinTodayCount();

    /**
     * 清理缓存
     */
    void clearGoldCoinCache();
}
