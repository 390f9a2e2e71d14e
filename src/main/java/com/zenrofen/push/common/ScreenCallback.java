package com.zenrofen.push.common;

import com.zenrofen.push.net.HttpCallback;
import com.zenrofen.push.util.Logger;

/**
 * Only logs; a failed screen report is neither stored nor retried.
 */
class ScreenCallback implements HttpCallback {
    final ScreenRunnable owner;

    ScreenCallback(ScreenRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void requestError(int status, Exception ex) {
        Logger.warn(PushManager.TAG, ex.getMessage());
    }

    @Override
    public void requestSuccess(String response) {
        Logger.debug(PushManager.TAG, "response: " + response);
    }
}
