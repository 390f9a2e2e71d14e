package com.tendcloud.tenddata.game;

import android.os.Handler;
import android.os.Message;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

// controller: turns the messages of TalkingDataGA into records
public final class Controller extends Handler {

	private static Controller instance;

	// start time of each open page
	private final Map<String, Long> pageStarts = new HashMap<String, Long>();

	private Controller() {
		// Runs on sControllerThread's looper, so messages and posted tasks are handled one at a
		// time, in order.
		super(TalkingDataGA.sControllerThread.getLooper());
	}

	public static synchronized Handler get() {
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}

	@Override
	public void handleMessage(Message msg) {
		// A failure drops only this message and is logged.
		try {
			switch (msg.what) {
				case 100:
					Session.current.start();
					break;
				case 1:
					pageStarts.put((String) msg.obj, System.currentTimeMillis());
					RecordStore.add(record("pageStart", Session.current, (String) msg.obj));
					break;
				case 2:
					JSONObject r = record("pageEnd", Session.current, (String) msg.obj);
					// Removing the start lets the page be timed again. An end with no start gets
					// duration 0.
					Long start = pageStarts.remove(msg.obj);
					r.put("duration", start == null ? 0 : System.currentTimeMillis() - start);
					RecordStore.add(r);
					// Posted after the pageEnd record was added, so this send takes that record
					// too.
					Sender.get(TalkingDataGA.sContext).send(new SendTask());
					break;
				case 5:
					Event e = (Event) msg.obj;
					// A null account is sent as "" and null args as an empty object.
					RecordStore.add(record("event", e.session, e.id).put("account", e.account == null ? "" : e.account.accountId).put("args", new JSONObject(e.args == null ? new HashMap() : e.args)));
					break;
			}
		} catch (Exception e) {
			TDLog.error("TDGA controller:", e.getMessage());
		}
	}

	// a record of the type in the session
	static JSONObject record(String type, Session session, String name) {
		JSONObject r = new JSONObject();
		try {
			r.put("type", type).put("session", session.id).put("ts", System.currentTimeMillis());
			if (name != null) {
				r.put("name", name);
			}
		} catch (Exception e) {
			TDLog.error("TDGA record:", e.getMessage());
		}
		return r;
	}
}
