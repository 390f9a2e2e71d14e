// Stand-in for the Facebook SDK's AppInviteContent.
package com.facebook.share.model;

import android.os.Bundle;

public final class AppInviteContent extends ShareModel {

    AppInviteContent(Bundle values) {
        super(values);
    }

    public static final class Builder extends ShareModel.Builder<Builder> {

        public Builder setApplinkUrl(String value) {
            return put("applinkUrl", value);
        }

        public Builder setPreviewImageUrl(String value) {
            return put("previewImageUrl", value);
        }

        public AppInviteContent build() {
            return new AppInviteContent(values);
        }
    }
}
