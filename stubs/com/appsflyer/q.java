// Stand-in for AppsFlyer's deep-link resolver: a link's query parameters are its attribution.
package com.appsflyer;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

final class q {

    interface e {
        void ˋ(String str);

        void ॱ(Map<String, String> map);
    }

    static void resolve(Uri link, e callback) {
        Map<String, String> params = new HashMap<String, String>();
        for (String name : link.getQueryParameterNames()) {
            params.put(name, link.getQueryParameter(name));
        }
        if (params.isEmpty()) {
            callback.ˋ("no attribution parameters in " + link);
        } else {
            callback.ॱ(params);
        }
    }
}
