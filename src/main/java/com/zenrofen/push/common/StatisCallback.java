package com.zenrofen.push.common;

import com.zenrofen.push.net.HttpCallback;
import com.zenrofen.push.util.KeyValueDb;
import com.zenrofen.push.util.Logger;

class StatisCallback implements HttpCallback {
    final StatisRunnable owner;

    StatisCallback(StatisRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void requestError(int status, Exception ex) {
        Logger.warn(PushManager.TAG, ex.getMessage());
    }

    @Override
    public void requestSuccess(String response) {
        // This flag stops uploadDeviceInfo from submitting again; a failure leaves it unset, so
        // the next call retries.
        KeyValueDb.put("mpush_statis_only", "true");
    }
}
