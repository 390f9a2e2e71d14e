/*
 * Shows a logo screen, then two seconds after each resume opens AppActivity with a zoom transition
 * and closes itself one second later; the shared handler lets a new resume cancel the pending
 * launch.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.selvodex.sdk.HttpRequestor;

import lzswzplaywhale.com.R;

public class LauchActivity extends Activity {
	private final Handler h = new Handler();

	protected void onCreate(Bundle savedInstanceState){
		HttpRequestor httpRequestor = new HttpRequestor();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lauch_logo);
	}
	
	protected void onResume(){
		super.onResume();
		// Clearing first keeps repeated resumes from queuing two launches.
		h.removeCallbacksAndMessages(null);
		
		//延时两秒打开游戏
		h.postDelayed(new Runnable(){
			public void run(){
				Intent intent = new Intent(LauchActivity.this, AppActivity.class);
				startActivity(intent);
				// overridePendingTransition 是为了加入动画效果
				LauchActivity.this.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
				delayClose();
			}
		}, 2000);

	}

	// 延时一秒关掉本身
	public void delayClose(){
		// This separate handler is not cleared by onResume, so the close still happens.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 1000);
	}

	public void nextActivity(){
		// Posting to the UI thread lets other threads call this; it neither closes this screen nor
		// cancels the timer.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Intent intent = new Intent(LauchActivity.this, AppActivity.class);
				startActivity(intent);
			}			
		});	
	}
}
