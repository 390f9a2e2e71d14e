package com.tendcloud.tenddata.game;

import android.content.Context;

import java.util.UUID;

// device id
public final class DeviceId {

	// the device id, made once and kept
	public static synchronized String get(Context context) {
		String id = Prefs.getString(context, "td_pefercen_profile", "deviceId", "");
		// The id is made on the first call and stored. The method is synchronized, so two threads
		// can't each store a different id.
		if (Util.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			Prefs.putString(context, "td_pefercen_profile", "deviceId", id);
		}
		return id;
	}
}
