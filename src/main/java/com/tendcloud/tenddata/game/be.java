package com.tendcloud.tenddata.game;

// push
public final class be {

	// push service requested
	public static boolean a;

	public static void a() {
		a = true;
		bp.b("TDGA push service requested.");
	}
}
