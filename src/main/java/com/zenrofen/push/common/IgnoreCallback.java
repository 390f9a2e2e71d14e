package com.zenrofen.push.common;

import com.zenrofen.push.net.HttpCallback;
import com.zenrofen.push.util.Logger;

/**
 * Only logs the outcome; neither result changes stored state, so a failed request is not retried.
 */
class IgnoreCallback implements HttpCallback {
    final IgnoreRunnable owner;

    IgnoreCallback(IgnoreRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void requestError(int status, Exception ex) {
        Logger.error(PushManager.TAG, "ignore set err: " + ex.getMessage());
    }

    @Override
    public void requestSuccess(String response) {
        Logger.debug(PushManager.TAG, "ignore success" + response);
    }
}
