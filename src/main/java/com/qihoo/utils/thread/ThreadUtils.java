/*
 * Small thread helpers that submit work to a shared background executor, tell whether the caller
 * is on the main thread by comparing thread ids, and run code on the UI thread either at once or
 * through a main-looper Handler. Two latch runnables run a task or a getter and count down a
 * CountDownLatch when it ends.
 */
package com.qihoo.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

public class ThreadUtils {
    public interface GetValue<ReturnType> {
        ReturnType getValue();
    }

    /**
     * Holds the Future that the executor returned for a submitted task.
     */
    public static class RunnableCallback {
        private Future future;

        RunnableCallback(Future future) {
            this.future = future;
        }
    }

    /*
     * 仅提供异步执行后台任务的接口
     */
    public static RunnableCallback runInBackground(Runnable runnable) {
        // A null runnable submits nothing, and the method returns null instead of a callback.
        if (runnable != null) {
            Future future = BackgroundExecutors.getInstance().submit(runnable);
            return new RunnableCallback(future);
        } else
            return null;
    }

    public static long getCurrentThreadId() {
        return Thread.currentThread().getId();
    }

    public static long getMainThreadId() {
        return Looper.getMainLooper().getThread().getId();
    }

    public static boolean isMainThread() {
        return getCurrentThreadId() == getMainThreadId();
    }

    /**
     * The Handler is built on first use of uiHandler, which only happens when runOnUiThread is
     * called off the main thread.
     */
    private static class UIHandlerHolder {
        private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns; on any other thread
        // it is queued and runs later on the main looper.
        if (isMainThread()) {
            runnable.run();
        } else {
            UIHandlerHolder.uiHandler.post(runnable);
        }
    }

    /**
     * 执行runnable，结束后释放latch。
     */
    private static class LatchRunnable implements Runnable {
        CountDownLatch latch;
        Runnable runnable;

        @Override
        public void run() {
            // The finally block counts down even if the task throws, so a thread waiting on the
            // latch is still released.
            try {
                runnable.run();
            } finally {
                latch.countDown();
            }
        }
    }

    /**
     * 执行getter.getValue()并保存结果，结束后释放latch。
     */
    private static class LatchValueGetter implements Runnable {
        AtomicReference result;
        ThreadUtils.GetValue getter;
        CountDownLatch latch;

        @Override
        public void run() {
            // If getValue throws, result keeps its old value, but the latch is still counted down.
            try {
                result.set(getter.getValue());
            } finally {
                latch.countDown();
            }
        }
    }
}
