// Stand-in for Google Play services (sign-in service, not rebuilt): the error dialog only names
// the error.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

  public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
    return new AlertDialog.Builder(activity)
      .setMessage("Google Play services error " + errorCode)
      .create();
  }
}
