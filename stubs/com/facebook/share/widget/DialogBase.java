// Stand-in for the Facebook SDK's dialogs: show starts Facebook's screen for the content, for a result that comes
// back through the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareModel;

abstract class DialogBase<RESULT> {

    private final Activity activity;
    private final int requestCode;
    private final String action;

    DialogBase(Activity activity, int requestCode, String action) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.action = action;
    }

    abstract RESULT result(Intent data);

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        ((CallbackManager.Results) callbackManager).register(requestCode, callback, this::result, FacebookException::new);
    }

    public void show(ShareModel content) {
        activity.startActivityForResult(new Intent(action).putExtra("content", content.values), requestCode);
    }
}
