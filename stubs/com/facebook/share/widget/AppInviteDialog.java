// Stand-in for the Facebook SDK's app invite dialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

public class AppInviteDialog extends DialogBase<AppInviteDialog.Result> {

    public static final int REQUEST_CODE = 64209;

    public AppInviteDialog(Activity activity) {
        super(activity, REQUEST_CODE, "com.facebook.APP_INVITE");
    }

    public static boolean canShow() {
        // Always true here; the Facebook SDK checks device support.
        return true;
    }

    @Override
    Result result(Intent data) {
        return new Result();
    }

    public static final class Result {
    }
}
