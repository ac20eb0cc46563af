/*
 * Fetches all records in the background, then on the main thread merges each row's cast and
 * religion into the form's static lists and refreshes both spinners. The lists are only appended
 * to, never cleared, so the placeholders at their head stay first and a repeat load adds only new
 * values.
 */
package djha.tradition.network;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import djha.tradition.Main.FillDetailFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads every recorded cast and religion into the form's spinners, each value once, after the
 * placeholders.
 */
public class CastReligionLoader extends AsyncTask<String, Void, String> {

  Context context;

  public CastReligionLoader(Context context, AppCompatActivity activity) {
    this.context = context;
  }

  @Override
  protected String doInBackground(String... params) {
    // A plain GET with no form fields, sent to the page under the configurable backend address.
    return new HttpFetcher().httpGet(HttpFetcher.backendUrl() + "bcd.php");
  }

  @Override
  protected void onPostExecute(String reply) {
    JSONArray rows = HttpFetcher.rows(context, reply);
    if (rows == null) {
      return;
    }
    for (int i = 0; i < rows.length(); i++) {
      JSONObject row = rows.optJSONObject(i);
      addOnce(FillDetailFragment.castList, row.optString("cast"));
      addOnce(FillDetailFragment.religionList, row.optString("religion"));
    }
    FillDetailFragment.updateCastSpinner();
    FillDetailFragment.updateReligionSpinner();
  }

  /**
   * Uses a linear contains check, so values keep their order of first appearance: Brahmin,
   * Kayastha, Kayastha, Sunni gives Brahmin, Kayastha, Sunni. TraditionLoader reuses this method.
   */
  static void addOnce(ArrayList<String> list, String value) {
    if (!list.contains(value)) {
      list.add(value);
    }
  }
}
