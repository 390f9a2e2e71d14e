package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

import java.util.Map;

// one event
public final class cb {

	final br a;
	final TDGAAccount b;
	final String c;
	final Map d;

	public cb(br session, TDGAAccount account, String eventId, Map args) {
		a = session;
		b = account;
		c = eventId;
		d = args;
	}
}
