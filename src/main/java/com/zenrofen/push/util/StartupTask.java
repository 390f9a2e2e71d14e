/*
 * Runs PushHelper's first, second and third initialization stages in that order on the stored
 * Context whenever this task executes.
 */
package com.zenrofen.push.util;

import android.content.Context;

final class StartupTask implements Runnable {

    final Context context;

    StartupTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        // Calls run one after another on the executing thread, so each stage begins only after the
        // previous one returns.
        PushHelper.initFirstStage(context);
        PushHelper.initSecondStage(context);
        PushHelper.initThirdStage(context);
    }

}
