// Stand-in for the Facebook SDK's ShareLinkContent.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareLinkContent extends ShareModel {

    ShareLinkContent(Bundle values) {
        super(values);
    }

    public static final class Builder extends ShareModel.Builder<Builder> {

        public Builder setContentUrl(Uri value) {
            return put("contentUrl", value);
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(values);
        }
    }
}
