package com.qihoo.utils.thread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 执行getter.getValue()并保存结果，结束后释放latch。
 */
class ThreadUtils$3 implements Runnable {
    AtomicReference result;
    ThreadUtils.GetValue getter;
    CountDownLatch latch;

    @Override
    public void run() {
        // The latch is released in finally, so if the getter throws, result stays unset but the
        // waiter still wakes.
        try {
            result.set(getter.getValue());
        } finally {
            latch.countDown();
        }
    }
}
