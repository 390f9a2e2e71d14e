// Stand-in for the Facebook SDK's GameRequestContent.
package com.facebook.share.model;

import android.os.Bundle;

import java.util.List;

public final class GameRequestContent extends ShareModel {

    GameRequestContent(Bundle values) {
        super(values);
    }

    public static final class Builder extends ShareModel.Builder<Builder> {

        public Builder setTitle(String value) {
            return put("title", value);
        }

        public Builder setMessage(String value) {
            return put("message", value);
        }

        public Builder setRecipients(List<String> value) {
            return put("recipients", value);
        }

        public GameRequestContent build() {
            return new GameRequestContent(values);
        }
    }
}
