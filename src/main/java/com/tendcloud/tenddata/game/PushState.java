package com.tendcloud.tenddata.game;

// push
public final class PushState {

	// push service requested
	public static boolean requested;

	public static void request() {
		// Only ever set to true. Every batch sent includes it.
		requested = true;
		TDLog.info("TDGA push service requested.");
	}
}
