/*
 * Launcher that creates the shared picture folder and hosts the Google and Facebook sign-in
 * fragments side by side, one in each container. Results of activities started from here are
 * passed on to the Facebook fragment.
 */
package djha.tradition.Main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import djha.tradition.R;
import djha.tradition.login.FacebookLoginFragment;
import djha.tradition.login.GmailLoginFragment;

import java.io.File;

/**
 * The launcher: the Google and the Facebook sign-in together.
 */
public class MainActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Both sign-ins save the profile picture into this folder.
    new File(Environment.getExternalStorageDirectory(), ".tradition").mkdirs();
    // After a recreation the fragment manager restores both fragments itself, so adding them again
    // would stack a second copy in each container.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
        .add(R.id.gmail_container, new GmailLoginFragment())
        .add(R.id.fb_container, new FacebookLoginFragment())
        .commit();
    }
  }

  /**
   * Facebook's login button starts its login from this activity, so its result is handed on to
   * the Facebook fragment here.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Looked up by container, so this finds whichever instance the fragment manager holds now,
    // including one restored after recreation.
    Fragment facebook = getSupportFragmentManager().findFragmentById(R.id.fb_container);
    if (facebook != null) {
      facebook.onActivityResult(requestCode, resultCode, data);
    }
  }
}
