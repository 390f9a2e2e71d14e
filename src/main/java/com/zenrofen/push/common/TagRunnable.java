/*
 * Holds a context, a direct-push flag and a tag array, so that PushManager.sendTags can be called
 * later with exactly these arguments when the runnable executes.
 */
package com.zenrofen.push.common;

import android.content.Context;

final class TagRunnable implements Runnable {

    final Context context;
    final boolean enableDirectPush;
    final String[] tag;

    TagRunnable(Context context, boolean enableDirectPush, String[] tag) {
        this.context = context;
        this.enableDirectPush = enableDirectPush;
        this.tag = tag;
    }

    @Override
    public void run() {
        PushManager.sendTags(context, enableDirectPush, tag);
    }
}
