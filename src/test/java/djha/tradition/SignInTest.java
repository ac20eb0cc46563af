package djha.tradition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import djha.tradition.Main.MainActivity;
import djha.tradition.Main.UserDetail;
import djha.tradition.network.HttpFetcher;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

  @Test
  public void launcherShowsBothSignInButtons() {
    MainActivity launcher = launch();
    assertEquals(View.VISIBLE, launcher.findViewById(R.id.gmail).getVisibility());
    assertEquals(View.VISIBLE, launcher.findViewById(R.id.fb).getVisibility());
  }

  @Test
  public void googleSignInWithPhotoSavesPictureAndOpensUserDetail() throws Exception {
    MainActivity launcher = launch();
    answerGoogleSignIn(launcher, googleAccount("ana@example.org", "Ana", pictureUrl("ana")));
    waitFor(launcher::isFinishing);

    SharedPreferences person = launcher.getSharedPreferences("persondetail", Context.MODE_PRIVATE);
    assertEquals("ana@example.org", person.getString("personemail", null));
    assertEquals("Ana", person.getString("name", null));
    assertEquals(pictureUrl("ana"), person.getString("personephot", null));
    assertTrue(new File(Environment.getExternalStorageDirectory(), ".tradition/gmail.jpg").length() > 0);
    assertTrue(launcher.getSharedPreferences("logoutpref", Context.MODE_PRIVATE).getBoolean("Islogin", false));
    assertOpened(launcher, UserDetail.class);
  }

  @Test
  public void googleSignInWhosePhotoFailsToDownloadStillOpensUserDetail() throws Exception {
    MainActivity launcher = launch();
    answerGoogleSignIn(launcher, googleAccount("gus@example.org", "Gus", HttpFetcher.pictureUrl() + "gus.jpg"));
    waitFor(launcher::isFinishing);

    assertTrue(launcher.getSharedPreferences("logoutpref", Context.MODE_PRIVATE).getBoolean("Islogin", false));
    assertOpened(launcher, UserDetail.class);
  }

  @Test
  public void googleSignInWithoutPhotoOpensUserDetailAtOnce() {
    MainActivity launcher = launch();
    answerGoogleSignIn(launcher, googleAccount("bo@example.org", "Bo", null));

    assertTrue(launcher.isFinishing());
    assertTrue(launcher.getSharedPreferences("logoutpref", Context.MODE_PRIVATE).getBoolean("Islogin", false));
    assertEquals("Bo", launcher.getSharedPreferences("persondetail", Context.MODE_PRIVATE).getString("name", null));
    assertOpened(launcher, UserDetail.class);
  }

  @Test
  public void cancelledGoogleSignInChangesNothing() {
    MainActivity launcher = launch();
    answerGoogleSignIn(launcher, null);

    assertFalse(launcher.isFinishing());
    // The last screen started is still the sign-in: UserDetail did not open.
    assertEquals(GoogleSignInApi.ACTION_SIGN_IN, shadowOf(launcher).getNextStartedActivity().getAction());
    assertFalse(launcher.getSharedPreferences("persondetail", Context.MODE_PRIVATE).contains("name"));
  }

  @Test
  public void laterStartWithStoredLoginGoesStraightToUserDetail() {
    answerGoogleSignIn(launch(), googleAccount("cy@example.org", "Cy", null));

    MainActivity again = launch();
    assertTrue(again.isFinishing());
    assertOpened(again, UserDetail.class);
  }

  @Test
  public void facebookLoginStoresUserAndOpensUserDetail() throws Exception {
    MainActivity launcher = launch();
    answerFacebookLogin(launcher, Activity.RESULT_OK, "1001", "Dee");
    waitFor(launcher::isFinishing);

    assertTrue(ShadowToast.showedToast("Dee"));
    SharedPreferences person = launcher.getSharedPreferences("persondetail", Context.MODE_PRIVATE);
    assertEquals("Dee", person.getString("name", null));
    assertEquals("1001", person.getString("personemail", null));
    assertTrue(new File(Environment.getExternalStorageDirectory(), ".tradition/gmail.jpg").length() > 0);
    assertOpened(launcher, UserDetail.class);
  }

  @Test
  public void laterFacebookLoginTakesTheCachedProfile() throws Exception {
    Profile.setCurrentProfile(new Profile("1002", "Eve"));
    MainActivity launcher = launch();
    answerFacebookLogin(launcher, Activity.RESULT_OK, "1002", "Eve");
    waitFor(launcher::isFinishing);

    assertTrue(ShadowToast.showedToast("Eve"));
    assertEquals("1002", launcher.getSharedPreferences("persondetail", Context.MODE_PRIVATE).getString("personemail", null));
  }

  @Test
  public void facebookLoginCancelledOrFailedToastsAndStays() {
    MainActivity launcher = launch();
    answerFacebookLogin(launcher, Activity.RESULT_CANCELED, null, null);
    assertEquals("Login cancelled by user!", ShadowToast.getTextOfLatestToast());

    answerFacebookLogin(launcher, Activity.RESULT_OK, null, null);
    assertEquals("Login unsuccessful!", ShadowToast.getTextOfLatestToast());
    assertFalse(launcher.isFinishing());
  }

  @Test
  public void currentFacebookTokenSkipsTheLauncher() {
    AccessToken.setCurrentAccessToken(new AccessToken("1003"));
    MainActivity launcher = launch();
    assertTrue(launcher.isFinishing());
    assertOpened(launcher, UserDetail.class);
  }

  /** Taps the Facebook button and answers the login that its LoginButton starts. */
  private static void answerFacebookLogin(MainActivity launcher, int resultCode, String id, String name) {
    launcher.findViewById(R.id.fb).performClick();
    Intent login = shadowOf(launcher).getNextStartedActivityForResult().intent;
    Intent data = new Intent().putExtra(CallbackManager.EXTRA_USER_ID, id).putExtra(CallbackManager.EXTRA_NAME, name);
    shadowOf(launcher).receiveResult(login, resultCode, data);
  }

  private static void assertOpened(Activity from, Class<?> screen) {
    assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
  }
}
