/*
 * Static entry point for game analytics. init stores the app ID, the derived game ID and the
 * channel in statics and in the "td_pefercen_profile" preferences. It then opens the record store,
 * loads the version and the account, and in the main process registers lifecycle tracking, may
 * start push, posts message 100 to the Controller handler and submits a SendTask. Events reach
 * that handler as message 5, with the global key-values merged into their arguments, and page
 * starts and ends arrive as messages 1 and 2. onEvent(String, Map) drops events until init has run
 * or is running, while onResume can start init from manifest meta-data.
 */
package com.tendcloud.tenddata;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tendcloud.tenddata.game.ActivityManagerHook;
import com.tendcloud.tenddata.game.AppVersion;
import com.tendcloud.tenddata.game.Controller;
import com.tendcloud.tenddata.game.DeviceId;
import com.tendcloud.tenddata.game.Event;
import com.tendcloud.tenddata.game.FirstLaunch;
import com.tendcloud.tenddata.game.LifecycleCallbacks;
import com.tendcloud.tenddata.game.Prefs;
import com.tendcloud.tenddata.game.PushState;
import com.tendcloud.tenddata.game.RecordStore;
import com.tendcloud.tenddata.game.SendTask;
import com.tendcloud.tenddata.game.Sender;
import com.tendcloud.tenddata.game.Session;
import com.tendcloud.tenddata.game.TDLog;
import com.tendcloud.tenddata.game.Util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * TalkingData Game Analytics entrance class.
 */

public final class TalkingDataGA {

	public static final int PLATFORM_TYPE_NATIVE     = 0;
	public static final int PLATFORM_TYPE_COCOS2DX   = 1;
	public static final int PLATFORM_TYPE_UNITY      = 2;
	public static final int PLATFORM_TYPE_AIR        = 3;
	public static final int PLATFORM_TYPE_PHONEGAP   = 4;
	
	// App ID
	public static String sAppId;
	
	// 游戏中的渠道ID
	static String sChannelId;
	
	// "game-" followed by the App ID
	static String sGameAppId;

	static Handler f;

	// log tag
	static final String TAG = "TDGA";

	static final long j = 30 * 1000 * 10;
	
	private static final String META_APP_ID = "TDGA_APP_ID";

	private static final String META_CHANNEL_ID = "TDGA_CHANNEL_ID";

	/**
	 * Holds one of the PLATFORM_TYPE values and starts as native (0).
	 */
	public static int sPlatformType = PLATFORM_TYPE_NATIVE;

	// push service disabled
	static boolean sPushDisabled = false;

	/**
	 * Set only as the last step of an init that passes the INTERNET permission check;
	 * isInitialized reads it and init uses it to skip repeat calls.
	 */
	public static AtomicBoolean sSDKInitialized = new AtomicBoolean(false);

	// true while init() is running
	public static boolean sInitializing = false;

	// application context
	public static Context sContext;

	// running in the app's main process
	static boolean sMainProcess = false;

	// activity lifecycle callbacks registered
	private static boolean sLifecycleRegistered = false;

	/**
	 * Both threads are started in the static initializer below, so they are running as soon as the
	 * class loads, before any method here executes.
	 */
	public static HandlerThread sControllerThread = new HandlerThread("Controller Message Processing Thread");

	public static HandlerThread sPushMessage = new HandlerThread("Controller sPushMessage Processing Thread");

	static {
		sControllerThread.start();
		sPushMessage.start();
	}

	// global key-values merged into every event
	protected static final Map sGlobalKV = new TreeMap();
	
	public static final boolean DEBUG = false;

	/**
	 * The cached static is used when non-empty. Otherwise the value init saved under "appkey" is
	 * read, defaulting to "", and cached, so the app ID is recovered in a process where init has
	 * not run yet.
	 */
	public static final String getAppId(Context context) {
		if (Util.isEmpty(sAppId)) {
			sAppId = Prefs.getString(context,
					"td_pefercen_profile",
					"appkey", "");
		}
		return sAppId;
	}

    /**
     * Relies on sContext, which init, the context-taking onEvent or postPage set; before any of
     * them this returns null.
     */
    public static String getDeviceId() {
        return sContext != null ? DeviceId.get(sContext) : null;
    }
    /**
     * Get device id of SDK using, or null if context is null.
     * @param context
     */
    public static String getDeviceId(Context context) {
        TDLog.debug("TalkingDataGA.getDeviceId#Called.");
        return context == null ? null : DeviceId.get(context);
    }

