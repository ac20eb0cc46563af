/*
 * Relays system network broadcasts to one static listener, which MyApplication sets and each later
 * call replaces. Every broadcast re-reads the current network state instead of reading the intent.
 */
package djha.tradition.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the listening screen when the connection changes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

  /**
   * Stays null until a screen registers, and broadcasts that arrive before then are dropped.
   */
  public static ConnectivityListener connectivityListener;

  @Override
  public void onReceive(Context context, Intent intent) {
    if (connectivityListener != null) {
      connectivityListener.onConnectivityChanged(isConnected());
    }
  }

  public static boolean isConnected() {
    // Goes through the application instance, so MyApplication.onCreate must have run first.
    ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance()
      .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
    // No active network gives false, and a network that is still connecting already counts as
    // connected.
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
  }

  public interface ConnectivityListener {
    void onConnectivityChanged(boolean isConnected);
  }
}
