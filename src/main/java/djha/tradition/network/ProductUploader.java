/*
 * Packs the seven form values into name and value pairs, posts them to the insert page, and shows
 * a toast on the main thread once any reply arrives.
 */
package djha.tradition.network;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Sends one filled form to the backend, which stores it with the day's date.
 */
public class ProductUploader extends AsyncTask<String, Void, String> {

  Context context;
  String[] fields;

  public ProductUploader(Context context, String cast, String religion, String pendingCast,
                         String tradition, String whatTheyDo, String email, String name,
                         AppCompatActivity activity) {
    this.context = context;
    // The values alternate name and value so httpPost can pair them; an odd count would drop the
    // last name.
    fields = new String[] {"cast", cast, "religion", religion, "pendingcast", pendingCast,
      "tradition", tradition, "whattheydo", whatTheyDo, "email", email, "name", name};
  }

  @Override
  protected String doInBackground(String... params) {
    return new HttpFetcher().httpPost("insert.php", fields);
  }

  @Override
  protected void onPostExecute(String reply) {
    // Any non-null reply counts as saved, even one that is not a JSON array, while a failed
    // request shows only the connection toast.
    if (HttpFetcher.rows(context, reply) != null) {
      Toast.makeText(context, "Your tradition is saved", Toast.LENGTH_SHORT).show();
    }
  }
}
