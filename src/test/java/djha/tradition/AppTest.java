package djha.tradition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import djha.tradition.Main.MainActivity;
import djha.tradition.Main.UserDetail;
import djha.tradition.network.HttpFetcher;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Backend;

/**
 * Runs each test against its own backend stand-in on this machine, from a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

  protected Backend backend;

  @Before
  public void startBackend() throws Exception {
    backend = new Backend(0);
    String host = "http://127.0.0.1:" + backend.port() + "/";
    System.setProperty(HttpFetcher.BACKEND_PROPERTY, host + "traditional/");
    System.setProperty(HttpFetcher.PICTURE_PROPERTY, host);
    // An installed app is signed; Robolectric's package has no signatures until given one.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
      .getInternalMutablePackageInfo("djha.tradition").signatures =
      new Signature[] {new Signature("0a0b0c")};
    AccessToken.setCurrentAccessToken(null);
    Profile.setCurrentProfile(null);
  }

  @After
  public void stopBackend() {
    backend.stop();
  }

  protected String pictureUrl(String id) {
    return HttpFetcher.pictureUrl() + id + "/picture";
  }

  /** Runs the main looper until the condition holds, while background work goes on. */
  protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  protected static MainActivity launch() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** Signs in with Google from the launcher (no picture) and opens the screen it starts. */
  protected UserDetail signIn(String email, String name) {
    MainActivity launcher = launch();
    answerGoogleSignIn(launcher, googleAccount(email, name, null));
    Intent next = shadowOf(launcher).getNextStartedActivity();
    return Robolectric.buildActivity(UserDetail.class, next).setup().get();
  }

  protected static Intent googleAccount(String email, String name, String photoUrl) {
    return new Intent().putExtra(GoogleSignInApi.EXTRA_EMAIL, email)
      .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name)
      .putExtra(GoogleSignInApi.EXTRA_PHOTO_URL, photoUrl);
  }

  /** Taps the Google button and answers the sign-in as the person would. */
  protected static void answerGoogleSignIn(MainActivity launcher, Intent account) {
    launcher.findViewById(R.id.gmail).performClick();
    Intent signIn = shadowOf(launcher).getNextStartedActivityForResult().intent;
    shadowOf(launcher).receiveResult(signIn,
      account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, account);
  }
}
