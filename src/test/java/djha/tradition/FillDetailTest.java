/*
 * Drives the form on UserDetail against the sample records. The spinners load unique casts and
 * religions, and choosing a religion and then a tradition loads the ways others mark it into a
 * list and into ViewMore. The plus buttons add custom values and refuse duplicates, and submit
 * uploads only a complete form and then resets it.
 */
package djha.tradition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jaredrummler.materialspinner.MaterialSpinner;

import djha.tradition.Main.UserDetail;
import djha.tradition.Main.ViewMore;
import djha.tradition.network.HttpFetcher;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FillDetailTest extends AppTest {

  UserDetail screen;
  MaterialSpinner cast, religion, tradition;

  @Before
  public void openForm() throws Exception {
    recordSamples();
    screen = signIn("me@x.org", "Me");
    cast = screen.findViewById(R.id.edtCast);
    religion = screen.findViewById(R.id.edtReligion);
    tradition = screen.findViewById(R.id.edtTradition);
    // Three items means the reply that fills both the cast and religion spinners has been applied.
    waitFor(() -> religion.getItems().size() == 3);
  }

  @Test
  public void castsAndReligionsLoadOnceEach() {
    // Values come in order of first appearance after the placeholder, and repeats appear once.
    assertEquals(Arrays.asList("Select or Add Cast", "Brahmin", "Kayastha", "Sunni"), cast.getItems());
    assertEquals(Arrays.asList("Select or Add Religion", "Hindu", "Muslim"), religion.getItems());
  }

  @Test
  public void religionThenTraditionLoadWhatOthersDo() throws Exception {
    choose(religion, "Hindu");
    waitFor(() -> tradition.getItems().size() == 3);
    assertEquals(Arrays.asList("Select or Add Tradition", "Diwali", "Holi"), tradition.getItems());

    choose(tradition, "Diwali");
    RecyclerView list = screen.findViewById(R.id.recycler_view);
    // Diwali has three records but only two distinct ways, so the list shows two rows.
    waitFor(() -> list.getAdapter().getItemCount() == 2);
    assertEquals(Arrays.asList("Light lamps", "Share sweets"), rows(list, R.id.doText));
    assertEquals(View.VISIBLE, screen.findViewById(R.id.More).getVisibility());

    // Tapping a row fills "what they do"; tapping it again clears it.
    EditText whatTheyDo = screen.findViewById(R.id.edtDo);
    list.getChildAt(1).performClick();
    assertEquals("Share sweets", whatTheyDo.getText().toString());
    // Lays the list out again so the clicked row's new state is bound before the second tap.
    rows(list, R.id.doText);
    list.getChildAt(1).performClick();
    assertEquals("", whatTheyDo.getText().toString());
  }

  @Test
  public void moreOpensViewMoreWithTheLoadedEntries() throws Exception {
    choose(religion, "Hindu");
    waitFor(() -> tradition.getItems().size() == 3);
    choose(tradition, "Holi");
    RecyclerView list = screen.findViewById(R.id.recycler_view);
    waitFor(() -> list.getAdapter().getItemCount() == 1);

    screen.findViewById(R.id.More).performClick();
    // The tap only starts an intent, so the activity is built from it by hand.
    ViewMore more = Robolectric.buildActivity(ViewMore.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    RecyclerView moreList = more.findViewById(R.id.recycler_view);
    assertEquals(Arrays.asList("Throw colours"), rows(moreList, R.id.doText));
    // Tapping a ViewMore row writes into the form on UserDetail, which is still alive.
    moreList.getChildAt(0).performClick();
    assertEquals("Throw colours", ((EditText) screen.findViewById(R.id.edtDo)).getText().toString());
  }

  @Test
  public void plusButtonsAddOnceAndRefuseDuplicates() {
    answerDialog(R.id.plusButtonC, "Jat");
    assertTrue(cast.getItems().contains("Jat"));
    // Only one custom cast per form: a second tap shows a toast without opening a dialog.
    screen.findViewById(R.id.plusButtonC).performClick();
    assertEquals("You Already added your cast", ShadowToast.getTextOfLatestToast());

    // A religion already in the spinner is refused, and the refusal does not use up the one
    // addition, since Sikh is accepted next.
    answerDialog(R.id.plusButtonR, "Hindu");
    assertEquals("Already exist Hindu", ShadowToast.getTextOfLatestToast());
    answerDialog(R.id.plusButtonR, "Sikh");
    assertTrue(religion.getItems().contains("Sikh"));
    screen.findViewById(R.id.plusButtonR).performClick();
    assertEquals("You Already added your Religion", ShadowToast.getTextOfLatestToast());

    // The tradition button opens its dialog again after an addition, and the second Onam is
    // refused only as a duplicate.
    answerDialog(R.id.plusButtonT, "Onam");
    answerDialog(R.id.plusButtonT, "Onam");
    assertEquals("Already exist Onam", ShadowToast.getTextOfLatestToast());
    // Counts the matches instead of using contains, to prove the refused duplicate did not slip
    // in.
    assertEquals(1, tradition.getItems().stream().filter("Onam"::equals).count());
  }

  @Test
  public void castAddedBeforeAChangeCanBeAddedAgainAfterIt() {
    answerDialog(R.id.plusButtonC, "Jat");
    // The broadcast rebuilds the form, which forgets the earlier addition, so the plus button
    // opens its dialog again.
    broadcastChange();
    screen.findViewById(R.id.plusButtonC).performClick();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void submitUploadsAndResetsOnlyWhenComplete() throws Exception {
    EditText whatTheyDo = screen.findViewById(R.id.edtDo);
    choose(cast, "Kayastha");
    choose(religion, "Hindu");
    waitFor(() -> tradition.getItems().size() == 3);
    // Cast and religion are chosen but no tradition or way is given, so the form refuses to
    // submit.
    screen.findViewById(R.id.submit).performClick();
    assertEquals("First select and fill the required filed", ShadowToast.getTextOfLatestToast());

    choose(tradition, "Holi");
    whatTheyDo.setText("Dance");
    screen.findViewById(R.id.submit).performClick();
    // The form resets as soon as it is submitted, before the upload's reply arrives.
    assertEquals(0, cast.getSelectedIndex());
    assertEquals(0, religion.getSelectedIndex());
    assertEquals(0, tradition.getSelectedIndex());
    assertEquals("", whatTheyDo.getText().toString());
    assertEquals(View.INVISIBLE, screen.findViewById(R.id.More).getVisibility());
    waitFor(() -> "Your tradition is saved".equals(ShadowToast.getTextOfLatestToast()));
    // Reads the person's records straight from the backend to prove the way was stored under this
    // email.
    assertTrue(new HttpFetcher().httpPost("person.php", "email", "me@x.org").contains("\"Dance\""));
  }

  /** Taps a plus button and enters the text in its dialog. */
  private void answerDialog(int plusButton, String text) {
    screen.findViewById(plusButton).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // The dialog's custom panel holds the text field as its first child.
    ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
    ((EditText) custom.getChildAt(0)).setText(text);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs whatever the positive button posted, so its effects are in place before the caller
    // checks them.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
