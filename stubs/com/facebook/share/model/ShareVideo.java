// Stand-in for the Facebook SDK's ShareVideo.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareVideo extends ShareModel {

    ShareVideo(Bundle values) {
        super(values);
    }

    public static final class Builder extends ShareModel.Builder<Builder> {

        public Builder setLocalUrl(Uri value) {
            return put("localUrl", value);
        }

        public ShareVideo build() {
            return new ShareVideo(values);
        }
    }
}
