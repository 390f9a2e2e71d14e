/*
 * Reports app installs and in-app events to AppsFlyer through a lazily created singleton. init
 * keeps the application context in a static field, registers a conversion listener and starts
 * tracking. The two static log methods send events using that stored context, so init must run
 * first. requestGuideLog also reads a device identifier and user id from SDKMagictd.
 */
package com.selvodex.sdk;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class SDKappsflyer {

    private static SDKappsflyer _sInstance = null;
    private static Activity mActivity = null;
    private static String AF_DEV_KEY = ""; //your AppsFlyer Dev Key.
    private static Context context = null;

    /**
     * The instance is created on first call without synchronization.
     */
    public static SDKappsflyer getInstance() {
        if (_sInstance == null) {
            _sInstance = new SDKappsflyer();
        }
        return _sInstance;
    }

    public void init(Activity mAct) {
        mActivity = mAct;
        // Kept statically because the log methods below take no context parameter.
        context = mActivity.getApplication().getApplicationContext();
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {//Called on 1st launch with fresh install data
                for (String attrName : conversionData.keySet()) {
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };
        // Registers the key and listener before startTracking begins the session.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, context);
        AppsFlyerLib.getInstance().startTracking(mActivity.getApplication(), AF_DEV_KEY);
    }
    public static void requestGuideLog(String logdata, String username) {
        String deviceid = SDKMagictd.getInstance().getUserInfo();
		Map<String, Object> eventValue2 = new HashMap<String, Object>();
		eventValue2.put("af_param_1", username);
		eventValue2.put("af_param_2", deviceid);
		eventValue2.put("af_customer_user_id", SDKMagictd.getInstance().userId);
		// logdata becomes the event name, with the three values as its parameters.
		AppsFlyerLib.getInstance().trackEvent(context, logdata, eventValue2);
	}
	public static void requestPayLog(String guidelog) {
		Map<String, Object> eventValue2 = new HashMap<String, Object>();
		// Every purchase uses the fixed event name af_purchase, with the caller's string as its
		// content id.
		eventValue2.put("af_content_id", guidelog);
		AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue2);
	}
}
