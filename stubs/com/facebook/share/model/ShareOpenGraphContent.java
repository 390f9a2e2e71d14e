// Stand-in for the Facebook SDK's ShareOpenGraphContent.
package com.facebook.share.model;

import android.os.Bundle;

public final class ShareOpenGraphContent extends ShareModel {

    ShareOpenGraphContent(Bundle values) {
        super(values);
    }

    public static final class Builder extends ShareModel.Builder<Builder> {

        public Builder setPreviewPropertyName(String value) {
            return put("previewPropertyName", value);
        }

        public Builder setAction(ShareOpenGraphAction value) {
            return put("action", value);
        }

        public ShareOpenGraphContent build() {
            return new ShareOpenGraphContent(values);
        }
    }
}
