/*
 * Runs popup tasks through a Handler on the main looper. submit sends message 2, which enqueues
 * the task and schedules message 0; message 0 polls one task, registers this object as its
 * listener and executes it. stop sends message 1, which clears the queue. The queue is touched
 * only inside handleMessage, so every queue access happens on the main thread.
 */
package drabetia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.utils.Logger;

import java.util.LinkedList;
import java.util.Queue;

public class TaskExecutorImpl implements PopupChain, StateListener {
    private Queue<ExecutableTask> taskQueue = new LinkedList<>();
    /**
     * 0 means idle and 1 busy; the field is volatile because submit may write it off the main
     * thread.
     */
    private volatile int state = 0;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ExecutableTask executableTask = taskQueue.poll();
                    if (executableTask != null) {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug("TaskExecutorImpl",
                                    "handleMessage: task " + executableTask.getClass().getSimpleName());
                        }
                        executableTask.setListener(TaskExecutorImpl.this);
                        executableTask.execute();
                    }
                    // Idle is restored as soon as the last queued task has been started. With [A,
                    // B] queued, polling A leaves state at 1, and polling B sets it to 0 while B
                    // runs.
                    if (taskQueue.size() == 0) {
                        state = 0;
                    }
                    break;
                case 1:
                    taskQueue.clear();
                    // Also drops submits and polls still waiting, including a submit made just
                    // before stop whose message had not yet been handled.
                    handler.removeCallbacksAndMessages(null);
                    state = 0;
                    break;
                case 2:
                    taskQueue.offer((ExecutableTask) msg.obj);
                    tryPollOneTask();
                    break;
            }
        }
    };

    @Override
    public void submit(ExecutableTask task) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("TaskExecutorImpl", "submit: task " + task.getClass().getSimpleName());
        }
        Message message = Message.obtain();
        message.what = 2;
        message.obj = task;
        // Set before the message is sent, so isIdle reports busy at once, before the main thread
        // enqueues the task.
        state = 1;
        handler.sendMessage(message);
    }

    @Override
    public void stop() {
        if (Logger.isDebugEnabled()) {
            Logger.debug("TaskExecutorImpl", "stop: []");
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onStateChange(int oldState, int newState) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("TaskExecutorImpl", "onStateChange: [from, to]");
        }
        if (newState == 1) {
            tryPollOneTask();
        }
    }

    @Override
    public boolean isIdle() {
        return state == 0;
    }

    private void tryPollOneTask() {
        if (Logger.isDebugEnabled()) {
            Logger.debug("TaskExecutorImpl", "tryPollOneTaskToExe: []");
        }
        // Removing any pending poll first collapses repeated requests into a single poll of one
        // task.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }
}
