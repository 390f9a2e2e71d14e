package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONArray;
import org.json.JSONObject;

// record store: records wait here until the sender takes them
public final class RecordStore {

	private static JSONArray records;

	// opens the store
	public static synchronized void open() {
		// Created lazily, so add works even if open was never called.
		if (records == null) {
			records = new JSONArray();
		}
	}

	static synchronized void add(JSONObject record) {
		open();
		records.put(record);
	}

	// takes every waiting record
	static synchronized JSONArray takeAll() {
		JSONArray taken = records;
		records = new JSONArray();
		return taken;
	}

	// puts records back that could not be sent
	static synchronized void putBack(JSONArray unsent) {
		// Records added while the send ran go after the unsent ones, which keeps the original
		// order.
		for (int n = 0; n < records.length(); n++) {
			unsent.put(records.opt(n));
		}
		records = unsent;
	}

	// flush: hands the waiting records to the sender
	public static void flush() {
		// The task runs on the controller thread, after the messages already queued.
		Sender.get(TalkingDataGA.sContext).send(new SendTask());
	}
}
