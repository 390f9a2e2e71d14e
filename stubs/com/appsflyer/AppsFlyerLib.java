// Stand-in for AppsFlyer's tracker: logs events, and resolves the deep link that opens a tracked activity
// through AppsFlyerLib$3. It has no anonymous classes, so that name stays free for that callback.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {

    // the app's conversion listener
    static AppsFlyerConversionListener ˏॱ;

    private static AppsFlyerLib instance;

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        ˏॱ = listener;
        return this;
    }

    /**
     * Ignores devKey and reports nothing; the real SDK also sends the launch.
     */
    public void startTracking(Application application, String devKey) {
        application.registerActivityLifecycleCallbacks(new Tracker());
    }

    /**
     * Only logs; the real SDK sends the event to AppsFlyer.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", eventName + " " + eventValues);
    }

    // keeps a value in AppsFlyer's preferences
    static void access$4000(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    static void access$4100(Map<String, String> attribution) {
        if (ˏॱ != null) {
            ˏॱ.onAppOpenAttribution(attribution);
        }
    }

    // watches the activities: one opened with a new deep link gets that link's attribution
    final class Tracker implements Application.ActivityLifecycleCallbacks {

        private Uri handled;

        @Override
        public void onActivityResumed(Activity activity) {
            Uri link = activity.getIntent().getData();
            if (link != null && !link.equals(handled)) {
                handled = link;
                Map<String, String> attribution = new HashMap<String, String>();
                attribution.put("link", link.toString());
                q.resolve(link, new AppsFlyerLib$3(AppsFlyerLib.this, attribution, new WeakReference<Context>(activity)));
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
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
}
