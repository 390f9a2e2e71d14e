package com.tendcloud.tenddata.game;

import android.content.Context;
import android.content.pm.PackageManager;

// sender: runs send tasks on the controller thread, after the records before them
public final class Sender {

	private static Sender instance;

	// collector address, from the manifest's TDGA_COLLECTOR_URL
	final String url;

	private Sender(String url) {
		this.url = url;
	}

	public static synchronized Sender get(Context context) {
		// The address is read only once. If the manifest lacks it, url stays null and every send
		// keeps its records.
		if (instance == null) {
			String url = null;
			try {
				url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA).metaData.getString("TDGA_COLLECTOR_URL");
			} catch (Exception e) {
				TDLog.error("TDGA collector address:", e.getMessage());
			}
			instance = new Sender(url);
		}
		return instance;
	}

	public void send(SendTask task) {
		// Queued on the controller handler, behind earlier page and event messages.
		task.url = url;
		Controller.get().post(task);
	}
}
