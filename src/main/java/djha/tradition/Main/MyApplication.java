/*
 * Keeps the process-wide instance that ConnectivityReceiver.isConnected reads, and registers one
 * connectivity receiver for the life of the process. Screens plug in through
 * setConnectivityListener, which replaces the receiver's single static listener.
 */
package djha.tradition.Main;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * The application: registers the connectivity receiver for the whole process and hands it the
 * screen that listens to it.
 */
public class MyApplication extends Application {

  private static MyApplication instance;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // Since API 24 a manifest entry gets no connectivity broadcasts, so the receiver is
    // registered here.
    registerReceiver(new ConnectivityReceiver(),
      new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  public static synchronized MyApplication getInstance() {
    return instance;
  }

  /**
   * Only one screen listens at a time, and passing null makes onReceive do nothing.
   */
  public void setConnectivityListener(ConnectivityReceiver.ConnectivityListener listener) {
    ConnectivityReceiver.connectivityListener = listener;
  }
}
