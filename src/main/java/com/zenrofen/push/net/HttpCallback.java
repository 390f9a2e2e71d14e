package com.zenrofen.push.net;

/**
 * 请求结果回调
 */
public interface HttpCallback {

    /**
     * status is 0 when no response code was read.
     */
    void requestError(int status, Exception ex);

    void requestSuccess(String response);
}
