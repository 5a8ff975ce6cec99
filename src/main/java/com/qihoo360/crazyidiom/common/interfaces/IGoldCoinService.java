package com.qihoo360.crazyidiom.common.interfaces;

import android.content.Context;

import crazy_idiom_100.ConfigCallback;
import crazy_idiom_100.Service;

/**
 * Coin, hint and level-progress operations. Level loading reports through the ResultCallback
 * passed in; other results go to the callbacks set here.
 */
public interface IGoldCoinService extends Service {

    void clearCache();

    /**
     * 获取金币数量
     *
     * @return 金币数语
     */
    int getCoinCount();

    /**
     * 获取提示数量
     *
     * @return 提示数量
     */
    int getHintCount();

    /**
     * 重置已开启的关卡
     */
    void reset();

    /**
     * 加载关卡
     *
     * @param count    关卡数
     * @param callback 回调函数
     */
    void loadLevels(int count, ResultCallback callback);

    void initialize(Context context, int color);

    /**
     * 设置结果回调方法
     *
     * @param callback 回调方法
     */
    void setResultCallback(ResultCallback callback);

    /**
     * 设置配置回调方法
     *
     * @param callback 回调方法
     */
    void setConfigCallback(ConfigCallback callback);

}
