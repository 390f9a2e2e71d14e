// Stand-in for the Facebook SDK's SharePhotoContent.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class SharePhotoContent extends ShareModel {

    SharePhotoContent(Bundle values) {
        super(values);
    }

    public static final class Builder extends ShareModel.Builder<Builder> {

        public Builder setContentUrl(Uri value) {
            return put("contentUrl", value);
        }

        /**
         * Keeps only the last photo, unlike the Facebook SDK, which keeps every added photo.
         */
        public Builder addPhoto(SharePhoto value) {
            return put("photo", value);
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(values);
        }
    }
}
