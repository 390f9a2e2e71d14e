/*
 * Reads device facts from Build constants, from the current configuration's first locale and from
 * the default time zone.
 */
package com.zenrofen.push.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getLanguage(Context context) {
        return locale(context).getLanguage();
    }

    public static String getCountry(Context context) {
        return locale(context).getCountry();
    }

    public static String getTimeZone(Context context) {
        // The default time zone's ID, for example "Europe/Berlin", not an offset.
        return TimeZone.getDefault().getID();
    }

    static Locale locale(Context context) {
        // getLocales exists from API level 24, so the language and country calls need at least
        // that level.
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
