// Stand-in for the Facebook SDK's login behaviour.
package com.facebook.login;

public enum LoginBehavior {
    /**
     * The Facebook SDK's enum has more values, such as NATIVE_ONLY.
     */
    NATIVE_WITH_FALLBACK, WEB_ONLY
}
