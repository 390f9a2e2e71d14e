// Stand-in for the Facebook SDK's share models: each keeps what its builder was given, for the share screen.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareModel {

    public final Bundle values;

    ShareModel(Bundle values) {
        this.values = values;
    }

    abstract static class Builder<B extends Builder<B>> {

        final Bundle values = new Bundle();

        @SuppressWarnings("unchecked")
        B put(String key, Object value) {
            if (value instanceof ShareModel) {
                values.putBundle(key, ((ShareModel) value).values);
            } else if (value instanceof List) {
                values.putStringArrayList(key, new ArrayList<String>((List<String>) value));
            } else if (value instanceof Uri) {
                values.putParcelable(key, (Uri) value);
            } else {
                values.putString(key, (String) value);
            }
            return (B) this;
        }
    }
}
