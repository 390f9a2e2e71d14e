// Stand-in for the Facebook SDK's SharePhoto.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class SharePhoto extends ShareModel {

    SharePhoto(Bundle values) {
        super(values);
    }

    public static final class Builder extends ShareModel.Builder<Builder> {

        public Builder setImageUrl(Uri value) {
            return put("imageUrl", value);
        }

        public SharePhoto build() {
            return new SharePhoto(values);
        }
    }
}
