/*
 * Forwards activity lifecycle events to the Facebook, Google and AppsFlyer SDK singletons and
 * holds the player and role fields for the game. init casts the context to Activity, so it must
 * receive one.
 */
package com.selvodex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SDKMagictd {


	/**
	 * These fields are not set in this class. getUserInfo reads six of them.
	 */
	public String userId;
	public String userName;
	public String serverId;
	public String serverName;
	public String roleLevel;
	public String vipLevel;
	public String rolename;
	public String roleid;

	private static SDKMagictd _instance = null;
	protected String mAccessToken = null;


	private Context context;
	private Bundle bundle;

	public static SDKMagictd getInstance() {
		if (_instance == null) {
			_instance = new SDKMagictd();
		}
		return _instance;
	}

	public void init(Context context) {
		this.context = context;
		// Initialises Facebook, then Google, then AppsFlyer.
		SDKFaceBook.getInstance().init((Activity) context);
		SDKGoogle.getInstance().init((Activity) context);
		SDKappsflyer.getInstance().init((Activity)context);
	}

	public void onStart() {
		Log.e("MAIN", "onStart------------");
	}

	public void onStop() {
		Log.e("MAIN", "onStop------------");
	}

	public void onDestroy() {
		Log.e("MAIN", "onDestroy------------");
	}

	public void onPause() {
		// Calls the Facebook singleton's onDestroy on pause, while onResume calls its onResume.
		SDKFaceBook.getInstance().onDestroy();
		Log.e("MAIN", "onPause------------");
	}

	public void onResume() {
		SDKFaceBook.getInstance().onResume((Activity)context);
		Log.e("MAIN", "onResume------------");
	}


	public void onWindowFocusChanged(boolean hasFocus) {
		Log.e("MAIN", "onWindowFocusChanged------------");
	}

	private void onWindowFocusChanged() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to both SDKs. The Google side picks its sign-in case by request code.
		SDKFaceBook.getInstance().onActivityResult(requestCode, resultCode, data);
		SDKGoogle.getInstance().onActivityResult(requestCode, resultCode, data);


	}

	public void onBackPressed() {

	}



	public String getUserInfo() {
		// Only the first label has a colon, so userId "7" and userName "Ann" give "userId:7
		// userNameAnn …".
		String userInfo = "userId:" + SDKMagictd.getInstance().userId
				+ " userName" + SDKMagictd.getInstance().userName
				+ " serverId" + SDKMagictd.getInstance().serverId
				+ " serverName" + SDKMagictd.getInstance().serverName
				+ " roleLevel" + SDKMagictd.getInstance().roleLevel
				+ " vipLevel" + SDKMagictd.getInstance().vipLevel;
			return userInfo;
	}

}
