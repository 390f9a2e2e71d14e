package com.tendcloud.tenddata.game;

import android.util.Log;

import com.tendcloud.tenddata.TalkingDataGA;

// log
public final class bp {

	// verbose log disabled
	public static boolean a = false;

	// print stack traces
	public static boolean b = TalkingDataGA.DEBUG;

	public static void a(String msg) {
		if (!a) {
			Log.d("TDGA", msg);
		}
	}

	public static void b(String msg) {
		b("TDGA", msg);
	}

	public static void b(String tag, String msg) {
		if (!a) {
			Log.i(tag, msg);
		}
	}

	public static void c(String msg) {
		Log.e("TDGA", msg);
	}

	public static void c(String msg, String detail) {
		Log.e("TDGA", msg + " " + detail);
	}
}
