// Stand-in for the Facebook SDK (sign-in service, not rebuilt): the signed-in user's token, kept
// in memory.
package com.facebook;

public class AccessToken {

  private static AccessToken currentAccessToken;
  private final String userId;

  public AccessToken(String userId) {
    this.userId = userId;
  }

  public String getUserId() {
    return userId;
  }

  public static AccessToken getCurrentAccessToken() {
    return currentAccessToken;
  }

  public static void setCurrentAccessToken(AccessToken accessToken) {
    currentAccessToken = accessToken;
  }
}
