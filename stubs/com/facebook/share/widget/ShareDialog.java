// Stand-in for the Facebook SDK's share dialog: its result carries the post id.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareModel;

/**
 * Shares content through Facebook's screen, and the result carries the post id; canShow here
 * accepts any non-null content type, unlike the SDK, which checks whether the dialog can be shown.
 */
public class ShareDialog extends DialogBase<Sharer.Result> {

    public static final int REQUEST_CODE = 64207;

    public ShareDialog(Activity activity) {
        super(activity, REQUEST_CODE, "com.facebook.SHARE");
    }

    public static boolean canShow(Class<? extends ShareModel> contentType) {
        return contentType != null;
    }

    @Override
    Sharer.Result result(Intent data) {
        return new Sharer.Result(data.getStringExtra("post_id"));
    }
}
