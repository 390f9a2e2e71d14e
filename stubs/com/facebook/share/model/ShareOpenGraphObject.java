// Stand-in for the Facebook SDK's ShareOpenGraphObject.
package com.facebook.share.model;

import android.os.Bundle;

public final class ShareOpenGraphObject extends ShareModel {

    ShareOpenGraphObject(Bundle values) {
        super(values);
    }

    public static final class Builder extends ShareModel.Builder<Builder> {

        public Builder putString(String key, String value) {
            return put(key, value);
        }

        public Builder putPhoto(String key, SharePhoto value) {
            return put(key, value);
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(values);
        }
    }
}
