/*
 * Runs submitted tasks one at a time, in submission order, on one shared background thread, each
 * wrapped in SafeRunnable.
 */
package com.zenrofen.push.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程后台执行
 */
public class TaskExecutor {

    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void submit(Runnable task) {
        executor.submit(new SafeRunnable(task));
    }
}
