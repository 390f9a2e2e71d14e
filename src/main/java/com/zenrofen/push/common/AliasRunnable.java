/*
 * Sends the given alias to the push server for this device and app as a one-parameter HTTP
 * request. The response goes to an AliasCallback that holds this runnable.
 */
package com.zenrofen.push.common;

import android.content.Context;

import com.zenrofen.push.net.HttpRequest;
import com.zenrofen.push.net.RequestParam;
import com.zenrofen.push.util.PushHelper;

import java.util.ArrayList;
import java.util.List;

final class AliasRunnable implements Runnable {
    final String alias;
    final Context context;

    AliasRunnable(String alias, Context context) {
        this.alias = alias;
        this.context = context;
    }

    @Override
    public void run() {

        List<RequestParam> sendData = new ArrayList<RequestParam>();
        sendData.add(new RequestParam("alias", alias));

        // The device id comes first and the app id last in this path. PushManager.buildUrl is
        // applied to the path before the request is built.
        String url = String.format("/api/dv/%s/alias/%s", PushHelper.getDeviceId(context), PushHelper.getAppId(context));
        url = PushManager.buildUrl(context, url);
        HttpRequest client = new HttpRequest(url, sendData, new AliasCallback(this));
        client.send();
    }
}
