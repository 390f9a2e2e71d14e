// Stand-in for Google sign-in's client: the sign-in screen's intent, silent sign-in with the kept account, sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("email", options.email)
                .putExtra("server_client_id", options.serverClientId);
    }

    // 4: sign-in required
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastSignedIn;
        return new Task<GoogleSignInAccount>(account, account == null ? new ApiException(4) : null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedIn = null;
        return new Task<Void>(null, null);
    }
}
