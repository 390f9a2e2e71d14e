// Stand-in for the Facebook SDK's app events logger: logs each event with its parameters.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i("AppEventsLogger", applicationId + " " + eventName + " " + parameters);
    }
}