	public static final Context getContext() {
		return sContext;
	}

	/**
	 * Same pattern as getAppId: falls back to the "gameappkey" preference that init writes.
	 */
	public static final String getGameAppId(Context context) {
		if (Util.isEmpty(sGameAppId)) {
			sGameAppId = Prefs.getString(context,
					"td_pefercen_profile", "gameappkey", "");
		}
		return sGameAppId;
	}

	/**
	 * The channel is persisted under "partnerId", so this returns the channel chosen by init.
	 */
	public static final String getPartnerId(Context context) {
		if (Util.isEmpty(sChannelId)) {
			sChannelId = Prefs.getString(context,
					"td_pefercen_profile", "partnerId", "");
		}
		return sChannelId;
	}

	/**
	 * Initialize TalkingData SDK with specified App ID. When the App ID
	 * contains "-", the part after the first "-" is used.
	 * 
	 * @param context
	 * @param appId
	 *            TalkingData App ID
	 * @param channelId
	 *            channel name, used when tdconfig.json gives none
	 */
	public static synchronized void init(Context context, String appId, String channelId) {
		// Only the first successful call does the work. A call that fails the INTERNET check
		// leaves the flag false, so a later call can retry, and synchronized makes concurrent
		// callers run one after another.
		if (!sSDKInitialized.get()) {
			sInitializing = true;
			sContext = context.getApplicationContext();
			if(!Util.hasPermission(context, Manifest.permission.INTERNET)) {
				TDLog.error("stop working...application do not have permission to send data, you must add <uses-permission android:name=\"android.permission.INTERNET\"/> to your AndroidManifest.xml.");
				sInitializing = false;
				return;
			} else {
                // Split example: "ab-cd" gives "cd", "a-b-c" gives "b", "-cd" gives "cd". For
                // "ab-" the split returns one element, the index throws, the catch swallows it,
                // and sAppId becomes null.
                if (!Util.isEmpty(appId)) {
                    if (appId.contains("-")) {
                        String appIdSecond = null;
                        try {
                            appIdSecond = appId.split("-")[1];
                        } catch (Throwable e) {
                            if (TDLog.printStackTraces) {
                                e.printStackTrace();
                            }
                        }
                        TalkingDataGA.sAppId = appIdSecond;
                    } else {
                        TalkingDataGA.sAppId = appId;
                    }
                } else {
                    TalkingDataGA.sAppId = appId;
                }
				// Derived from the split ID, so "ab-cd" gives "game-cd".
				sGameAppId = "game-" + TalkingDataGA.sAppId;
                // A non-empty channel from the tdconfig.json asset overrides the channelId
                // argument.
                String channelId_Read_fromConfigFile = Util.readChannelId(sContext, "tdconfig.json");
                TDLog.info("TDGA", "Channel id from assets json is: " + channelId_Read_fromConfigFile);
                if (channelId_Read_fromConfigFile != null && !channelId_Read_fromConfigFile.equals("")) {
                    sChannelId = channelId_Read_fromConfigFile;
                } else {
                    sChannelId = channelId;
                }
                StringBuilder infoLogSb = new StringBuilder();
                infoLogSb.append("TalkingData Game Analytics Android_Native_SDK SDK Init:");
                infoLogSb.append("\n");
                infoLogSb.append("SDK version is3.2.4");
                infoLogSb.append("\n");
                // Logs the raw appId argument, before any split.
                infoLogSb.append("App ID is :" + appId);
                infoLogSb.append("\n");
                infoLogSb.append("Channel is :" + sChannelId);
				TDLog.info(infoLogSb.toString());
				// Persisting these lets the getters above recover the values when the statics are
				// empty.
				Prefs.putString(context, "td_pefercen_profile",
						"appkey", TalkingDataGA.sAppId);
				Prefs.putString(context,
						"td_pefercen_profile", "gameappkey", sGameAppId);
				Prefs.putString(context,
						"td_pefercen_profile", "partnerId", sChannelId);
			}

			FirstLaunch.record(sContext);

			RecordStore.open();
			AppVersion.load(context);

			TDGAAccount.current = TDGAAccount.load(sContext);

			// In a secondary process only preferences, store, version and account are set up.
			// Lifecycle tracking, push and the controller start happen only in the main process.
			sMainProcess = isMainProcess(context);
			if (sMainProcess) {
				registerActivityLifecycleListener(context);
				// setPushDisabled has to be called before init for this check to skip push.
				if (!TalkingDataGA.sPushDisabled) {
					startPushService(sContext);
					PushState.request();
				}

				Handler mHandler = Controller.get();
				mHandler.sendMessage(Message.obtain(mHandler, 100));
				Sender.get(sContext).send(new SendTask());
			}
			// sInitializing lets onKill and onEvent proceed while init is still running, before
			// sSDKInitialized turns true.
			sInitializing = false;
			sSDKInitialized.set(true);
			TDLog.info("TalkingDataGA.init()# TDGA Initialized Completed.");
		}
	}

