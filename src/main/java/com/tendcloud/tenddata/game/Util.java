package com.tendcloud.tenddata.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

// helpers
public final class Util {

	// true when the string is null or empty
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	// true when the app holds the permission
	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	// channel id from a JSON file in assets, "" when there is none
	public static String readChannelId(Context context, String file) {
		// A missing file or bad JSON gives an empty string.
		try {
			InputStream in = context.getAssets().open(file);
			byte[] data = new byte[in.available()];
			in.read(data);
			in.close();
			return new JSONObject(new String(data, "UTF-8")).optString("td_channel_id", "");
		} catch (Exception e) {
			return "";
		}
	}

	// true when the SDK level is at least level
	public static boolean isSdkAtLeast(int level) {
		return Build.VERSION.SDK_INT >= level;
	}

	// replaces the static field's object by a proxy of the interface handled by hook
	public static void hookStaticField(Class clazz, Object hook, String field, String iface) throws Exception {
		Field f = clazz.getDeclaredField(field);
		f.setAccessible(true);
		((ActivityManagerHook) hook).original = f.get(null);
		Class type = Class.forName(iface);
		// The proxy implements only the interface named by iface, so the field's type must accept
		// that interface.
		f.set(null, Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (InvocationHandler) hook));
	}
}
