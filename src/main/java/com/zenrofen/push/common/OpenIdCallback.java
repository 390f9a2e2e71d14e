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
    public void requestSuccess(String response) {
        PreferenceStore.put("statis-openId-lastTime", System.currentTimeMillis());
        String stored = KeyValueDb.get("mpush_open_id");
        // The stored value may have grown since the report was read; only an exact match clears
        // it.
        if (owner.openId.equals(stored)) {
            KeyValueDb.remove("mpush_open_id");
        } else if (stored != null && stored.startsWith(owner.openId + "&")) {
            // ids stored while the report was sent stay for the next one
            KeyValueDb.put("mpush_open_id", stored.substring(owner.openId.length() + 1));
        }
    }
}
