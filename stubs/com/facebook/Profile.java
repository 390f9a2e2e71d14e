// Stand-in for the Facebook SDK's profile: the current user's name, set by a login.
package com.facebook;

import java.util.ArrayList;

public final class Profile {

    private static Profile current;

    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker tracker : new ArrayList<ProfileTracker>(ProfileTracker.trackers)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    public String getName() {
        return name;
    }
}
