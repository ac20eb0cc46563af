/*
 * Base class for the app's Robolectric tests. Before each test it starts a local backend, points
 * both server addresses at it through system properties, gives the package a signature, and clears
 * any Facebook session; afterwards it stops the backend. The helpers drive the app as a person
 * would: Google sign-in into UserDetail, spinner picks, button taps and list layout. Because the
 * loaders run on AsyncTask threads, the helpers also wait, idling the main looper, until their
 * results are posted.
 */
package djha.tradition;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.jaredrummler.materialspinner.MaterialSpinner;

import djha.tradition.Main.MainActivity;
import djha.tradition.Main.UserDetail;
import djha.tradition.network.HttpFetcher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.Backend;

/**
 * Runs each test against its own backend stand-in on this machine, from a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

  protected Backend backend;
  protected ActivityController<UserDetail> userDetail;

  @Before
  public void startBackend() throws Exception {
    // The backend reports its own port, and both addresses below are built from it.
    backend = new Backend(0);
    String host = "http://127.0.0.1:" + backend.port() + "/";
    // Set before any activity starts; HttpFetcher reads these properties on every request.
    System.setProperty(HttpFetcher.BACKEND_PROPERTY, host + "traditional/");
    System.setProperty(HttpFetcher.PICTURE_PROPERTY, host);
    // An installed app is signed; Robolectric's package has no signatures until given one.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
      .getInternalMutablePackageInfo("djha.tradition").signatures =
      new Signature[] {new Signature("0a0b0c")};
    // These static sessions outlive a single test, so each test starts signed out of Facebook.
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

  /** Taps a screen's button (none for -1) and gives the fragment then shown. */
  protected static Fragment shown(UserDetail screen, int button) {
    // A button of -1 only settles pending transactions, which is how a test checks what onCreate
    // showed.
    if (button != -1) {
      screen.findViewById(button).performClick();
    }
    // Fragment transactions commit asynchronously, so the container is read only after the looper
    // has run them.
    shadowOf(Looper.getMainLooper()).idle();
    return screen.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  /** Stores a record on the backend, as the form's upload does. */
  protected static void record(String cast, String religion, String tradition, String whatTheyDo, String email) {
    // Runs on the test thread and blocks until the backend answers; a null reply means the backend
    // could not be reached.
    assertNotNull(new HttpFetcher().httpPost("insert.php", "cast", cast, "religion", religion,
      "tradition", tradition, "whattheydo", whatTheyDo, "email", email, "name", "someone"));
  }

  /** Records of two religions; a tradition with two ways and a repeated one; casts repeated. */
  protected static void recordSamples() {
    // Afterwards the form should offer the casts Brahmin, Kayastha and Sunni, the religions Hindu
    // and Muslim, the Hindu traditions Diwali and Holi, and the Diwali ways Light lamps and Share
    // sweets.
    record("Brahmin", "Hindu", "Diwali", "Light lamps", "a@x.org");
    record("Kayastha", "Hindu", "Diwali", "Share sweets", "b@x.org");
    record("Kayastha", "Hindu", "Diwali", "Light lamps", "c@x.org");
    record("Brahmin", "Hindu", "Holi", "Throw colours", "a@x.org");
    record("Sunni", "Muslim", "Eid", "Pray together", "d@x.org");
  }

  /** Picks an item from a spinner's drop-down, which leaves out the item now selected. */
  protected static void choose(MaterialSpinner spinner, String item) {
    int index = spinner.getItems().indexOf(item);
    // With Hindu and Muslim after the placeholder and index 0 selected, Muslim is item 2 but
    // drop-down row 1. An item before the selection keeps its index.
    int row = index > spinner.getSelectedIndex() ? index - 1 : index;
    spinner.getListView().performItemClick(null, row, row);
  }

  /** Lays out a list and gives the text of the given view in each row. */
  protected static List<String> rows(RecyclerView list, int textId) {
    layOut(list);
    List<String> texts = new ArrayList<String>();
    for (int i = 0; i < list.getChildCount(); i++) {
      texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
    }
    return texts;
  }

  protected static void layOut(RecyclerView list) {
    // A fixed 1000 by 5000 size gives the list room to bind its rows. Only laid-out children are
    // read, so a list that was never laid out would yield no rows.
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1000, 5000);
  }

  /** Runs the main looper until the condition holds, while background work goes on. */
  protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Fails after 20 seconds instead of hanging.
    long end = System.currentTimeMillis() + 20000;
    shadowOf(Looper.getMainLooper()).idle();
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      // The sleep lets the background thread progress, and idleFor advances the clock so delayed
      // main-thread posts also run.
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }

  /** Waits until the background work started so far is done and its results are shown. */
  protected static void finishBackgroundWork() throws InterruptedException {
    AtomicBoolean done = new AtomicBoolean();
    // The serial executor runs tasks one at a time in order, so this marker runs only after every
    // task queued before it has finished doInBackground.
    AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
    waitFor(done::get);
    // Runs the onPostExecute calls that those tasks posted.
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected static void broadcastChange() {
    // Goes to the receiver MyApplication registered, and idling runs onReceive and whatever it
    // triggers.
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected static MainActivity launch() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** Signs in with Google from the launcher (no picture) and opens the screen it starts. */
  protected UserDetail signIn(String email, String name) {
    MainActivity launcher = launch();
    answerGoogleSignIn(launcher, googleAccount(email, name, null));
    Intent next = shadowOf(launcher).getNextStartedActivity();
    // Kept in the field so tests can drive the screen's lifecycle and follow it through
    // recreations.
    userDetail = Robolectric.buildActivity(UserDetail.class, next).setup();
    return userDetail.get();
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
    // A null account stands for a cancelled sign-in.
    shadowOf(launcher).receiveResult(signIn,
      account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, account);
  }
}
