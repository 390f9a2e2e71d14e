/*
 * Stores values in one SharedPreferences file, choosing the typed setter from the value's runtime
 * type and the typed getter from the default's type, so a key must be read with a default of the
 * type it was written with. init must run before any other call; it also keeps the context for
 * read and write, which use a separate file per name holding one string under the key "value".
 */
package com.zenrofen.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送的配置存储，取值时按默认值的类型读出
 */
public class PreferenceStore {

    static Context context;
    static SharedPreferences prefs;

    public static void init(Context ctx) {
        context = ctx;
        prefs = ctx.getSharedPreferences("mpush_shared", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type is stored as its string form, for example a Double 1.5 as "1.5" and a
            // null value as "null".
            editor.putString(key, String.valueOf(value));
        }
        // commit writes to disk synchronously before returning.
        editor.commit();
    }

    public static Object get(String key, Object defValue) {
        if (defValue instanceof Long) {
            // Reading a key stored as an Integer with a Long default throws ClassCastException
            // from SharedPreferences, so 0L and 0 are not interchangeable.
            return prefs.getLong(key, (Long) defValue);
        } else if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        }
        // A default of any other type is cast to String, so a Double default throws here; a null
        // default is allowed and gives null for a missing key.
        return prefs.getString(key, (String) defValue);
    }

    /**
     * 读取单独命名的存储
     */
    public static String read(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString("value", null);
    }

    public static void write(String name, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("value", value).commit();
    }
}
