// Stand-in for the Facebook SDK's login manager: a login starts Facebook's login screen for a result; the
// result's user_id, token, permissions and name make the current token and profile; an error starting "net::" is
// a connection failure, any other a refused authorization.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;

    private static LoginManager instance;

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Results) callbackManager).register(REQUEST_CODE, callback, data -> {
            AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"),
                    data.getStringArrayListExtra("permissions"));
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(data.getStringExtra("name")));
            return new LoginResult(token);
        }, error -> error.startsWith("net::") ? new FacebookException(error) : new FacebookAuthorizationException(error));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        // Starts a bare "com.facebook.LOGIN" intent; the real SDK starts its own FacebookActivity.
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<String>(permissions))
                .putExtra("publish", publish)
                .putExtra("login_behavior", loginBehavior.name())
                .putExtra("default_audience", defaultAudience.name()), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
