package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.c;

/**
 * T is the result type delivered to listeners added through addListener.
 */
public interface IIdiomBarrierService<T> extends c
{
    /**
     * 添加监听
     * @param callback 回调函数
     */
    void addListener( ResultCallback<T> callback );


    void selectBarrier( String path );

    boolean isBarrierOpen();

    boolean isBarrierPassed();
}
