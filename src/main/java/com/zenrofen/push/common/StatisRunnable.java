/*
 * Uploads device statistics for this app to the device's statis endpoint, with a StatisCallback
 * holding this runnable. The statistics are OS version, manufacturer, brand and model, screen
 * size, language, country and time zone.
 */
package com.zenrofen.push.common;

import android.content.Context;

import com.zenrofen.push.net.HttpRequest;
import com.zenrofen.push.net.RequestParam;
import com.zenrofen.push.util.DeviceInfo;
import com.zenrofen.push.util.PushHelper;

import java.util.ArrayList;
import java.util.List;

final class StatisRunnable implements Runnable {

    final Context context;

    StatisRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // The app id is read once and used both as a parameter and in the URL path.
        String appId = PushHelper.getAppId(context);
        List<RequestParam> sendData = new ArrayList<RequestParam>();
        sendData.add(new RequestParam("app", appId));
        sendData.add(new RequestParam("os", "android"));
        sendData.add(new RequestParam("ver", DeviceInfo.getOsVersion()));
        sendData.add(new RequestParam("made", DeviceInfo.getManufacturer()));
        // Brand and model are joined with "@", so brand Acme with model X1 is sent as Acme@X1.
        sendData.add(new RequestParam("brand", DeviceInfo.getBrand() + "@" + DeviceInfo.getModel()));
        // Sent as width*height in pixels from the current display metrics, for example 1080*2340.
        // These follow the current orientation, so a rotated device may report the two values
        // swapped.
        sendData.add(new RequestParam("screen", context.getResources().getDisplayMetrics().widthPixels + "*" + context.getResources().getDisplayMetrics().heightPixels));
        sendData.add(new RequestParam("lang", DeviceInfo.getLanguage(context)));
        sendData.add(new RequestParam("country", DeviceInfo.getCountry(context)));
        sendData.add(new RequestParam("zone", DeviceInfo.getTimeZone(context)));

        String url = String.format("/api/statis/%s/%s", PushHelper.getDeviceId(context), appId);
        url = PushManager.buildUrl(context, url);

        HttpRequest client = new HttpRequest(url, sendData, new StatisCallback(this));
        client.send();
    }
}
