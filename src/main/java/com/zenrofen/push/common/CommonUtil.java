/*
 * Initializes the shared key-value store, preferences and push helper from a Context, and reads a
 * stored flag saying whether the client was already set up.
 */
package com.zenrofen.push.common;

import android.content.Context;

import com.zenrofen.push.util.KeyValueDb;
import com.zenrofen.push.util.Logger;
import com.zenrofen.push.util.PreferenceStore;
import com.zenrofen.push.util.PushHelper;

public class CommonUtil {

    public static void init(Context context) {
        KeyValueDb.init(context);
        PreferenceStore.init(context);
        PushHelper.init(context);
    }

    /**
     * Returns true only when the stored value is exactly the string "true"; a missing value or any
     * Throwable while reading gives false.
     */
    public static boolean isClientInited() {
        String result = "false";
        try {
            result = KeyValueDb.get("Client-Inited");
        } catch (Throwable e) {
            Logger.logException("CommonUtil", "client inited err", e);
        }
        return "true".equals(result);
    }
}
