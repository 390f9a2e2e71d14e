package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// send task: posts the waiting records to the collector, keeps them when that fails
public final class bt implements Runnable {

	// collector address
	String a;

	@Override
	public void run() {
		JSONArray records = bm.b();
		if (records.length() == 0 || aa.b(a)) {
			bm.a(records);
			return;
		}
		try {
			JSONObject body = new JSONObject()
					.put("appId", TalkingDataGA.b)
					.put("gameAppId", TalkingDataGA.getGameAppId(TalkingDataGA.a))
					.put("partnerId", TalkingDataGA.getPartnerId(TalkingDataGA.a))
					.put("deviceId", i.b(TalkingDataGA.a))
					.put("appVersion", az.a)
					.put("push", be.a)
					.put("records", records);
			HttpURLConnection conn = (HttpURLConnection) new URL(a).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			conn.disconnect();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new Exception("collector answered " + status);
			}
			bp.a("TDGA sent " + records.length() + " records.");
		} catch (Exception e) {
			bp.c("TDGA send:", e.getMessage());
			bm.a(records);
		}
	}
}
