// Stand-in for the Facebook SDK's ShareVideoContent.
package com.facebook.share.model;

import android.os.Bundle;

public final class ShareVideoContent extends ShareModel {

    ShareVideoContent(Bundle values) {
        super(values);
    }

    public static final class Builder extends ShareModel.Builder<Builder> {

        public Builder setContentTitle(String value) {
            return put("contentTitle", value);
        }

        public Builder setContentDescription(String value) {
            return put("contentDescription", value);
        }

        public Builder setVideo(ShareVideo value) {
            return put("video", value);
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(values);
        }
    }
}
