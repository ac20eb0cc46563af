/*
 * Posts the chosen tradition, then on the main thread rebuilds the form's shared results list as
 * tradition and description pairs and notifies the form's adapter; ViewMore reads the same list. A
 * row whose description was already seen is skipped, and the first such row keeps its pair.
 */
package djha.tradition.network;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import djha.tradition.Main.FillDetailFragment;
import djha.tradition.pairs.CrossedStringPair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads what others do for one tradition into the form's check list, each description once.
 */
public class FestivalLoader extends AsyncTask<String, Void, String> {

  Context context;
  String tradition;

  public FestivalLoader(Context context, String tradition, AppCompatActivity activity) {
    this.context = context;
    this.tradition = tradition;
  }

  @Override
  protected String doInBackground(String... params) {
    return new HttpFetcher().httpPost("tradition.php", "tradition", tradition);
  }

  @Override
  protected void onPostExecute(String reply) {
    JSONArray rows = HttpFetcher.rows(context, reply);
    if (rows == null) {
      return;
    }
    // The list is cleared only after a reply has arrived, so a failed request leaves the previous
    // results showing.
    FillDetailFragment.results.clear();
    ArrayList<String> seen = new ArrayList<String>();
    for (int i = 0; i < rows.length(); i++) {
      JSONObject row = rows.optJSONObject(i);
      String whatTheyDo = row.optString("whattheydo");
      // Diwali rows with Light lamps, Share sweets and Light lamps give two pairs, and the third
      // row is dropped.
      if (!seen.contains(whatTheyDo)) {
        seen.add(whatTheyDo);
        CrossedStringPair pair = new CrossedStringPair();
        pair.setFirst(row.optString("tradition"));
        pair.setSecond(whatTheyDo);
        FillDetailFragment.results.add(pair);
      }
    }
    // resultsAdapter must already exist, so the form has to be created before this runs.
    FillDetailFragment.resultsAdapter.notifyDataSetChanged();
  }
}
