package com.tendcloud.tenddata.game;

import android.content.Context;
import android.content.pm.PackageManager;

// sender: runs send tasks on the controller thread, after the records before them
public final class w {

	private static w a;

	// collector address, from the manifest's TDGA_COLLECTOR_URL
	final String b;

	private w(String url) {
		b = url;
	}

	public static synchronized w a(Context context) {
		if (a == null) {
			String url = null;
			try {
				url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA).metaData.getString("TDGA_COLLECTOR_URL");
			} catch (Exception e) {
				bp.c("TDGA collector address:", e.getMessage());
			}
			a = new w(url);
		}
		return a;
	}

	public void a(bt task) {
		task.a = b;
		bv.a().post(task);
	}
}
