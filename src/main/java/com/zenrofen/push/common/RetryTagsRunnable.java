/*
 * Runnable wrapper that calls PushManager.retryFailedTags with the stored context when an executor
 * runs it.
 */
package com.zenrofen.push.common;

import android.content.Context;

final class RetryTagsRunnable implements Runnable {

    final Context context;

    RetryTagsRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PushManager.retryFailedTags(context);
    }
}
