/*
 * Records a mapping from screen keys to view class names and reports the keys to the push server.
 * run turns each map value, which must be a Class, into its class name. It stores the result as
 * JSON under a fixed key, then sends one screen parameter per key to the device's screen endpoint,
 * with a ScreenCallback holding this runnable.
 */
package com.zenrofen.push.common;

import android.content.Context;

import com.zenrofen.push.net.HttpRequest;
import com.zenrofen.push.net.RequestParam;
import com.zenrofen.push.util.KeyValueDb;
import com.zenrofen.push.util.Logger;
import com.zenrofen.push.util.PushHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class ScreenRunnable implements Runnable {
    final Map customViews;
    final Context context;

    ScreenRunnable(Map customViews, Context context) {
        this.customViews = customViews;
        this.context = context;
    }

    @Override
    public void run() {

        Map<String, String> map = new HashMap<String, String>();
        // Keys must be Strings and values Class objects, or the casts throw. For example, home
        // mapped to HomeActivity.class is stored as {"home":"<package>.HomeActivity"}.
        for (Object entry : customViews.keySet()) {
            Class custonView = (Class) customViews.get(entry);
            String viewName = custonView.getName();
            map.put((String) entry, viewName);
        }
        String mapStr = new JSONObject(map).toString();

        Logger.debug(PushManager.TAG, "mapStr: " + mapStr);
        KeyValueDb.put("mpush_act", mapStr);

        List<RequestParam> sendData = new ArrayList<RequestParam>();
        // Keys are read from the copied HashMap, so the parameter order follows its iteration and
        // not the caller's map.
        for (Object entry : map.keySet()) {
            sendData.add(new RequestParam("screen", (String) entry));
        }

        String url = String.format("/api/dv/%s/screen/%s", PushHelper.getDeviceId(context), PushHelper.getAppId(context));
        url = PushManager.buildUrl(context, url);
        HttpRequest client = new HttpRequest(url, sendData, new ScreenCallback(this));
        client.send();
    }
}
