package com.tendcloud.tenddata.game;

import android.content.Context;

// first launch
public final class bq {

	// keeps the time of the first launch
	public static void a(Context context) {
		if (aa.b(t.b(context, "td_pefercen_profile", "firstLaunch", ""))) {
			t.a(context, "td_pefercen_profile", "firstLaunch", String.valueOf(System.currentTimeMillis()));
		}
	}
}
