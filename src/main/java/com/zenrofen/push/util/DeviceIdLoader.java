/*
 * Builds a device identifier by trying sources in a fixed order and returning the first non-empty
 * result. The order is an analytics SDK's device id, a hash of the Wi-Fi MAC address, an id saved
 * earlier, and finally a new random id that is saved for later calls. Failures at each step are
 * logged and skipped.
 */
package com.zenrofen.push.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.concurrent.Callable;

final class DeviceIdLoader implements Callable {

    final Context context;


    DeviceIdLoader(Context context) {
        this.context = context;
    }

    public String loadDeviceId() {
        String id = null;

        // TCAgent
        try {
            Class tc = Class.forName("com.tendcloud.tenddata.TalkingDataGA");
            Method tc_getDeviceId = tc.getMethod("getDeviceId", Context.class);
            Object tcObject = tc.newInstance();

            // The SDK class is loaded by reflection, so a missing class or a null result throws
            // and falls through to the next source.
            id = tc_getDeviceId.invoke(tcObject, context).toString();
            Logger.log("PushUtil", "TCAgent getDeviceId " + id);

            if (!StringUtil.isEmpty(id)) {
                return id;
            }
        } catch (Throwable e) {
            Logger.log(PushHelper.TAG, "Error getDeviceId from TCAgent" + e);
        }

        // WIFI MAC address
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();

            String macAddress = info.getMacAddress();
            // The all-zero-style placeholder MAC is rejected because it is not unique to the
            // device.
            if (!StringUtil.isEmpty(macAddress) && !"02:00:00:00:00:00".equals(macAddress)) {
                return ":m:" + PushHelper.hash(macAddress);
            }
        } catch (Throwable e) {
            Logger.log(PushHelper.TAG, "Error mac address" + e);
        }

        // previously stored id
        try {
            String fileName = "mpush_uuid_preferences_file";
            id = PreferenceStore.read(fileName);
            if (!StringUtil.isEmpty(id)) {
                return id;
            }
        } catch (Throwable e) {
            Logger.log(PushHelper.TAG, "Error sd file" + e);
        }

        // random fallback, stored for later use
        try {
            // The result is the millisecond time followed by a random 64-bit value in hex.
            id = ":r:" + System.currentTimeMillis() + new BigInteger(64, new SecureRandom()).toString(16);
            PreferenceStore.write("mpush_uuid_preferences_file", id);
        } catch (Throwable e) {
            Logger.log(PushHelper.TAG, "Error secure random" + e);
        }

        // If generation fails, id keeps whatever an earlier step left, possibly null or empty.
        return id;
    }

    @Override
    public Object call() {
        return loadDeviceId();
    }

}
