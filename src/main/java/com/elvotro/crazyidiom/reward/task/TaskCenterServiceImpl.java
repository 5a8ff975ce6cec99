/*
 * Exposes the task center through ITaskRewardService by forwarding loadTasks and getReadyCount to
 * the TaskRewardManager singleton; init does nothing.
 */
package com.elvotro.crazyidiom.reward.task;

import android.content.Context;

import com.qihoo360.crazyidiom.common.interfaces.ITaskRewardService;

public class TaskCenterServiceImpl implements ITaskRewardService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void loadTasks() {
        TaskRewardManager.getInstance().loadTasks();
    }

    @Override
    public int getReadyCount() {
        return TaskRewardManager.getInstance().getReadyCount();
    }
}
