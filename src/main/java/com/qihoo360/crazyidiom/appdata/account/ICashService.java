package com.qihoo360.crazyidiom.appdata.account;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import drabetia.CashRedBagInfo;
import drabetia.CashTaskInfo;

/**
 * Router-provided service for the WeChat red packet or phone credit balance. Amounts are floats in
 * yuan, and changes are reported through CashAmountListener as a delta plus the previous total.
 */
public interface ICashService extends IProvider {

    /**
     * 获得当前微信红包或话费余额(元)
     */
    float getCashAmount();

    /**
     * 设置当前微信红包或话费余额(元)
     */
    void setCashAmount(float newCashAmount);

    /**
     * 保存红包数据配置
     *
     * @param newUserMaxShow   新用户领取最高显示金额
     * @param existUserMaxShow 老用户领取最高显示金额
     */
    void saveCashConfig(int newUserMaxShow, int existUserMaxShow, int rewardOnOff);

    /**
     * 是否开启现金奖励
     */
    boolean isRewardEnabled();

    /**
     * 获取微信或话费奖励的信息
     *
     * @param callback 返回的回调
     */
    void fetchCashTaskInfo(ResultCallback<CashTaskInfo> callback);

    /**
     * 获取微信或话费奖励任务列表的信息
     */
    void fetchCashTaskList(ResultCallback<CashRedBagInfo> callback);

    /**
     * 获取指定关卡类型的微信或话费奖励任务信息
     */
    void fetchCashTask(int type, ResultCallback<CashRedBagInfo> callback);

    /**
     * 领取微信或话费
     *
     * @param amount      微信红包或话费余额的增加额度
     * @param shareFlag   领完红包是否分享
     * @param isCloseShow 是否在玩法频道关闭领钱提示
     * @param callback    返回是否领取成功的回调
     */
    void withdrawCash(CashRedBagInfo redBagInfo, float amount, int shareFlag, int isCloseShow, ResultCallback callback);

    /**
     * 累加微信或话费奖励
     */
    void addTaskReward(CashRedBagInfo redBagInfo);


    /**
     * Claims the reward of one task type. amount and the share flag mean the same as in
     * withdrawCash; there is no close-tip flag.
     */
    void withdrawCashByType(int type, CashRedBagInfo redBagInfo, float amount, int sharFlag, ResultCallback callback);

    /**
     * 消耗微信或话费
     *
     * @param amount 微信或话费消耗额度
     */
    void consumeCash(float amount, ResultCallback callback);

    /**
     * 增加微信或话费变化的监听器
     */
    void addCashListener(CashAmountListener listener);

    /**
     * 移除微信或话费变化的监听器
     */
    void removeCashListener(CashAmountListener listener);

    /**
     * 微信或话费变化的监听器
     */
    interface CashAmountListener {
        /**
         * 微信或话费变化
         *
         * @param deltaCashAmount     本次变化的量
         * @param oldCashBalanceValue 变化前的总量
         */
        void onCashAmountChanged(float deltaCashAmount, float oldCashBalanceValue);
    }
}
