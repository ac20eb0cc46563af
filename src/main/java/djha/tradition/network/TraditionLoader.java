/*
 * Posts the chosen religion, then on the main thread trims the shared tradition list back to its
 * placeholder, refills it from the rows without repeats, and refreshes the spinner. A failed
 * request leaves the list unchanged.
 */
package djha.tradition.network;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import djha.tradition.Main.FillDetailFragment;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Loads the traditions recorded for one religion into the tradition spinner: its placeholder,
 * then each tradition once.
 */
public class TraditionLoader extends AsyncTask<String, Void, String> {

  Context context;
  String religion;

  public TraditionLoader(Context context, String religion, AppCompatActivity activity) {
    this.context = context;
    this.religion = religion;
  }

  @Override
  protected String doInBackground(String... params) {
    return new HttpFetcher().httpPost("religion.php", "religion", religion);
  }

  @Override
  protected void onPostExecute(String reply) {
    JSONArray rows = HttpFetcher.rows(context, reply);
    if (rows == null) {
      return;
    }
    ArrayList<String> traditions = FillDetailFragment.traditionList;
    // Keeps index 0, the placeholder, so the list must hold at least one entry when this runs.
    traditions.subList(1, traditions.size()).clear();
    for (int i = 0; i < rows.length(); i++) {
      // Hindu rows Diwali, Diwali, Diwali and Holi leave the placeholder, Diwali and Holi.
      CastReligionLoader.addOnce(traditions, rows.optJSONObject(i).optString("tradition"));
    }
    FillDetailFragment.updateTraditionSpinner();
  }
}
