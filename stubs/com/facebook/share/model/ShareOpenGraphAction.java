// Stand-in for the Facebook SDK's ShareOpenGraphAction.
package com.facebook.share.model;

import android.os.Bundle;

public final class ShareOpenGraphAction extends ShareModel {

    ShareOpenGraphAction(Bundle values) {
        super(values);
    }

    public static final class Builder extends ShareModel.Builder<Builder> {

        public Builder setActionType(String value) {
            return put("actionType", value);
        }

        public Builder putObject(String key, ShareOpenGraphObject value) {
            return put(key, value);
        }

        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(values);
        }
    }
}
