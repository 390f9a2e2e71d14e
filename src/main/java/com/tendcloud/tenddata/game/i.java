package com.tendcloud.tenddata.game;

import android.content.Context;

import java.util.UUID;

// device id
public final class i {

	// the device id, made once and kept
	public static synchronized String b(Context context) {
		String id = t.b(context, "td_pefercen_profile", "deviceId", "");
		if (aa.b(id)) {
			id = UUID.randomUUID().toString();
			t.a(context, "td_pefercen_profile", "deviceId", id);
		}
		return id;
	}
}
