package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.c;

/**
 * Start, trigger and cancel are separate calls; MaxLevelLimitingInterceptor only triggers.
 */
public interface IRecallThreadService extends c
{

    void startRecall();

    void triggerRecall();

    void cancelRecall();

}