	public static boolean isInitialized() {
		return sSDKInitialized.get();
	}

	/**
	 * Ends the session and flushes the record store; exceptions are logged and not rethrown.
	 */
	public static final void onKill() {
		try {
			if(isInitialized() || sInitializing) {
    			Session.end();
    			RecordStore.flush();
			} else {
				TDLog.error("TalkingDataGA.onKill()#SDK not initialized.");
			}
		} catch (Exception e) {
			TDLog.error("TalkingDataGA.onKill() #" + e.getMessage());
			e.printStackTrace();
		}
	}

    /**
     * A null key or value only skips the log line. The put still runs, and a null key makes
     * TreeMap.put throw NullPointerException to the caller.
     */
    public static void setGlobalKV(String key, Object value) {
        if(key != null && value != null) {
            TDLog.info("TalkingDataGA.setGlobalKV# key:"+key+" value:"+value.toString());
        }
        synchronized (sGlobalKV) { sGlobalKV.put(key, value); }
    }

    public static void removeGlobalKV(String key) {
        if(key != null) {
            TDLog.info("TalkingDataGA.removeGlobalKV# key:"+key);
        }
        synchronized (sGlobalKV) { sGlobalKV.remove(key); }
    }

	/**
	 * This overload does not check initialization. Global key-values are copied first and args
	 * second, so args win on a duplicate key: global {level:1} with args {level:5} sends level 5.
	 * When the global map is empty, args pass through unchanged and may be null.
	 */
	public static void onEvent(Context context, String eventId, Map args) {
		try {
			if (TextUtils.isEmpty(eventId)) {
				TDLog.error("TalkingDataGA.onEvent()# event id is empty.");
				return;
			}
			sContext = context.getApplicationContext();
            if (sGlobalKV.size() > 0) {
                Map newArgs = new TreeMap();
                synchronized (sGlobalKV) { newArgs.putAll(sGlobalKV); }
                if (args != null && args.size() > 0) {
                    newArgs.putAll(args);
                }
                args = newArgs;
            }
			// Event IDs starting with two underscores are never logged here.
			if(!TDLog.verboseDisabled) {
    			if(eventId != null && !eventId.startsWith("__")) {
    			    StringBuilder sb = new StringBuilder();
    			    sb.append("TalkingDataGA.onEvent()# eventid:" + eventId);
                    if (args != null && args.size() > 0) {
                        sb.append(" map size:" + args.size());
                    }
    				TDLog.info(sb.toString());
                }
			}
			// The event captures the session and account current at call time and goes to the
			// controller as message 5.
			Event eventData = new Event(Session.current, TDGAAccount.current, eventId, args);

            Handler mHandler = Controller.get();
            mHandler.sendMessage(Message.obtain(mHandler, 5, eventData));
		} catch (Exception e) {
			TDLog.error("TalkingDataGA.onEvent#", e.getMessage());
		}

	}

	/**
	 * Delegates with null arguments, so only global key-values, if any, are attached.
	 */
	public static void onEvent(String eventId) {
		onEvent(eventId, null);
	}

	/**
	 * Custom event tracking. The global key-values are merged into args.
	 * 
	 * @param eventId
	 *            , event Id
	 * @param args
	 *            , event related parameters
	 */
	@SuppressWarnings("unchecked")
	public static void onEvent(String eventId, Map args) {
		try {
			// Drops the event with an error log unless init has finished or is in progress.
			if (!isInitialized() && !sInitializing) {
				TDLog.error("TalkingDataGA.onEvent()#SDK not initialized. ");
				return;
			}
			onEvent(sContext, eventId, args);
		} catch (Exception e) {
			TDLog.error("TalkingDataGA.onEvent#", e.getMessage());
		}
	}

