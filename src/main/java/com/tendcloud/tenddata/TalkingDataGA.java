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

import com.tendcloud.tenddata.game.aa;
import com.tendcloud.tenddata.game.az;
import com.tendcloud.tenddata.game.be;
import com.tendcloud.tenddata.game.bl;
import com.tendcloud.tenddata.game.bm;
import com.tendcloud.tenddata.game.bp;
import com.tendcloud.tenddata.game.bq;
import com.tendcloud.tenddata.game.br;
import com.tendcloud.tenddata.game.bt;
import com.tendcloud.tenddata.game.bu;
import com.tendcloud.tenddata.game.bv;
import com.tendcloud.tenddata.game.cb;
import com.tendcloud.tenddata.game.t;
import com.tendcloud.tenddata.game.w;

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
	public static String b;
	
	// 游戏中的渠道ID
	static String c;
	
	// "game-" followed by the App ID
	static String d;

	static Handler f;

	// log tag
	static final String i = "TDGA";

	static final long j = 30 * 1000 * 10;
	
	private static final String m = "TDGA_APP_ID";

	private static final String n = "TDGA_CHANNEL_ID";

	public static int sPlatformType = PLATFORM_TYPE_NATIVE;

	// push service disabled
	static boolean e = false;

	public static AtomicBoolean sSDKInitialized = new AtomicBoolean(false);

	// true while init() is running
	public static boolean g = false;

	// application context
	public static Context a;

	// running in the app's main process
	static boolean h = false;

	// activity lifecycle callbacks registered
	private static boolean o = false;

	public static HandlerThread k = new HandlerThread("Controller Message Processing Thread");

	public static HandlerThread sPushMessage = new HandlerThread("Controller sPushMessage Processing Thread");

	static {
		k.start();
		sPushMessage.start();
	}

	// global key-values merged into every event
	protected static final Map l = new TreeMap();
	
	public static final boolean DEBUG = false;

	public static final String getAppId(Context context) {
		if (aa.b(b)) {
			b = t.b(context,
					"td_pefercen_profile",
					"appkey", "");
		}
		return b;
	}

    public static String getDeviceId() {
        return a != null ? com.tendcloud.tenddata.game.i.b(a) : null;
    }
    /**
     * Get device id of SDK using, or null if context is null.
     * @param context
     */
    public static String getDeviceId(Context context) {
        bp.a("TalkingDataGA.getDeviceId#Called.");
        return context == null ? null : com.tendcloud.tenddata.game.i.b(context);
    }

	public static final Context getContext() {
		return a;
	}

	public static final String getGameAppId(Context context) {
		if (aa.b(d)) {
			d = t.b(context,
					"td_pefercen_profile", "gameappkey", "");
		}
		return d;
	}

	public static final String getPartnerId(Context context) {
		if (aa.b(c)) {
			c = t.b(context,
					"td_pefercen_profile", "partnerId", "");
		}
		return c;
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
		if (!sSDKInitialized.get()) {
			g = true;
			a = context.getApplicationContext();
			if(!aa.b(context, Manifest.permission.INTERNET)) {
				bp.c("stop working...application do not have permission to send data, you must add <uses-permission android:name=\"android.permission.INTERNET\"/> to your AndroidManifest.xml.");
				g = false;
				return;
			} else {
                if (!aa.b(appId)) {
                    if (appId.contains("-")) {
                        String appIdSecond = null;
                        try {
                            appIdSecond = appId.split("-")[1];
                        } catch (Throwable e) {
                            if (bp.b) {
                                e.printStackTrace();
                            }
                        }
                        TalkingDataGA.b = appIdSecond;
                    } else {
                        TalkingDataGA.b = appId;
                    }
                } else {
                    TalkingDataGA.b = appId;
                }
				d = "game-" + TalkingDataGA.b;
                String channelId_Read_fromConfigFile = aa.a(a, "tdconfig.json");
                bp.b("TDGA", "Channel id from assets json is: " + channelId_Read_fromConfigFile);
                if (channelId_Read_fromConfigFile != null && !channelId_Read_fromConfigFile.equals("")) {
                    c = channelId_Read_fromConfigFile;
                } else {
                    c = channelId;
                }
                StringBuilder infoLogSb = new StringBuilder();
                infoLogSb.append("TalkingData Game Analytics Android_Native_SDK SDK Init:");
                infoLogSb.append("\n");
                infoLogSb.append("SDK version is3.2.4");
                infoLogSb.append("\n");
                infoLogSb.append("App ID is :" + appId);
                infoLogSb.append("\n");
                infoLogSb.append("Channel is :" + c);
				bp.b(infoLogSb.toString());
				t.a(context, "td_pefercen_profile",
						"appkey", TalkingDataGA.b);
				t.a(context,
						"td_pefercen_profile", "gameappkey", d);
				t.a(context,
						"td_pefercen_profile", "partnerId", c);
			}

			bq.a(a);

			bm.a();
			az.a(context);

			TDGAAccount.a = TDGAAccount.a(a);

			h = c(context);
			if (h) {
				b(context);
				if (!TalkingDataGA.e) {
					d(a);
					be.a();
				}

				Handler mHandler = bv.a();
				mHandler.sendMessage(Message.obtain(mHandler, 100));
				w.a(a).a(new bt());
			}
			g = false;
			sSDKInitialized.set(true);
			bp.b("TalkingDataGA.init()# TDGA Initialized Completed.");
		}
	}

	public static boolean a() {
		return sSDKInitialized.get();
	}

	public static final void onKill() {
		try {
			if(a() || g) {
    			br.b();
    			bm.d();
			} else {
				bp.c("TalkingDataGA.onKill()#SDK not initialized.");
			}
		} catch (Exception e) {
			bp.c("TalkingDataGA.onKill() #" + e.getMessage());
			e.printStackTrace();
		}
	}

    public static void setGlobalKV(String key, Object value) {
        if(key != null && value != null) {
            bp.b("TalkingDataGA.setGlobalKV# key:"+key+" value:"+value.toString());
        }
        synchronized (l) { l.put(key, value); }
    }

    public static void removeGlobalKV(String key) {
        if(key != null) {
            bp.b("TalkingDataGA.removeGlobalKV# key:"+key);
        }
        synchronized (l) { l.remove(key); }
    }

	public static void onEvent(Context context, String eventId, Map args) {
		try {
			if (TextUtils.isEmpty(eventId)) {
				bp.c("TalkingDataGA.onEvent()# event id is empty.");
				return;
			}
			a = context.getApplicationContext();
            if (l.size() > 0) {
                Map newArgs = new TreeMap();
                synchronized (l) { newArgs.putAll(l); }
                if (args != null && args.size() > 0) {
                    newArgs.putAll(args);
                }
                args = newArgs;
            }
			if(!bp.a) {
    			if(eventId != null && !eventId.startsWith("__")) {
    			    StringBuilder sb = new StringBuilder();
    			    sb.append("TalkingDataGA.onEvent()# eventid:" + eventId);
                    if (args != null && args.size() > 0) {
                        sb.append(" map size:" + args.size());
                    }
    				bp.b(sb.toString());
                }
			}
			cb eventData = new cb(br.a, TDGAAccount.a, eventId, args);

            Handler mHandler = bv.a();
            Message m = Message.obtain(mHandler, 5, eventData);
			mHandler.sendMessage(m);
		} catch (Exception e) {
			bp.c("TalkingDataGA.onEvent#", e.getMessage());
		}

	}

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
			if (!a() && !g) {
				bp.c("TalkingDataGA.onEvent()#SDK not initialized. ");
				return;
			}
			onEvent(a, eventId, args);
		} catch (Exception e) {
			bp.c("TalkingDataGA.onEvent#", e.getMessage());
		}
	}

	/**
	 * Initialize TalkingData SDK, with app id which is set in
	 * AndroidManifest.xml, formed as <meta-data android:name="TDGA_APP_ID" android:value="[your talkingData app id ]" />
	 * @param context
	 */
	protected static void a(Context context) {
		try {
			Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData;
			String talkingDataMetaAppId = a(bundle, m);
			String channelId_Read_fromConfigFile = aa.a(a, "tdconfig.json");
			bp.b("TDGA", "Channel id from assets json is: " + channelId_Read_fromConfigFile);
			String channelId = null;
			if (channelId_Read_fromConfigFile != null && !channelId_Read_fromConfigFile.equals("")) {
				channelId = channelId_Read_fromConfigFile;
			}

			if (TextUtils.isEmpty(talkingDataMetaAppId)) {
				bp.c("TalkingDataGA.initSDK()#TDGA_APP_ID not found in AndroidManifest.xml!");
			} else {
				if (channelId == null) {
					channelId = a(bundle, n);
				}
				init(context, talkingDataMetaAppId,
						TextUtils.isEmpty(channelId) ? "TalkingData" : channelId);
			}

		} catch (Throwable e) {
			bp.c("TalkingDataGA.initSDK()#Failed to load meta-data");
		}
	}

	public static void setPushDisabled() {
		e = true;
	}

	@SuppressWarnings("unchecked")
	public static String callNullMethod() {
		Log.d("TDGA", "null method called");
		return null;
	}

	// starts the optional push service by reflection
	@SuppressWarnings("unchecked")
	private static void d(Context context) {
		try {
			Class clazz = Class.forName("com.zenrofen.push.common.PushManager");
			java.lang.reflect.Method startPushService = clazz.getMethod(
                    "startPushService", new Class[]{Context.class});
			startPushService.invoke(clazz, new Object[]{context});
		} catch (Throwable e) {
			if (bp.b) {
				e.printStackTrace();
			}
		}
	}

	// true when this process is the app's main process
	private static boolean c(Context context) {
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
	private static void b(Context context) {
		if (aa.a(Build.VERSION_CODES.ICE_CREAM_SANDWICH) == true) {
			Object application = null;
			Class l = null;
			try {
				l = Class.forName(bl.class.getCanonicalName());
				if (context instanceof Activity) {
					application = ((Activity) context).getApplication();
				} else if (context instanceof Application) {
					application = (Application) context;
				}
				if (application != null) {
					if(!o) {
						Class clazz = Class.forName("android.app.Application$ActivityLifecycleCallbacks");
						application.getClass()
								.getMethod("registerActivityLifecycleCallbacks", new Class[]{clazz})
								.invoke(application, new Object[] {l.newInstance()});
						o = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if(!o){
				bu hook  = new bu();
				try {
					Class<?> activityManagerNativeClazz = Class.forName("android.app.ActivityManagerNative");
					aa.a(activityManagerNativeClazz, hook, "gDefault", "android.app.IActivityManager");
					o = true;
				} catch (Throwable e) {
					Log.e("TDGA","registerActivityLifecycleListener " + e.getMessage());
				}
			}
		}
	}
	
	// value of the first bundle key matching key ignoring case, or ""
	private static String a(Bundle bundle, String key) {
		String result = "";
		if (bundle != null) {
			Iterator<String> iterator = bundle.keySet().iterator();
			while (iterator.hasNext()) {
				String k = (String) iterator.next();
				boolean b = k.equalsIgnoreCase(key);
				if (b) {
					result = String.valueOf(bundle.get(k));
					break;
				}
			}
		}
		return result;
	}

	public static void setVerboseLogDisabled() {
		bp.a = true;
	}

	public static final void onPause(Activity act) {
		try {
			if (!o) {
				if (a() || g) {
					bp.b("TalkingDataGA.onResume# " + act.getLocalClassName());
					b(act.getApplicationContext(), act.getLocalClassName());
					if (!o) {
						b(act);
					}
				} else {
					bp.c("TalkingDataGA.onPause()#SDK not initialized");
					return;
				}
			}
		} catch (Exception e) {
			bp.c("TalkingDataGA.onPause#", e.getMessage());
		}
	}

	public static final void onResume(Activity act) {
		try {
			if (!o) {
				if(!a() && !g){
					a(act);
				}
				bp.b("TalkingDataGA.onResume# " + act.getLocalClassName());
				a(act.getApplicationContext(), act.getLocalClassName());
				if (!o) {
					b(act);
				}
			}
		} catch (Exception e) {
			bp.b("TalkingDataGA.onResume# " + e.getMessage());
		}
	}
	
	protected static final void a(Activity act,String appid,String channelId) {
		if(TextUtils.isEmpty(appid)){
			bp.c("APP ID not allow empty. Please check it.");
		} else {
			try {
				if (!o) {
					if (!a() && !g) {
						init(act, appid, channelId);
					}
					bp.b("TalkingDataGA.onResume# " + act.getLocalClassName());
					a(act.getApplicationContext(), act.getLocalClassName());
					if (!o) {
						b(act);
					}
				}
			} catch (Exception e) {
				bp.c("TalkingDataGA.onResume#", e.getMessage());
			}
		}
	}

	/**
	 * Page start, posted to the controller as message 1.
	 * 
	 * @param pageName
	 */
	public static final void a(Context ctx, String pageName) {
		b(ctx, pageName, 1);
	}

	/**
	 * Page end, posted to the controller as message 2.
	 * 
	 * @param pageName
	 */
	public static final void b(Context ctx, String pageName) {
		b(ctx, pageName, 2);
	}

	private static final void b(Context c, String pn, int t) {
		a = c.getApplicationContext();
		Handler handler = bv.a();
		Message m = Message.obtain(handler, t, pn);
		handler.sendMessage(m);
	}

	public static void a(Context context, String pn, int t) {
		b(context, pn, t);
	}

}
