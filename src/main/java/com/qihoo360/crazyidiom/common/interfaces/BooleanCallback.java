package com.qihoo360.crazyidiom.common.interfaces;

/**
 * 回调函数
 */
public interface BooleanCallback
{
    /**
     * 结果回调
     */
    void onCompleted( boolean result );
}
