package com.tendcloud.tenddata.game;

import android.content.Context;

// app version
public final class az {

	// app version name, sent with the records
	static String a = "";

	public static void a(Context context) {
		try {
			a = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			bp.c("TDGA app version:", e.getMessage());
		}
	}
}
