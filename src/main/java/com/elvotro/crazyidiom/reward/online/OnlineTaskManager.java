/*
 * Runs a daily countdown over a list of online tasks and pays each task through the listener when
 * its seconds run out. Progress lives in preferences rather than in fields: sp_online_time_index
 * holds the task in play, sp_online_time_second the seconds left, and sp_online_task_state a day
 * string plus a code. That code is 0 while counting, 1 once a task is paid and 2 once no task is
 * left. resume picks the first unpaid task and decides whether to count, startTimer sends the
 * first tick, pause and stopTimer drop pending ticks, and onEvent moves on to the next task.
 */
package com.elvotro.crazyidiom.reward.online;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.qihoo.utils.DateUtils;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.common.interfaces.OnlineTaskService;

import drabetia.ApiUrls;
import drabetia.OnlineItemBean;

import java.util.ArrayList;
import java.util.List;

public class OnlineTaskManager {
    private static String TAG = OnlineTaskManager.class.getSimpleName();

    private final Gson gson;
    private List<OnlineItemBean> tasks;
    private int currentIndex;
    private static int MSG_TICK = 1;
    /**
     * Milliseconds between ticks: 1 in the test environment, so a countdown ends almost at once,
     * and one second otherwise.
     */
    private static int TICK_DELAY = ApiUrls.testEnv ? 1 : 1000;
    private OnlineTaskService.TaskListener listener;

    /**
     * OnlineTaskServiceImp reads this to decide whether to restart the timer when the app comes
     * back to the foreground. startTimer sets it and only pause clears it.
     */
    public boolean running = true;

    private OnlineTaskManager() {
        gson = new Gson();
        tasks = new ArrayList<>();
    }

    public static OnlineTaskManager getInstance() {
        return OnlineTaskManager.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static OnlineTaskManager INSTANCE = new OnlineTaskManager();
    }

    public void setTasks(List<OnlineItemBean> tasks) {
        // A null list keeps the old tasks. Otherwise the elements are copied into this object's
        // own list, so later changes to the caller's list do not reach it.
        if (tasks != null) {
            this.tasks.clear();
            this.tasks.addAll(tasks);
        }
    }

    public void resume() {
        if (tasks.size() > 0) {
            // Any pending tick is dropped first, and this also fires onTaskFinish on the listener.
            stopTimer();
            int i = 0;
            boolean isAllFinish = true;
            for (; i < tasks.size(); ++i) {
                OnlineItemBean item = tasks.get(i);
                int t1 = item.rewardTimes;
                int t2 = item.doubleRewardTimes;
                // A task with both reward counts at zero counts as unpaid, and the first such task
                // wins. For counts (1,0), (0,0), (0,0) the stored index becomes 1.
                if (t1 == 0 && t2 == 0) {
                    PrefsUtils.put("sp_online_time_index", i);
                    isAllFinish = false;
                    break;
                }
            }
            if (isAllFinish) {
                // The state and the index are reset only when a listener is attached.
                if (listener != null) {
                    listener.onTaskCancel();
                    PrefsUtils.put("sp_online_task_state", DateUtils.format(System.currentTimeMillis(), DateUtils.DAY_FORMAT) + ",2");
                    PrefsUtils.put("sp_online_time_index", 0);
                }
                return;
            }
            String str = (String) PrefsUtils.get("sp_online_task_state", "2017-06-05,0");
            String[] arr = str.split(",");
            String prev = arr[0];
            String state = arr[1];
            String current = DateUtils.format(System.currentTimeMillis(), DateUtils.DAY_FORMAT);
            // On the same day, a state of 1 or 2 leaves nothing to do. Only 0 restarts the count,
            // from the seconds already stored.
            if (prev.equals(current)) {
                if (state.equals("0")) {
                    startTimer();
                }
                return;
            }
            // On a new day the countdown is reloaded from addition.seconds of the task at the
            // stored index and marked 0 before starting.
            int index = (int) PrefsUtils.get("sp_online_time_index", 0);
            PrefsUtils.put("sp_online_time_second", tasks.get(index).addition.seconds);
            PrefsUtils.put("sp_online_task_state", current + ",0");
            startTimer();
        } else {
            if (listener != null) {
                listener.onTaskCancel();
                PrefsUtils.put("sp_online_task_state", DateUtils.format(System.currentTimeMillis(), DateUtils.DAY_FORMAT) + ",2");
            }
        }
    }

