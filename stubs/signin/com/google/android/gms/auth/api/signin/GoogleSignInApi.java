// Stand-in for Google Sign-In (sign-in service, not rebuilt): the sign-in is an activity started
// for a result; the account that the person chose comes back in the extras named here, and no
// account (cancelled, no data) is a failed sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

  public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
  public static final String EXTRA_EMAIL = "email";
  public static final String EXTRA_DISPLAY_NAME = "displayName";
  public static final String EXTRA_PHOTO_URL = "photoUrl";

  public Intent getSignInIntent(GoogleApiClient client) {
    return new Intent(ACTION_SIGN_IN);
  }

  public GoogleSignInResult getSignInResultFromIntent(Intent data) {
    if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
      return new GoogleSignInResult(null);
    }
    String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
    return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL),
      data.getStringExtra(EXTRA_DISPLAY_NAME), photoUrl == null ? null : Uri.parse(photoUrl)));
  }
}
