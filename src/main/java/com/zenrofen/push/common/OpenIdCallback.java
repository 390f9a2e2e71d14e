package com.zenrofen.push.common;

import com.zenrofen.push.net.HttpCallback;
import com.zenrofen.push.util.KeyValueDb;
import com.zenrofen.push.util.Logger;
import com.zenrofen.push.util.PreferenceStore;

class OpenIdCallback implements HttpCallback {
    final OpenIdRunnable owner;

    OpenIdCallback(OpenIdRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void requestError(int status, Exception ex) {
        Logger.warn(PushManager.TAG, ex.getMessage());
    }

    @Override
    public void requestSuccess(String logic) {
        PreferenceStore.put("statis-openId-lastTime", System.currentTimeMillis());
        KeyValueDb.remove("mpush_open_id");
    }
}
