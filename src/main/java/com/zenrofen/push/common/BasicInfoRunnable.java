/*
 * Runnable wrapper that defers PushManager.uploadBasicInfo with the stored context until an
 * executor runs it.
 */
package com.zenrofen.push.common;

import android.content.Context;

final class BasicInfoRunnable implements Runnable {

    final Context context;

    BasicInfoRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PushManager.uploadBasicInfo(context);
    }
}
