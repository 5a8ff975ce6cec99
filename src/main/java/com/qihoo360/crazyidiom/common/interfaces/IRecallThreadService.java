package com.qihoo360.crazyidiom.common.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Start, trigger and cancel are separate calls; MaxLevelLimitingInterceptor only triggers.
 */
public interface IRecallThreadService extends IProvider
{

    void startRecall();

    void triggerRecall();

    void cancelRecall();

    /**
     * Follows the activities' lifecycle from now on, keeping ContextHolder's foreground count.
     */
    void register(Context context);

    void fetchCloudConfig();

}
