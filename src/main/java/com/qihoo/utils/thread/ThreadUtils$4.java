package com.qihoo.utils.thread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 执行getter.getValue()并保存结果，结束后释放latch。
 */
class ThreadUtils$4 implements Runnable {
    AtomicReference result;
    ThreadUtils.GetValue getter;
    CountDownLatch latch;

    @Override
    public void run() {
        // If getValue throws, nothing is stored, but countDown still runs, so the waiting thread
        // never hangs.
        try {
            result.set(getter.getValue());
        } finally {
            latch.countDown();
        }
    }
}
