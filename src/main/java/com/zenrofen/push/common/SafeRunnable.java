/*
 * Wraps another Runnable so that any Throwable it throws, errors included, is logged instead of
 * leaving run.
 */
package com.zenrofen.push.common;

import com.zenrofen.push.util.Logger;

final class SafeRunnable implements Runnable {

    final Runnable task;

    SafeRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {

        try {

            task.run();

        } catch (Throwable e) {

            Logger.logException("Executor submitExecutor", e.getMessage(), e);

        }
    }
}
