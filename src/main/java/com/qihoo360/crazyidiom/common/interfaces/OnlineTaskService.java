/*
 * ARouter provider contract for an online task that can be started, stopped, refreshed and
 * identified by id. A listener set through setTaskListener hears start, progress, rewards with
 * counts, finish, errors and cancel.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface OnlineTaskService extends IProvider
{
    void startTask();

    void setTaskListener( TaskListener listener );

    void stopTask();

    String getTaskId();

    void refreshTask();

    interface TaskListener
    {
        void onTaskStart();

        void onProgress( int current );

        void onTaskReward( int reward, int count );

        void onTaskFinish();

        void onTaskError( int error );

        void onTaskCancel();
    }
}
