// Stand-in for the Facebook SDK's game request dialog: its result carries the request id.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

public class GameRequestDialog extends DialogBase<GameRequestDialog.Result> {

    public static final int REQUEST_CODE = 64208;

    public GameRequestDialog(Activity activity) {
        super(activity, REQUEST_CODE, "com.facebook.GAME_REQUEST");
    }

    @Override
    Result result(Intent data) {
        return new Result(data.getStringExtra("request_id"));
    }

    /**
     * Holds no recipients list, unlike the Facebook SDK's result.
     */
    public static final class Result {

        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
