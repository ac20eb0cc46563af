// Stand-in for the Facebook SDK (sign-in service, not rebuilt): told of each new current Profile
// while tracking.
package com.facebook;

public abstract class ProfileTracker {

  protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

  public void startTracking() {
    Profile.trackers.add(this);
  }

  public void stopTracking() {
    Profile.trackers.remove(this);
  }
}
