// Stand-in for the Facebook SDK (sign-in service, not rebuilt): turns the result of the login that
// LoginButton started into the registered callback. The result names the user with the extras
// EXTRA_USER_ID and EXTRA_NAME.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

  public static final int LOGIN_REQUEST_CODE = 64206;
  public static final String EXTRA_USER_ID = "com.facebook.USER_ID";
  public static final String EXTRA_NAME = "com.facebook.NAME";

  private FacebookCallback<LoginResult> loginCallback;

  public static class Factory {
    public static CallbackManager create() {
      return new CallbackManager();
    }
  }

  public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
    loginCallback = callback;
  }

  /**
   * True when the result was the login's and went to the callback.
   */
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
      return false;
    }
    if (resultCode == Activity.RESULT_CANCELED) {
      loginCallback.onCancel();
      return true;
    }
    String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
    if (resultCode != Activity.RESULT_OK || userId == null) {
      loginCallback.onError(new FacebookException("The login gave no user"));
      return true;
    }
    AccessToken accessToken = new AccessToken(userId);
    AccessToken.setCurrentAccessToken(accessToken);
    loginCallback.onSuccess(new LoginResult(accessToken));
    Profile.setCurrentProfile(new Profile(userId, data.getStringExtra(EXTRA_NAME)));
    return true;
  }
}
