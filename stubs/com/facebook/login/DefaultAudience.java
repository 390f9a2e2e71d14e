// Stand-in for the Facebook SDK's default audience of what is published.
package com.facebook.login;

public enum DefaultAudience {
    /**
     * The Facebook SDK's enum also has NONE.
     */
    FRIENDS, EVERYONE, ONLY_ME
}
