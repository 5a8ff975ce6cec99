package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * T is the result type delivered to listeners added through addListener.
 */
public interface IIdiomBarrierService<T> extends IProvider
{
    /**
     * 添加监听
     * @param callback 回调函数
     */
    void addListener( ResultCallback<T> callback );


    /**
     * True once the level data is unpacked and ready.
     */
    boolean isLoaded();

    /**
     * Unpacks the level data; the callback gets the progress, 100 when done, or a negative code.
     */
    void load( ResultCallback<T> callback );

    void selectBarrier( String path );

    boolean isBarrierOpen();

    boolean isBarrierPassed();

    boolean isInterstitialEnabled();

    int getLevelProgress();

    int getCoinCount();

    int getHintCount();

    void setLevelProgress( int progress );

    void setCoinCount( int coin );

    void setHintCount( int hint );
}
