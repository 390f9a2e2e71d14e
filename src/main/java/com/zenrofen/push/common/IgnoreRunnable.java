/*
 * Tells the push server whether this device should be ignored for this app, sending the flag as
 * "1" or "0" and passing the reply to an IgnoreCallback that holds this runnable.
 */
package com.zenrofen.push.common;

import android.content.Context;

import com.zenrofen.push.net.HttpRequest;
import com.zenrofen.push.net.RequestParam;
import com.zenrofen.push.util.PushHelper;

import java.util.ArrayList;
import java.util.List;

final class IgnoreRunnable implements Runnable {

    final boolean ignore;
    final Context context;

    IgnoreRunnable(boolean ignore, Context context) {
        this.ignore = ignore;
        this.context = context;
    }

    @Override
    public void run() {
        List<RequestParam> sendData = new ArrayList<RequestParam>();
        sendData.add(new RequestParam("ignore", ignore ? "1" : "0"));
        // Unlike the alias and screen paths, the app id sits in the middle here and the path ends
        // in a fixed ignore segment.
        String url = String.format("/api/dv/%s/%s/ignore", PushHelper.getDeviceId(context), PushHelper.getAppId(context));
        url = PushManager.buildUrl(context, url);
        HttpRequest client = new HttpRequest(url, sendData, new IgnoreCallback(this));
        client.send();
    }
}
