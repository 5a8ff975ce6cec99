/*
 * Offers a shared executor for background work and a main-looper Handler for UI work.
 * runOnBackground submits to BackgroundExecutors and wraps the Future in a TaskHandle. The post
 * methods always queue on the main Handler. runOnUiThread and runOnUiThreadIfNeeded run the task
 * inline when already on the main thread; the first compares loopers and the second compares
 * thread ids.
 */
package com.qihoo.utils;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.utils.thread.BackgroundExecutors;

import java.util.concurrent.Future;

public class ThreadUtils2 {

    public static class TaskHandle {

        private Future future;

        TaskHandle(Future future) {
            this.future = future;
        }

    }

    /**
     * The holder class creates the Handler on first use, and JVM class initialization makes that
     * creation happen once.
     */
    private static class MainHandlerHolder {
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    }

    public static TaskHandle runOnBackground(Runnable runnable) {
        // A null runnable submits nothing and returns a null handle.
        TaskHandle handle = null;
        if (runnable != null) {
            Future future = BackgroundExecutors.getInstance().submit(runnable);
            handle = new TaskHandle(future);
        }
        return handle;
    }

    public static long getCurrentThreadId() {
        return Thread.currentThread().getId();
    }

    public static long getMainThreadId() {
        return Looper.getMainLooper().getThread().getId();
    }

    public static String getCurrentThreadName() {
        String name = Thread.currentThread().getName();
        // Callers always get a non-null name.
        if (name == null) {
            name = "";
        }
        return name;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            MainHandlerHolder.mainHandler.post(runnable);
        }
    }

    public static void post(Runnable runnable) {
        // Queues even when called on the main thread, so the task runs after the current message
        // finishes.
        MainHandlerHolder.mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MainHandlerHolder.mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        // Removes only pending posts of this same Runnable instance; a newly created lambda will
        // not match an earlier one.
        MainHandlerHolder.mainHandler.removeCallbacks(runnable);
    }

    // Runs directly on the main thread, otherwise posts the task to the main looper
    public static void runOnUiThreadIfNeeded(Runnable runnable) {
        if (isOnMainThread()) {
            runnable.run();
        } else {
            MainHandlerHolder.mainHandler.post(runnable);
        }
    }

    public static boolean isOnMainThread() {
        return getCurrentThreadId() == getMainThreadId();
    }

}
