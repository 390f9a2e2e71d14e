package com.tendcloud.tenddata.game;

import android.content.Context;

// app version
public final class AppVersion {

	// app version name, sent with the records
	static String name = "";

	public static void load(Context context) {
		try {
			name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// On failure, name keeps its last value and only an error is logged.
			TDLog.error("TDGA app version:", e.getMessage());
		}
	}
}
