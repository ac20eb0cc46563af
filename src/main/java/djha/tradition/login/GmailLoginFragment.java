/*
 * Runs the Google sign-in screen. onCreateView builds a GoogleApiClient asking for email and
 * PLUS_LOGIN, and goes straight to UserDetail when the Islogin flag in logoutpref is already true.
 * The button starts the sign-in intent with request code 0; onActivityResult turns the reply into
 * a GoogleSignInResult, and handleSignInResult stores email, name and photo address in
 * persondetail. The Islogin flag is set and UserDetail opened either at once or, when there is a
 * photo, by saveProfileImage's thread after it tries the save. The client connects in onStart and
 * disconnects in onStop.
 */
package djha.tradition.login;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import djha.tradition.Main.UserDetail;
import djha.tradition.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class GmailLoginFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {
  Button gmailButton;
  private GoogleApiClient apiClient;
  /**
   * onConnectionFailed starts a resolution at once only when this is true; otherwise it just
   * stores the result.
   */
  private boolean shouldResolve;

  String displayName;
  String email;

  String prefsName = "logoutpref";
  /**
   * Mirrors the Islogin flag in logoutpref: read in onCreateView and written as true when sign-in
   * completes.
   */
  boolean loggedIn = false;

  private ConnectionResult connectionResult;
  /**
   * While set, onConnectionFailed ignores further failures, so one resolution is not started
   * twice.
   */
  private boolean isResolving;

  public GmailLoginFragment() {
  }

  private void signIn() {
    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
    // Request code 0 is the value onActivityResult checks before passing the reply to
    // handleSignInResult.
    startActivityForResult(signInIntent, 0);
  }

  private void handleSignInResult(GoogleSignInResult result) {
    Log.d("MainActivity", "handleSignInResult:" + result.isSuccess());
    // An unsuccessful result changes nothing: no preferences are written and the screen stays
    // open.
    if (result.isSuccess()) {
      // Signed in successfully, show authenticated UI.
      GoogleSignInAccount acct = result.getSignInAccount();
      email = acct.getEmail();
      displayName = acct.getDisplayName();
      Log.e("name", acct.getDisplayName() + acct.getPhotoUrl());
      // When getPhotoUrl() is not null, the flag and navigation happen in saveProfileImage after
      // the image is saved or fails to be. Otherwise they happen here at once.
      if (acct.getPhotoUrl() != null) {
        saveProfileImage(acct.getPhotoUrl().toString());
      } else {
        Intent intent = new Intent(getActivity(), UserDetail.class);
        startActivity(intent);
        loggedIn = true;

        // commit writes synchronously, so the flag is stored before the activity finishes.
        getActivity().getSharedPreferences(prefsName, Activity.MODE_PRIVATE).edit().putBoolean("Islogin", loggedIn).commit();

        getActivity().finish();

      }

      // These are written in both branches. String concatenation stores the text "null" under
      // "personephot" when getPhotoUrl() is null.
      SharedPreferences personPref = getActivity().getSharedPreferences("persondetail", Activity.MODE_PRIVATE);
      SharedPreferences.Editor editor = personPref.edit();
      editor.putString("personemail", email);
      editor.putString("name", displayName);
      editor.putString("personephot", "" + acct.getPhotoUrl());
      editor.apply();
    }
  }

  private void resolveConnectionResult() {
    if (connectionResult.hasResolution()) {
      try {
        // Set before the resolution starts and cleared only when launching it fails, after which a
        // reconnect is tried.
        isResolving = true;
        connectionResult.startResolutionForResult(getActivity(), 0);
      } catch (IntentSender.SendIntentException e) {
        // If launching the resolution activity failed, try to reconnect.
        isResolving = false;
        apiClient.connect();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.gmail_login, null, false);
    gmailButton = (Button) view.findViewById(R.id.gmail);

    // Button listeners
    gmailButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        signIn();
      }
    });

    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
      .requestEmail()
      .requestScopes(new Scope(Scopes.PLUS_LOGIN))
      .build();


    // enableAutoManage ties the client to the activity's lifecycle and reports failures it cannot
    // resolve itself to this fragment's onConnectionFailed.
    apiClient = new GoogleApiClient.Builder(getActivity())
      .enableAutoManage(getActivity(), this)
      .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
      .build();

    loggedIn = getActivity().getSharedPreferences(prefsName, Activity.MODE_PRIVATE).getBoolean("Islogin", false);
    Log.e("islogin",""+loggedIn);
    // A stored flag skips sign-in entirely; the view is still returned while the activity
    // finishes.
    if (loggedIn) {
      Intent intent = new Intent(getActivity(), UserDetail.class);
      startActivity(intent);
      getActivity().finish();
    }


    return view;
  }

  @Override
  public void onActivityResult(int requestCode, int responseCode,
                               Intent intent) {
    super.onActivityResult(requestCode, responseCode, intent);
    if (requestCode == 0) {
      // The outcome is read from the returned intent; a cancelled or failed sign-in arrives as an
      // unsuccessful result.
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
      handleSignInResult(result);
    }
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    if (!result.hasResolution()) {
      // Show a localized error dialog.
      GooglePlayServicesUtil.getErrorDialog(
        result.getErrorCode(), getActivity(), 0).show();
      return;
    }
// If there is already an attempt to resolve the error, simply return.
    if (isResolving) {
      return;
    }
    // Store the connectionResult for a later resolution.
    connectionResult = result;
    if (shouldResolve) {
      resolveConnectionResult();
    }
  }

  public void saveProfileImage(final String imageUrl) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          URL url = null;
          try {
            url = new URL(imageUrl);
          } catch (MalformedURLException e2) {
            e2.printStackTrace();
          }

          try {
            InputStream in = url.openConnection().getInputStream();
            Bitmap b = BitmapFactory.decodeStream(in);
            in.close();
            String extr = Environment.getExternalStorageDirectory().toString();
            File profileDir = new File(extr + "/.tradition");
            File pictureFile = new File(profileDir, "gmail.jpg");
            if (pictureFile.exists()) {
              pictureFile.delete();
            }
            try {

              FileOutputStream out = new FileOutputStream(pictureFile);
              // Uses JPEG quality 90 of 100; the catch below also covers a null bitmap from
              // decodeStream.
              b.compress(Bitmap.CompressFormat.JPEG, 90, out);
              out.flush();
              out.close();

            } catch (Exception e) {
              e.printStackTrace();
            }
          } catch (IOException e) {
            e.printStackTrace();
          }

          // The picture is optional, as for an account with none, so a failed save still ends
          // the login.
          Intent intent = new Intent(getActivity(), UserDetail.class);
          startActivity(intent);
          loggedIn = true;

          // commit blocks only this background thread until the flag is written, so it is stored
          // before finish.
          getActivity().getSharedPreferences(prefsName, Activity.MODE_PRIVATE).edit().putBoolean("Islogin", loggedIn).commit();

          getActivity().finish();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Connecting here and disconnecting in onStop keeps the client connected only while the
    // fragment is started.
    apiClient.connect();
  }

  @Override
  public void onStop() {
    super.onStop();
    if (apiClient.isConnected()) {
      apiClient.disconnect();
    }
  }
}
