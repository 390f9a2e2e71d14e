/*
 * Main Cocos2d-x Lua activity: computes the expected OBB expansion file path, forwards each
 * lifecycle callback to SDKMagictd, and pause and resume also to TalkingDataGA. It answers storage
 * permission checks from Lua by calling back a Lua function id through Cocos2dxLuaJavaBridge,
 * either at once or after the system's permission dialog. Only one pending request is tracked, in
 * a static field.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.selvodex.sdk.SDKMagictd;
import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity {

	// OBB文件路径和版本号
	public static String FATE_OBB_PATH = "";
	/**
	 * Both stay empty strings when the package info lookup in onCreate fails.
	 */
	public static String FATE_OBB_VERSION = "";

	static final int REQUEST_PERMISSION = 1001;
	/**
	 * -1 means no permission request is waiting for its result.
	 */
	static int permissionCallbackId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			FATE_OBB_VERSION = String.valueOf(versionCode);
			// Example: package com.example.game at versionCode 12 gives <external
			// storage>/Android/obb/com.example.game/main.12.com.example.game.obb.
			FATE_OBB_PATH = Environment.getExternalStorageDirectory() + "/Android/obb/" + getPackageName()
					+ "/main." + versionCode + "." + getPackageName() + ".obb";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SDKMagictd.getInstance().init(this);
	}

	// 检查存储权限，结果（"1"有，"0"没有）回调给Lua
	public static void initPermission(int luaFunctionId) {
		Activity activity = Cocos2dxHelper.getActivity();
		// checkSelfPermission and requestPermissions on Activity need API level 23 or later.
		if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			permissionResult(luaFunctionId, true);
		} else {
			// A second request before the first result replaces this id, so the first Lua function
			// is then never called or released.
			permissionCallbackId = luaFunctionId;
			activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSION && permissionCallbackId != -1) {
			// An empty grantResults, as when the request is interrupted, counts as denied.
			permissionResult(permissionCallbackId, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
			// Reset so a repeated result is not delivered to a Lua function that has already been
			// released.
			permissionCallbackId = -1;
		}
	}

	static void permissionResult(int luaFunctionId, boolean granted) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, granted ? "1" : "0");
		// Released right after the call, so each Lua function id is called at most once.
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKMagictd.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKMagictd.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKMagictd.getInstance().onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKMagictd.getInstance().onPause();
		TalkingDataGA.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKMagictd.getInstance().onResume();
		TalkingDataGA.onResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SDKMagictd.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKMagictd.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The SDK is told first because super.onBackPressed may finish the activity.
		SDKMagictd.getInstance().onBackPressed();
		super.onBackPressed();
	}
}
