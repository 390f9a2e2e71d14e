package com.zenrofen.push.common;

import com.zenrofen.push.net.HttpCallback;
import com.zenrofen.push.util.Logger;
import com.zenrofen.push.util.PreferenceStore;

/**
 * 上传APP列表回调
 */
final class AppListCallback implements HttpCallback {

    @Override
    public void requestError(int status, Exception ex) {
        Logger.logException(PushManager.TAG, "upload applist info err: " + status, ex);
    }

    @Override
    public void requestSuccess(String response) {
        Logger.debug(PushManager.TAG, "upload applist info done: " + response);
        // Reads the static PushManager.appList when the response arrives; uploadAppList skips
        // sending while the list equals this cached value.
        PreferenceStore.put("mpush_shared_applist", PushManager.appList);
    }
}
