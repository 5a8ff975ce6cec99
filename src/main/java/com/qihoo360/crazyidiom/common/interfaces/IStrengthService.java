package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * StrengthInterceptor lets a game start only while getCurrentStrength is above zero.
 */
public interface IStrengthService extends IProvider
{
    /**
     * 获得最大体力值
     * @return 最大体力值
     */
    int getMaxStrength();

    /**
     * 获得当前体力值
     * @return 当前体力值
     */
    int getCurrentStrength();

    /**
     * 修改当前体力值
     */
    void addCurrentValue(int value);

    /**
     * 展示体力不足的弹窗
     * @param activity 需要依赖的activity
     */
    void showStrengthInsufficiencyDialog( Activity activity );

    /**
     * 获取剩余时间
     * @return 剩余时间
     */
    int getLastRemainingTime();

    /** Raises the maximum strength (a pet's bonus). */
    void addStrengthLimit(int value);

    /** Shortens the time one point of strength takes to come back. */
    void addRecoverSpeed(int value);

    /** Adds strength at once, above the maximum if need be. */
    void addExtraPower(int value);
}
