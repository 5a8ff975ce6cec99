/*
 * Shares one cached thread pool, created with the class, through a static singleton; submit hands
 * a runnable to it and returns the Future for waiting or cancelling.
 */
package com.qihoo.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One shared pool for background work.
 */
public class BackgroundExecutors {

    private static final BackgroundExecutors INSTANCE = new BackgroundExecutors();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static BackgroundExecutors getInstance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }
}
