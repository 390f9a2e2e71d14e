package com.tendcloud.tenddata.game;

import android.content.Context;

// first launch
public final class FirstLaunch {

	// keeps the time of the first launch
	public static void record(Context context) {
		// Written only while empty, so later launches keep the first time.
		if (Util.isEmpty(Prefs.getString(context, "td_pefercen_profile", "firstLaunch", ""))) {
			Prefs.putString(context, "td_pefercen_profile", "firstLaunch", String.valueOf(System.currentTimeMillis()));
		}
	}
}
