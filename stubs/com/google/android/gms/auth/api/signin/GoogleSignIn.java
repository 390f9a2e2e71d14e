// Stand-in for Google sign-in: the sign-in screen's result carries the account (id, id_token, display_name) or
// fails with an ApiException (its "status", 12501 when cancelled); the last signed-in account is kept until signOut.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    static GoogleSignInAccount lastSignedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id")) {
            return new Task<GoogleSignInAccount>(null, new ApiException(data == null ? 12501 : data.getIntExtra("status", 12501)));
        }
        lastSignedIn = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("id_token"),
                data.getStringExtra("display_name"));
        return new Task<GoogleSignInAccount>(lastSignedIn, null);
    }
}
