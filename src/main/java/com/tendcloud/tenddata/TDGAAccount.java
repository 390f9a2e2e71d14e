package com.tendcloud.tenddata;

import android.content.Context;

/**
 * The player's account; every event carries the current one.
 */
public class TDGAAccount {

	// current account
	public static TDGAAccount a;

	// account id
	public final String b;

	TDGAAccount(String accountId) {
		b = accountId;
	}

	// loads the account: an anonymous player is known by the device id
	public static TDGAAccount a(Context context) {
		return new TDGAAccount(com.tendcloud.tenddata.game.i.b(context));
	}
}
