// Stand-in for the Facebook SDK (sign-in service, not rebuilt): app events are not recorded.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

  public static void activateApp(Context context) {
  }
}
