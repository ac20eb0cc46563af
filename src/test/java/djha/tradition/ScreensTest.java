package djha.tradition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import djha.tradition.Main.EndlessScrollListener;
import djha.tradition.Main.FillDetailFragment;
import djha.tradition.Main.MainActivity;
import djha.tradition.Main.TraditionTabFragment;
import djha.tradition.Main.UserDetail;
import djha.tradition.Main.YourTraditionFragment;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTest {

  @Test
  public void userDetailShowsTheSignedInPersonAndSwitchesScreens() throws Exception {
    record("Brahmin", "Hindu", "Diwali", "Light lamps", "a@x.org");
    MainActivity launcher = launch();
    answerGoogleSignIn(launcher, googleAccount("fay@x.org", "Fay", pictureUrl("fay")));
    waitFor(launcher::isFinishing);
    UserDetail screen = Robolectric.buildActivity(UserDetail.class, shadowOf(launcher).getNextStartedActivity()).setup().get();

    assertEquals("Fay", ((TextView) screen.findViewById(R.id.userName)).getText().toString());
    assertNotNull(((ImageView) screen.findViewById(R.id.userPicture)).getDrawable());
    assertTrue(shown(screen, -1) instanceof FillDetailFragment);
    assertTrue(shown(screen, R.id.showAll) instanceof TraditionTabFragment);
    assertTrue(shown(screen, R.id.showYours) instanceof YourTraditionFragment);
    assertTrue(shown(screen, R.id.showFill) instanceof FillDetailFragment);
  }

  @Test
  public void allTraditionsHasATabPerReligionListingItsTraditions() throws Exception {
    recordSamples();
    UserDetail screen = signIn("me@x.org", "Me");
    TabLayout tabs = shown(screen, R.id.showAll).getView().findViewById(R.id.tab_layout);
    waitFor(() -> tabs.getTabCount() == 2);
    assertEquals("Hindu", tabs.getTabAt(0).getText());
    assertEquals("Muslim", tabs.getTabAt(1).getText());

    // Each tradition once, with the first "what they do" recorded for it.
    RecyclerView page = currentPage(screen);
    assertEquals(Arrays.asList("Diwali", "Holi"), rows(page, R.id.textFest));
    assertEquals(Arrays.asList("Light lamps", "Throw colours"), rows(page, R.id.textDo));

    tabs.getTabAt(1).select();
    assertEquals(Arrays.asList("Eid"), rows(currentPage(screen), R.id.textFest));
  }

  @Test
  public void allTraditionsStaysEmptyWithNoRecordsThenChangesLoadEachReligionOnce() throws Exception {
    UserDetail screen = signIn("me@x.org", "Me");
    TabLayout tabs = shown(screen, R.id.showAll).getView().findViewById(R.id.tab_layout);
    finishBackgroundWork();
    assertEquals(0, tabs.getTabCount());

    record("Brahmin", "Hindu", "Diwali", "Light lamps", "a@x.org");
    // Two changes at once, as when the network switches.
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    broadcastChange();
    finishBackgroundWork();
    assertEquals(1, tabs.getTabCount());
  }

  @Test
  public void yourTraditionsListsOnlyYourRecordsWithTheirDates() throws Exception {
    record("Brahmin", "Hindu", "Diwali", "Light lamps", "me@x.org");
    record("Sunni", "Muslim", "Eid", "Pray together", "other@x.org");
    UserDetail screen = signIn("me@x.org", "Me");
    RecyclerView list = shown(screen, R.id.showYours).getView().findViewById(R.id.recycler_view);
    waitFor(() -> list.getAdapter().getItemCount() == 1);

    assertEquals(Arrays.asList(LocalDate.now().toString()), rows(list, R.id.dateText));
    assertEquals(Arrays.asList("Diwali"), rows(list, R.id.tradText));
    assertEquals(Arrays.asList("Light lamps"), rows(list, R.id.doText));
  }

  @Test
  public void failedRequestToastsThatTheServerIsUnreachable() throws Exception {
    backend.stop();
    signIn("me@x.org", "Me");
    waitFor(() -> ShadowToast.showedToast("Couldn't connect to server. Check your internet connection!"));
  }

  @Test
  public void endlessScrollListenerCallsOnLoadMoreOnlyAtTheEnd() {
    RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
    LinearLayoutManager layoutManager = new LinearLayoutManager(RuntimeEnvironment.getApplication());
    list.setLayoutManager(layoutManager);
    list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = new View(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
        return new RecyclerView.ViewHolder(row) {
        };
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      }

      @Override
      public int getItemCount() {
        return 100;
      }
    });
    int[] loads = {0};
    list.addOnScrollListener(new EndlessScrollListener(layoutManager) {
      @Override
      public void onLoadMore() {
        loads[0]++;
      }
    });
    layOut(list);

    list.scrollBy(0, 100);
    assertEquals(0, loads[0]);
    list.scrollBy(0, 100000);
    assertEquals(1, loads[0]);
  }

  /** The list of the page that the traditions pager shows, once loaded. */
  private static RecyclerView currentPage(UserDetail screen) throws Exception {
    ViewPager pager = screen.findViewById(R.id.pager);
    Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    waitFor(() -> page.getView() != null
      && ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter() != null);
    return page.getView().findViewById(R.id.recycler_view);
  }
}
