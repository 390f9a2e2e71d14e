package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * Merges a result map into the attribution map it was given and saves the merged map as JSON under
 * "deeplinkAttribution".
 */
final class AppsFlyerLib$3 implements q.e {
    private AppsFlyerLib appsFlyerLib;
    private Map attribution;
    private WeakReference contextRef;

    AppsFlyerLib$3(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.appsFlyerLib = appsFlyerLib;
        this.attribution = map;
        this.contextRef = weakReference;
    }

    private void saveDeeplinkAttribution(Map<String, String> map) {
        // The context is held weakly; once it is collected, nothing is saved and no error is
        // raised.
        if (this.contextRef.get() != null) {
            String json = new JSONObject(map).toString();
            AppsFlyerLib.access$4000((Context) this.contextRef.get(), "deeplinkAttribution", json);
        }
    }

    @Override
    public final void ˋ(String str) {
        // When ˏॱ is null, a failure does nothing at all, not even saving.
        if (AppsFlyerLib.ˏॱ != null) {
            saveDeeplinkAttribution(this.attribution);
            AppsFlyerLib.ˏॱ.onAttributionFailure(str);
        }
    }

    @Override
    public final void ॱ(Map<String, String> map) {
        // Incoming entries overwrite same-key entries, and the map passed to the constructor is
        // changed in place.
        for (String str : map.keySet()) {
            this.attribution.put(str, map.get(str));
        }
        saveDeeplinkAttribution(this.attribution);
        AppsFlyerLib.access$4100(this.attribution);
    }
}
