package com.tendcloud.tenddata.game;

import org.json.JSONObject;

import java.util.UUID;

// session
public final class Session {

	// current session
	public static Session current = new Session();

	// session id and start time, set when the session starts
	String id;
	long startTime;

	// starts this session
	void start() {
		id = UUID.randomUUID().toString();
		startTime = System.currentTimeMillis();
		// Added after id is set, because record reads session.id.
		RecordStore.add(Controller.record("start", this, null));
	}

	// ends the current session on the controller, after what came before; the next start opens a new one
	public static void end() {
		Controller.get().post(new Runnable() {
			public void run() {
				Session s = current;
				// Replaced before the end record is built, so later messages use the new session.
				current = new Session();
				// A session that never started has no id and leaves no end record.
				if (s.id != null) {
					JSONObject r = Controller.record("end", s, null);
					try {
						r.put("duration", System.currentTimeMillis() - s.startTime);
					} catch (Exception e) {
						TDLog.error("TDGA session end:", e.getMessage());
					}
					RecordStore.add(r);
				}
			}
		});
	}
}
