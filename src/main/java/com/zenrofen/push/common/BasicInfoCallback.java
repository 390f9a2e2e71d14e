package com.zenrofen.push.common;

import com.zenrofen.push.net.HttpCallback;
import com.zenrofen.push.util.Logger;
import com.zenrofen.push.util.PreferenceStore;

/**
 * 上传基本信息成功回调
 */
final class BasicInfoCallback implements HttpCallback {


    @Override
    public void requestError(int status, Exception ex) {
        Logger.logException(PushManager.TAG, "upload basic info err: " + status, ex);
        // Clearing the cached signature makes the next uploadBasicInfo call see a difference and
        // send again.
        PreferenceStore.put("Statis_string", "");
    }

    @Override
    public void requestSuccess(String response) {
        Logger.debug(PushManager.TAG, "upload basic info done: " + response);
        // Success stamps the key scheduleBasicInfo checks and resets the reconnect count reported
        // next time.
        PreferenceStore.put("statis-set-lastTime", System.currentTimeMillis());
        PreferenceStore.put("mpush_shared_line_error", 0);
    }
}
