package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3 implements q.e {
    private AppsFlyerLib ˋ;
    private Map ॱ;
    private WeakReference ˊ;

    AppsFlyerLib$3(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.ˋ = appsFlyerLib;
        this.ॱ = map;
        this.ˊ = weakReference;
    }

    private void ˎ(Map<String, String> map) {
        if (this.ˊ.get() != null) {
            String json = new JSONObject(map).toString();
            AppsFlyerLib.access$4000((Context) this.ˊ.get(), "deeplinkAttribution", json);
        }
    }

    @Override
    public final void ˋ(String str) {
        if (AppsFlyerLib.ˏॱ != null) {
            ˎ(this.ॱ);
            AppsFlyerLib.ˏॱ.onAttributionFailure(str);
        }
    }

    @Override
    public final void ॱ(Map<String, String> map) {
        for (String str : map.keySet()) {
            this.ॱ.put(str, map.get(str));
        }
        ˎ(this.ॱ);
        AppsFlyerLib.access$4100(this.ॱ);
    }
}
