package com.tendcloud.tenddata.game;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tendcloud.tenddata.TalkingDataGA;

// activity lifecycle: a resumed activity starts its page, a paused one ends it
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

	@Override
	public void onActivityResumed(Activity activity) {
		// The page name is the class name relative to the package. The pause uses the same name,
		// so the end finds its start.
		TalkingDataGA.onPageStart(activity, activity.getLocalClassName());
	}

	@Override
	public void onActivityPaused(Activity activity) {
		TalkingDataGA.onPageEnd(activity, activity.getLocalClassName());
	}

	/**
	 * The other lifecycle steps record nothing.
	 */
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
