package com.zenrofen.push.common;

import com.zenrofen.push.net.HttpCallback;
import com.zenrofen.push.util.KeyValueDb;

/**
 * 初始化登陆成功回调
 */
final class InitCallback implements HttpCallback {

    final InitResult clientInfo;

    InitCallback(InitResult clientInfo) {
        this.clientInfo = clientInfo;
    }

    @Override
    public void requestError(int status, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void requestSuccess(String response) {
        // Expects exactly "key:period"; any other shape leaves clientInfo unchanged and the client
        // unmarked.
        String[] ret = response.split(":");
        if (ret.length == 2) {
            clientInfo.key = ret[0];
            // A non-numeric period throws after the key is set, before Client-Inited is written.
            clientInfo.period = Integer.valueOf(ret[1]);
            KeyValueDb.put("Client-Inited", "true");
        }
    }
}