    /**
     * An index at or past the end cancels the tasks. Remaining seconds at or below zero pay the
     * current task right away, and no ticking starts, so the task is paid once.
     */
    public void startTimer() {
        running = true;
        if (tasks.size() > 0) {
            currentIndex = (int) PrefsUtils.get("sp_online_time_index", 0);
            if (currentIndex >= tasks.size()) {
                if (listener != null) {
                    listener.onTaskCancel();
                    PrefsUtils.put("sp_online_task_state", DateUtils.format(System.currentTimeMillis(), DateUtils.DAY_FORMAT) + ",2");
                }
                return;
            }
            int time = (int) PrefsUtils.get("sp_online_time_second", 0);
            if (time <= 0) {
                if (listener != null) {
                    OnlineItemBean item = tasks.get(currentIndex);
                    listener.onTaskReward(item.coins, item.taskId);
                    PrefsUtils.put("sp_online_task_state", DateUtils.format(System.currentTimeMillis(), DateUtils.DAY_FORMAT) + ",1");
                }
                return;
            }
            PrefsUtils.put("sp_online_task_state", DateUtils.format(System.currentTimeMillis(), DateUtils.DAY_FORMAT) + ",0");
            timerHandler.sendEmptyMessage(MSG_TICK);
            if (listener != null) {
                listener.onTaskStart();
            }
        }
    }

    public void stopTimer() {
        timerHandler.removeMessages(MSG_TICK);
        if (listener != null) {
            listener.onTaskFinish();
        }
    }

    void pause() {
        running = false;
        timerHandler.removeMessages(MSG_TICK);
        int time = (int) PrefsUtils.get("sp_online_time_second", 0);
        // Two seconds are added to the remaining time on every pause, so 30 seconds left becomes
        // 32.
        PrefsUtils.put("sp_online_time_second", time + 2);
    }

    /**
     * It is created with the no-argument constructor, so it runs on the looper of the thread that
     * first calls getInstance, and that thread must have a looper.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The listener sees the value before it drops. A stored 2 gives ticks showing 2, 1 and
            // 0, and only the tick that takes it to -1 pays the task, so N seconds take N+1 ticks.
            int time = (int) PrefsUtils.get("sp_online_time_second", 0);
            if (listener != null) {
                listener.onProgress(time);
                PrefsUtils.put("sp_online_task_state", DateUtils.format(System.currentTimeMillis(), DateUtils.DAY_FORMAT) + ",0");
            }
            --time;
            PrefsUtils.put("sp_online_time_second", time);
            if (time < 0) {
                // Without a listener the count still stops at -1 and nothing is paid. The next
                // startTimer sees a value at or below zero and pays then.
                if (listener != null) {
                    Logger.info(TAG, "计时任务完成,下标为" + currentIndex);
                    OnlineItemBean item = tasks.get(currentIndex);
                    listener.onTaskReward(item.coins, item.taskId);
                    PrefsUtils.put("sp_online_task_state", DateUtils.format(System.currentTimeMillis(), DateUtils.DAY_FORMAT) + ",1");
                }
                removeMessages(MSG_TICK);
            } else {
                timerHandler.sendEmptyMessageDelayed(MSG_TICK, TICK_DELAY);
            }
        }
    };

    public void setListener(OnlineTaskService.TaskListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    public void onEvent(int event) {
        // Event 12 moves on to the next task. With three tasks and index 2, the index becomes 3,
        // no seconds are loaded, and startTimer then cancels. Every event, 12 included, is also
        // passed to onTaskError.
        if (event == 12) {
            currentIndex = (int) PrefsUtils.get("sp_online_time_index", 0);
            ++currentIndex;
            PrefsUtils.put("sp_online_time_index", currentIndex);
            if (currentIndex < tasks.size())
                PrefsUtils.put("sp_online_time_second", tasks.get(currentIndex).addition.seconds);
            startTimer();
        }
        if (listener != null) {
            listener.onTaskError(event);
        }
    }
}
