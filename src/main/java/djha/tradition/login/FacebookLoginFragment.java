/*
 * Runs the Facebook login screen. When an access token already exists it goes straight to
 * UserDetail; otherwise a custom button clicks the LoginButton, whose result reaches the
 * registered callback through onActivityResult and callbackManager. On success the callback gets
 * the user's profile, either at once or through a one-shot ProfileTracker. It stores the name and
 * user id in the persondetail preferences and passes the large profile picture address to
 * saveProfileImage, which saves the picture on a background thread and then opens UserDetail and
 * finishes the activity.
 */
package djha.tradition.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import djha.tradition.Main.UserDetail;
import djha.tradition.R;
import djha.tradition.network.HttpFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookLoginFragment extends Fragment {
  private LoginButton fbLoginButton;
  private CallbackManager callbackManager;
  Button facebookButton;
  private ProfileTracker profileTracker;
  String userName;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {
    // The SDK is initialized before the CallbackManager and LoginButton are used, since they
    // depend on it.
    FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
    AppEventsLogger.activateApp(getActivity());
    callbackManager = CallbackManager.Factory.create();

    // Log the key hash of each signing certificate.
    try {
      PackageInfo info = getActivity().getPackageManager().getPackageInfo(
        "djha.tradition",
        PackageManager.GET_SIGNATURES);
      for (Signature signature : info.signatures) {
        // Each signature is hashed with SHA and Base64-encoded, the key-hash form the Facebook SDK
        // expects; both exceptions are ignored so the screen still loads.
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
      }
    } catch (PackageManager.NameNotFoundException e) {
    } catch (NoSuchAlgorithmException e) {
    }

    View view = inflater.inflate(R.layout.fb_login, null, false);
    facebookButton = (Button) view.findViewById(R.id.fb);
    // With a token already present, UserDetail opens and the activity finishes, though this view
    // is still built and returned.
    if (isLoggedIn()) {
      Intent intent = new Intent(getActivity(), UserDetail.class);
      startActivity(intent);
      getActivity().finish();
    }
    // The listener refers to fbLoginButton, which is assigned below; this works because clicks can
    // only arrive after onCreateView returns.
    facebookButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fbLoginButton.performClick();

      }
    });
    fbLoginButton = (LoginButton) view.findViewById(R.id.fb_login_button);

    // Callback registration
    fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onCancel() {
        final android.widget.Toast msg = Toast.makeText(getActivity(), "Login cancelled by user!", Toast.LENGTH_LONG);
        msg.show();
        System.out.println("Facebook Login failed!!");
      }

      @Override
      public void onSuccess(final LoginResult loginResult) {

        // The profile may not be loaded right after login. The tracker waits for the first profile
        // change, handles it once and then stops itself.
        if (Profile.getCurrentProfile() == null) {
          profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

              Log.v("facebook - profile", currentProfile.getId());
              userName = currentProfile.getName();
              final android.widget.Toast msg = Toast.makeText(getActivity(), userName, Toast.LENGTH_SHORT);
              msg.show();
              Log.e("profilename", userName);
              String id = loginResult.getAccessToken().getUserId();
              try {
                // saveProfileImage works on its own thread and opens UserDetail only after the
                // save is tried, so this call returns before that happens.
                saveProfileImage(HttpFetcher.pictureUrl() + id + "/picture?type=large");
                URL imageURL = new URL(HttpFetcher.pictureUrl() + id + "/picture?type=large");

                SharedPreferences personPref = getActivity().getSharedPreferences("persondetail", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = personPref.edit();
                editor.putString("name", userName);
                // Under personemail this flow stores the Facebook user id, not an email address.
                editor.putString("personemail", loginResult.getAccessToken().getUserId());
                editor.apply();

              } catch (MalformedURLException e) {
                e.printStackTrace();
              }

              profileTracker.stopTracking();
            }
          };
          profileTracker.startTracking();
        } else {
          Profile profile = Profile.getCurrentProfile();
          userName = profile.getName();
          final android.widget.Toast msg = Toast.makeText(getActivity(), userName, Toast.LENGTH_SHORT);
          msg.show();
          String id = loginResult.getAccessToken().getUserId();
          try {
            // Here the URL is parsed before saveProfileImage runs, so a malformed address skips
            // both the picture save and the preference writes.
            URL imageURL = new URL(HttpFetcher.pictureUrl() + id + "/picture?type=large");
            saveProfileImage(HttpFetcher.pictureUrl() + id + "/picture?type=large");


            SharedPreferences personPref = getActivity().getSharedPreferences("persondetail", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = personPref.edit();
            editor.putString("name", userName);
            editor.putString("personemail", loginResult.getAccessToken().getUserId());
            editor.apply();

          } catch (MalformedURLException e) {
            e.printStackTrace();
          }

        }
        System.out.println("Facebook Login Successful!");
        System.out.println("Logged in user Details : ");
        fbLoginButton.setVisibility(View.INVISIBLE);
        System.out.println("--------------------------");
        System.out.println("User ID  : " + loginResult.getAccessToken().getUserId());
        final Toast msg = Toast.makeText(getActivity(), "Login Successful!", Toast.LENGTH_LONG);
        msg.show();
      }

      @Override
      public void onError(final FacebookException exception) {
        final Toast msg = Toast.makeText(getActivity(), "Login unsuccessful!", Toast.LENGTH_LONG);
        msg.show();
        System.out.println("Facebook Login failed!!");

      }

    });
    return view;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarding to callbackManager is what delivers the login outcome to the callback registered
    // in onCreateView; without it neither onSuccess, onCancel nor onError runs.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public boolean isLoggedIn() {

    // Counts the user as logged in whenever the SDK holds a current access token.
    return AccessToken.getCurrentAccessToken() != null;
  }

  /**
   * Downloads the image and writes it as gmail.jpg in the .tradition folder on external storage,
   * replacing any earlier file. It then opens UserDetail and finishes the activity, also when the
   * save fails; the failure is only printed.
   */
  public void saveProfileImage(final String imageUrl) {

    new Thread(new Runnable() {
      @Override
      public void run() {
        try {

          URL url = null;
          try {
            url = new URL(imageUrl);
            Log.e("url", imageUrl);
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
              // Uses JPEG quality 90 of 100. The surrounding catch takes any Exception, including
              // a null bitmap when decodeStream cannot read the data, so the navigation below
              // still runs.
              b.compress(Bitmap.CompressFormat.JPEG, 90, out);
              out.flush();
              out.close();

            } catch (Exception e) {
              e.printStackTrace();
            }
          } catch (IOException e) {
            e.printStackTrace();
          }

          Intent intent = new Intent(getActivity(), UserDetail.class);
          startActivity(intent);
          getActivity().finish();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();

  }

}
