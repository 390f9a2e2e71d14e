package com.zenrofen.push.common;

import com.zenrofen.push.net.HttpCallback;
import com.zenrofen.push.util.Logger;
import com.zenrofen.push.util.PreferenceStore;

class AliasCallback implements HttpCallback {
    final AliasRunnable owner;

    AliasCallback(AliasRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void requestError(int status, Exception ex) {
        Logger.error(PushManager.TAG, ex.getMessage());
    }

    @Override
    public void requestSuccess(String response) {
        Logger.debug(PushManager.TAG, "alias success");
        // The alias is cached only on success, so the next setAlias call resends an alias the
        // server did not accept.
        PreferenceStore.put("mpush_shared_alias", owner.alias);
    }
}
