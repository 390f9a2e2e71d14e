package com.zenrofen.push.common;

import android.content.Context;

import com.zenrofen.push.net.HttpRequest;
import com.zenrofen.push.net.RequestParam;
import com.zenrofen.push.util.KeyValueDb;
import com.zenrofen.push.util.StringUtil;
import com.zenrofen.push.util.PushHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends every id stored under mpush_open_id, joined by "&", as repeated msgid params; "a&b" gives
 * msgid=a and msgid=b.
 */
final class OpenIdRunnable implements Runnable {

    final Context context;
    /**
     * Kept in a field so OpenIdCallback removes exactly the ids this request sent.
     */
    String openId;

    OpenIdRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        openId = KeyValueDb.get("mpush_open_id");
        // A missing or empty entry sends nothing.
        if (!StringUtil.isEmpty(openId)) {
            String[] openIds = openId.split("&");
            List<RequestParam> sendData = new ArrayList<RequestParam>();
            for (String openId_ : openIds) {
                sendData.add(new RequestParam("msgid", openId_));
            }

            String url = String.format("/api/s/read/%s", PushHelper.getDeviceId(context));
            url = PushManager.buildUrl(context, url);

            HttpRequest client = new HttpRequest(url, sendData, new OpenIdCallback(this));
            client.send();
        }
    }
}
