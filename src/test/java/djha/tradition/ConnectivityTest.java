/*
 * Checks how the screens react to the network. Offline starts show a toast and load nothing, and a
 * connectivity broadcast rebuilds the form or the whole resumed screen, which then reloads from
 * the backend. Each test starts with two records: one for the signed-in person under Hindu and one
 * for someone else under Muslim.
 */
package djha.tradition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import djha.tradition.Main.UserDetail;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ConnectivityTest extends AppTest {

  ConnectivityManager connectivity;

  @Before
  public void storeRecords() {
    // JUnit runs the base class's @Before first, so these records go to this test's backend.
    connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
      .getSystemService(Context.CONNECTIVITY_SERVICE);
    record("Brahmin", "Hindu", "Diwali", "Light lamps", "me@x.org");
    record("Sunni", "Muslim", "Eid", "Pray together", "other@x.org");
  }

  @Test
  public void offlineScreensToastAndLoadNothing() {
    // A null active network makes isConnected return false from the very first screen.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    UserDetail screen = signIn("me@x.org", "Me");
    assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    // Only the placeholder is present, because the cast load never ran.
    assertEquals(1, ((MaterialSpinner) screen.findViewById(R.id.edtCast)).getItems().size());

    ShadowToast.reset();
    RecyclerView yours = shown(screen, R.id.showYours).getView().findViewById(R.id.recycler_view);
    assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    assertEquals(0, yours.getAdapter().getItemCount());

    ShadowToast.reset();
    TabLayout tabs = shown(screen, R.id.showAll).getView().findViewById(R.id.tab_layout);
    // When offline, the tradition tabs screen shows no toast of its own and builds no tabs.
    assertEquals(0, ShadowToast.shownToastCount());
    assertEquals(0, tabs.getTabCount());
  }

  @Test
  public void changeResetsTheFormAndReloadsIt() throws Exception {
    UserDetail screen = signIn("me@x.org", "Me");
    MaterialSpinner religion = screen.findViewById(R.id.edtReligion);
    // The placeholder plus Hindu and Muslim from the two records.
    waitFor(() -> religion.getItems().size() == 3);
    choose(religion, "Muslim");

    broadcastChange();
    MaterialSpinner reloaded = screen.findViewById(R.id.edtReligion);
    // A new spinner instance shows the form was rebuilt, not just reset, so the Muslim pick is
    // gone.
    assertNotSame(religion, reloaded);
    assertEquals(0, reloaded.getSelectedIndex());
    waitFor(() -> reloaded.getItems().size() == 3);
  }

  @Test
  public void changeWhileTheFormIsStoppedWaitsUntilItResumes() throws Exception {
    UserDetail screen = signIn("me@x.org", "Me");
    MaterialSpinner religion = screen.findViewById(R.id.edtReligion);
    userDetail.pause().saveInstanceState(new Bundle()).stop();
    broadcastChange();
    // While the screen is stopped, the broadcast leaves the same form in place; only a resumed
    // screen reacts.
    assertSame(religion, screen.findViewById(R.id.edtReligion));

    userDetail.restart().start().resume();
    broadcastChange();
    assertNotSame(religion, screen.findViewById(R.id.edtReligion));
  }

  @Test
  public void changeRecreatesYourTraditionsWithNewRecords() throws Exception {
    UserDetail screen = signIn("me@x.org", "Me");
    RecyclerView list = shown(screen, R.id.showYours).getView().findViewById(R.id.recycler_view);
    waitFor(() -> list.getAdapter().getItemCount() == 1);
    record("Brahmin", "Hindu", "Holi", "Throw colours", "me@x.org");

    broadcastChange();
    // Looked up on the controller's current activity, because the change may have recreated the
    // screen.
    RecyclerView reloaded = userDetail.get().findViewById(R.id.recycler_view);
    waitFor(() -> reloaded.getAdapter().getItemCount() == 2);
  }

  @Test
  public void changeWhileOfflineRecreatesTraditionPagesThatToast() throws Exception {
    UserDetail screen = signIn("me@x.org", "Me");
    TabLayout tabs = shown(screen, R.id.showAll).getView().findViewById(R.id.tab_layout);
    waitFor(() -> tabs.getTabCount() == 2);

    ShadowToast.reset();
    shadowOf(connectivity).setActiveNetworkInfo(null);
    broadcastChange();
    // A change while the tabs are shown recreates the whole activity, and its new loads show a
    // toast because the network is gone.
    assertNotSame(screen, userDetail.get());
    assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
  }
}