	/**
	 * Initialize TalkingData SDK, with app id which is set in
	 * AndroidManifest.xml, formed as <meta-data android:name="TDGA_APP_ID" android:value="[your talkingData app id ]" />
	 * @param context
	 */
	protected static void initSDK(Context context) {
		// Channel precedence: a non-empty tdconfig.json value, then TDGA_CHANNEL_ID meta-data,
		// then "TalkingData" when both are empty.
		try {
			Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData;
			String talkingDataMetaAppId = getMetaData(bundle, META_APP_ID);
			String channelId_Read_fromConfigFile = Util.readChannelId(sContext, "tdconfig.json");
			TDLog.info("TDGA", "Channel id from assets json is: " + channelId_Read_fromConfigFile);
			String channelId = null;
			if (channelId_Read_fromConfigFile != null && !channelId_Read_fromConfigFile.equals("")) {
				channelId = channelId_Read_fromConfigFile;
			}

			// Without TDGA_APP_ID nothing is initialized; only an error is logged.
			if (TextUtils.isEmpty(talkingDataMetaAppId)) {
				TDLog.error("TalkingDataGA.initSDK()#TDGA_APP_ID not found in AndroidManifest.xml!");
			} else {
				if (channelId == null) {
					channelId = getMetaData(bundle, META_CHANNEL_ID);
				}
				init(context, talkingDataMetaAppId,
						TextUtils.isEmpty(channelId) ? "TalkingData" : channelId);
			}

		} catch (Throwable e) {
			// Any throwable, including a missing package name lookup, is reduced to this log line.
			TDLog.error("TalkingDataGA.initSDK()#Failed to load meta-data");
		}
	}

	public static void setPushDisabled() {
		sPushDisabled = true;
	}

	@SuppressWarnings("unchecked")
	public static String callNullMethod() {
		Log.d("TDGA", "null method called");
		return null;
	}

	// starts the optional push service by reflection
	@SuppressWarnings("unchecked")
	private static void startPushService(Context context) {
		// The push class is looked up by name at runtime. When it is absent the exception is
		// swallowed, printed only if TDLog.printStackTraces is set, and init continues.
		try {
			Class clazz = Class.forName("com.zenrofen.push.common.PushManager");
			java.lang.reflect.Method startPushService = clazz.getMethod(
                    "startPushService", new Class[]{Context.class});
			startPushService.invoke(clazz, new Object[]{context});
		} catch (Throwable e) {
			if (TDLog.printStackTraces) {
				e.printStackTrace();
			}
		}
	}

