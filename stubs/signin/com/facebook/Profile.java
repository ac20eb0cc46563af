// Stand-in for the Facebook SDK (sign-in service, not rebuilt): the signed-in user's profile, kept
// in memory; setting it tells the started ProfileTrackers.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class Profile {

  private static Profile currentProfile;
  static final List<ProfileTracker> trackers = new ArrayList<ProfileTracker>();
  private final String id;
  private final String name;

  public Profile(String id, String name) {
    this.id = id;
    this.name = name;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public static Profile getCurrentProfile() {
    return currentProfile;
  }

  public static void setCurrentProfile(Profile profile) {
    Profile oldProfile = currentProfile;
    currentProfile = profile;
    for (ProfileTracker tracker : new ArrayList<ProfileTracker>(trackers)) {
      tracker.onCurrentProfileChanged(oldProfile, profile);
    }
  }
}
