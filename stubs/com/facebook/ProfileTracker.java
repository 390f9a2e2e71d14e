// Stand-in for the Facebook SDK's profile tracker: told of each change of the current profile while it tracks.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

    static final List<ProfileTracker> trackers = new ArrayList<ProfileTracker>();

    public ProfileTracker() {
        trackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        trackers.remove(this);
    }
}