	// true when this process is the app's main process
	private static boolean isMainProcess(Context context) {
		// Compares this process's pid and name with the running process list. The package's
		// default process name comes from ApplicationInfo. A null list, no match or any exception
		// yields false.
		try {
			ActivityManager am = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE));
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), 0);
			String process = ai.processName;

			List<ActivityManager.RunningAppProcessInfo> listAi = am
					.getRunningAppProcesses();
			if (listAi != null) {
				Iterator<ActivityManager.RunningAppProcessInfo> iterator = listAi
						.iterator();
				while (iterator.hasNext()) {
					ActivityManager.RunningAppProcessInfo info = iterator.next();
					if (android.os.Process.myPid() == info.pid && info.processName.equals(process)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	// registers activity lifecycle callbacks, or hooks the activity manager below API 14
	private static void registerActivityLifecycleListener(Context context) {
		// API 14 and up: a new LifecycleCallbacks is registered on the Application through
		// reflection. The context must be an Activity or an Application; otherwise nothing is
		// registered and the flag stays false.
		if (Util.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			Object application = null;
			Class callbacksClass = null;
			try {
				callbacksClass = Class.forName(LifecycleCallbacks.class.getCanonicalName());
				if (context instanceof Activity) {
					application = ((Activity) context).getApplication();
				} else if (context instanceof Application) {
					application = context;
				}
				if (application != null) {
					// The flag keeps repeated calls from init, onResume and onPause from
					// registering a second callback.
					if(!sLifecycleRegistered) {
						Class clazz = Class.forName("android.app.Application$ActivityLifecycleCallbacks");
						application.getClass()
								.getMethod("registerActivityLifecycleCallbacks", new Class[]{clazz})
								.invoke(application, new Object[] {callbacksClass.newInstance()});
						sLifecycleRegistered = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Below API 14, Util.hookStaticField is given the gDefault static of
			// ActivityManagerNative and an ActivityManagerHook. On failure the error is logged and
			// the flag stays false.
			if(!sLifecycleRegistered){
				ActivityManagerHook hook  = new ActivityManagerHook();
				try {
					Class<?> activityManagerNativeClazz = Class.forName("android.app.ActivityManagerNative");
					Util.hookStaticField(activityManagerNativeClazz, hook, "gDefault", "android.app.IActivityManager");
					sLifecycleRegistered = true;
				} catch (Throwable e) {
					Log.e("TDGA","registerActivityLifecycleListener " + e.getMessage());
				}
			}
		}
	}
	
	// value of the first bundle key matching key ignoring case, or ""
	private static String getMetaData(Bundle bundle, String key) {
		// Keys match ignoring case and the first match wins. String.valueOf turns non-string
		// values to text, so an Integer 12345 becomes "12345". A null bundle or a missing key
		// gives "".
		String result = "";
		if (bundle != null) {
			Iterator<String> iterator = bundle.keySet().iterator();
			while (iterator.hasNext()) {
				String k = iterator.next();
				if (k.equalsIgnoreCase(key)) {
					result = String.valueOf(bundle.get(k));
					break;
				}
			}
		}
		return result;
	}

	public static void setVerboseLogDisabled() {
		TDLog.verboseDisabled = true;
	}

	/**
	 * Manual tracking works only until callbacks are registered; after that this does nothing.
	 * Unlike onResume, it never starts init.
	 */
	public static final void onPause(Activity act) {
		try {
			if (!sLifecycleRegistered) {
				if (isInitialized() || sInitializing) {
					TDLog.info("TalkingDataGA.onResume# " + act.getLocalClassName());
					onPageEnd(act.getApplicationContext(), act.getLocalClassName());
					if (!sLifecycleRegistered) {
						registerActivityLifecycleListener(act);
					}
				} else {
					TDLog.error("TalkingDataGA.onPause()#SDK not initialized");
					return;
				}
			}
		} catch (Exception e) {
			TDLog.error("TalkingDataGA.onPause#", e.getMessage());
		}
	}

	/**
	 * May start init from manifest meta-data, then records a page start and registers callbacks,
	 * so later manual calls become no-ops.
	 */
	public static final void onResume(Activity act) {
		try {
			if (!sLifecycleRegistered) {
				if(!isInitialized() && !sInitializing){
					initSDK(act);
				}
				TDLog.info("TalkingDataGA.onResume# " + act.getLocalClassName());
				onPageStart(act.getApplicationContext(), act.getLocalClassName());
				if (!sLifecycleRegistered) {
					registerActivityLifecycleListener(act);
				}
			}
		} catch (Exception e) {
			TDLog.info("TalkingDataGA.onResume# " + e.getMessage());
		}
	}
	
	/**
	 * An empty appid only logs an error. Otherwise init gets the explicit ID and channel instead
	 * of reading meta-data.
	 */
	protected static final void onResume(Activity act,String appid,String channelId) {
		if(TextUtils.isEmpty(appid)){
			TDLog.error("APP ID not allow empty. Please check it.");
		} else {
			try {
				if (!sLifecycleRegistered) {
					if (!isInitialized() && !sInitializing) {
						init(act, appid, channelId);
					}
					TDLog.info("TalkingDataGA.onResume# " + act.getLocalClassName());
					onPageStart(act.getApplicationContext(), act.getLocalClassName());
					if (!sLifecycleRegistered) {
						registerActivityLifecycleListener(act);
					}
				}
			} catch (Exception e) {
				TDLog.error("TalkingDataGA.onResume#", e.getMessage());
			}
		}
	}

	/**
	 * Page start, posted to the controller as message 1.
	 * 
	 * @param pageName
	 */
	public static final void onPageStart(Context ctx, String pageName) {
		postPage(ctx, pageName, 1);
	}

	/**
	 * Page end, posted to the controller as message 2.
	 * 
	 * @param pageName
	 */
	public static final void onPageEnd(Context ctx, String pageName) {
		postPage(ctx, pageName, 2);
	}

	/**
	 * Saves the application context, then posts message t with the page name as its object: 1 for
	 * start, 2 for end.
	 */
	private static final void postPage(Context c, String pn, int t) {
		sContext = c.getApplicationContext();
		Handler handler = Controller.get();
		handler.sendMessage(Message.obtain(handler, t, pn));
	}

	/**
	 * Passes any code t straight through to the controller without checking it.
	 */
	public static void onPage(Context context, String pn, int t) {
		postPage(context, pn, t);
	}

}
