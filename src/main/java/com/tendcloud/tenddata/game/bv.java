package com.tendcloud.tenddata.game;

import android.os.Handler;
import android.os.Message;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

// controller: turns the messages of TalkingDataGA into records
public final class bv extends Handler {

	private static bv a;

	// start time of each open page
	private final Map<String, Long> b = new HashMap<String, Long>();

	private bv() {
		super(TalkingDataGA.k.getLooper());
	}

	public static synchronized Handler a() {
		if (a == null) {
			a = new bv();
		}
		return a;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case 100:
					br.a.c();
					break;
				case 1:
					b.put((String) msg.obj, System.currentTimeMillis());
					bm.a(a("pageStart", br.a, (String) msg.obj));
					break;
				case 2:
					JSONObject r = a("pageEnd", br.a, (String) msg.obj);
					Long start = b.remove(msg.obj);
					r.put("duration", start == null ? 0 : System.currentTimeMillis() - start);
					bm.a(r);
					w.a(TalkingDataGA.a).a(new bt());
					break;
				case 5:
					cb e = (cb) msg.obj;
					bm.a(a("event", e.a, e.c).put("account", e.b == null ? "" : e.b.b).put("args", new JSONObject(e.d == null ? new HashMap() : e.d)));
					break;
			}
		} catch (Exception e) {
			bp.c("TDGA controller:", e.getMessage());
		}
	}

	// a record of the type in the session
	static JSONObject a(String type, br session, String name) {
		JSONObject r = new JSONObject();
		try {
			r.put("type", type).put("session", session.b).put("ts", System.currentTimeMillis());
			if (name != null) {
				r.put("name", name);
			}
		} catch (Exception e) {
			bp.c("TDGA record:", e.getMessage());
		}
		return r;
	}
}
