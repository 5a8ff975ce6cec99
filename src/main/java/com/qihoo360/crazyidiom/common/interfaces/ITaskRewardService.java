package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The task centre's service: loads the task list and counts the tasks whose reward waits.
 */
public interface ITaskRewardService extends IProvider {
    void loadTasks();

    int getReadyCount();
}
