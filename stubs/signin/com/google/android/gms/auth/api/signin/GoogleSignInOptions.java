// Stand-in for Google Sign-In (sign-in service, not rebuilt): the stand-in sign-in asks for no
// options, so these record none.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {

  public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

  public static class Builder {

    public Builder(GoogleSignInOptions options) {
    }

    public Builder requestEmail() {
      return this;
    }

    public Builder requestScopes(Scope scope, Scope... scopes) {
      return this;
    }

    public GoogleSignInOptions build() {
      return new GoogleSignInOptions();
    }
  }
}
