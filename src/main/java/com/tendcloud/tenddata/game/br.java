package com.tendcloud.tenddata.game;

import org.json.JSONObject;

import java.util.UUID;

// session
public final class br {

	// current session
	public static br a = new br();

	// session id and start time, set when the session starts
	String b;
	long c;

	// starts this session
	void c() {
		b = UUID.randomUUID().toString();
		c = System.currentTimeMillis();
		bm.a(bv.a("start", this, null));
	}

	// ends the current session on the controller, after what came before; the next start opens a new one
	public static void b() {
		bv.a().post(new Runnable() {
			public void run() {
				br s = a;
				a = new br();
				if (s.b != null) {
					JSONObject r = bv.a("end", s, null);
					try {
						r.put("duration", System.currentTimeMillis() - s.c);
					} catch (Exception e) {
						bp.c("TDGA session end:", e.getMessage());
					}
					bm.a(r);
				}
			}
		});
	}
}
