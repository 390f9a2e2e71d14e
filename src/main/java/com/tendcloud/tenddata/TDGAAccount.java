package com.tendcloud.tenddata;

import android.content.Context;

import com.tendcloud.tenddata.game.DeviceId;

/**
 * The player's account; every event carries the current one.
 */
public class TDGAAccount {

	// current account
	public static TDGAAccount current;

	// account id
	public final String accountId;

	TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	// loads the account: an anonymous player is known by the device id
	public static TDGAAccount load(Context context) {
		// Each load builds a new object. The id comes from DeviceId, which stores it, so repeated
		// loads carry the same id.
		return new TDGAAccount(DeviceId.get(context));
	}
}
