/*
 * Posts the stored email, then rebuilds YourTraditionFragment's static list as date, tradition and
 * description triples in the server's order, and notifies its adapter. The list is cleared only
 * after a reply arrives, so a failed request leaves the earlier entries in place.
 */
package djha.tradition.network;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import djha.tradition.Main.YourTraditionFragment;
import djha.tradition.pairs.StringTriple;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the signed-in person's own records, with their dates, into YourTraditionFragment.
 */
public class PersonTraditionLoader extends AsyncTask<String, Void, String> {

  Context context;
  String email;

  public PersonTraditionLoader(Context context, AppCompatActivity activity) {
    this.context = context;
    // The email is read once, when the task is built, and an empty string is sent if none was
    // stored.
    email = context.getSharedPreferences("persondetail", Context.MODE_PRIVATE)
      .getString("personemail", "");
  }

  @Override
  protected String doInBackground(String... params) {
    return new HttpFetcher().httpPost("person.php", "email", email);
  }

  @Override
  protected void onPostExecute(String reply) {
    JSONArray rows = HttpFetcher.rows(context, reply);
    if (rows == null) {
      return;
    }
    YourTraditionFragment.yourTraditions.clear();
    for (int i = 0; i < rows.length(); i++) {
      JSONObject row = rows.optJSONObject(i);
      YourTraditionFragment.yourTraditions.add(new StringTriple(row.optString("date"),
        row.optString("tradition"), row.optString("whattheydo")));
    }
    // yourTraditionAdapter must already exist before this runs.
    YourTraditionFragment.yourTraditionAdapter.notifyDataSetChanged();
  }
}
