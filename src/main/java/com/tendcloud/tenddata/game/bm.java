package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONArray;
import org.json.JSONObject;

// record store: records wait here until the sender takes them
public final class bm {

	private static JSONArray a;

	// opens the store
	public static synchronized void a() {
		if (a == null) {
			a = new JSONArray();
		}
	}

	static synchronized void a(JSONObject record) {
		a();
		a.put(record);
	}

	// takes every waiting record
	static synchronized JSONArray b() {
		JSONArray records = a;
		a = new JSONArray();
		return records;
	}

	// puts records back that could not be sent
	static synchronized void a(JSONArray records) {
		for (int n = 0; n < a.length(); n++) {
			records.put(a.opt(n));
		}
		a = records;
	}

	// flush: hands the waiting records to the sender
	public static void d() {
		w.a(TalkingDataGA.a).a(new bt());
	}
}
