package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// send task: posts the waiting records to the collector, keeps them when that fails
public final class SendTask implements Runnable {

	// collector address
	String url;

	@Override
	public void run() {
		// Taken first, so records added during the post wait for the next send.
		JSONArray records = RecordStore.takeAll();
		if (records.length() == 0 || Util.isEmpty(url)) {
			// With nothing to send or no address, the records go back untouched.
			RecordStore.putBack(records);
			return;
		}
		try {
			JSONObject body = new JSONObject()
					.put("appId", TalkingDataGA.sAppId)
					.put("gameAppId", TalkingDataGA.getGameAppId(TalkingDataGA.sContext))
					.put("partnerId", TalkingDataGA.getPartnerId(TalkingDataGA.sContext))
					.put("deviceId", DeviceId.get(TalkingDataGA.sContext))
					.put("appVersion", AppVersion.name)
					.put("push", PushState.requested)
					.put("records", records);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			conn.disconnect();
			// Any status but 200 counts as failure. The batch is then put back, and the next send
			// retries it.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new Exception("collector answered " + status);
			}
			TDLog.debug("TDGA sent " + records.length() + " records.");
		} catch (Exception e) {
			TDLog.error("TDGA send:", e.getMessage());
			RecordStore.putBack(records);
		}
	}
}
