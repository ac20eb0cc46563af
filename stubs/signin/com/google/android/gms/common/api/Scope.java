// Stand-in for Google Play services (sign-in service, not rebuilt): the stand-in sign-in grants no
// scopes, so none is recorded.
package com.google.android.gms.common.api;

public class Scope {

  public Scope(String scopeUri) {
  }
}
