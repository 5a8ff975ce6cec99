package com.qihoo.utils.thread;

import java.util.concurrent.CountDownLatch;

/**
 * 执行runnable，结束后释放latch。
 */
class ThreadUtils$2 implements Runnable {
    CountDownLatch latch;
    Runnable runnable;

    @Override
    public void run() {
        // countDown runs in finally, so waiters are released even if the runnable throws.
        try {
            runnable.run();
        } finally {
            latch.countDown();
        }
    }
}
