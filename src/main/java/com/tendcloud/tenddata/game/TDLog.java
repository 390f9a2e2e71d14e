package com.tendcloud.tenddata.game;

import android.util.Log;

import com.tendcloud.tenddata.TalkingDataGA;

// log
public final class TDLog {

	// verbose log disabled
	public static boolean verboseDisabled = false;

	// print stack traces
	public static boolean printStackTraces = TalkingDataGA.DEBUG;

	public static void debug(String msg) {
		if (!verboseDisabled) {
			Log.d("TDGA", msg);
		}
	}

	/**
	 * Logs under the tag TDGA.
	 */
	public static void info(String msg) {
		info("TDGA", msg);
	}

	public static void info(String tag, String msg) {
		if (!verboseDisabled) {
			Log.i(tag, msg);
		}
	}

	/**
	 * Errors are logged even when verbose output is disabled.
	 */
	public static void error(String msg) {
		Log.e("TDGA", msg);
	}

	public static void error(String msg, String detail) {
		Log.e("TDGA", msg + " " + detail);
	}
}
