package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TDGAAccount;

import java.util.Map;

// one event
public final class Event {

	final Session session;
	final TDGAAccount account;
	final String id;
	final Map args;

	/**
	 * Holds the session and account given here, so replacing the current ones later doesn't change
	 * this event.
	 */
	public Event(Session session, TDGAAccount account, String eventId, Map args) {
		this.session = session;
		this.account = account;
		id = eventId;
		this.args = args;
	}
}
