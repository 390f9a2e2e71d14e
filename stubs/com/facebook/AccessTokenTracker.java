// Stand-in for the Facebook SDK's token tracker: told of each change of the current token while it tracks.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {

    static final List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();

    public AccessTokenTracker() {
        trackers.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        trackers.remove(this);
    }
}
