/*
 * Shared HTTP helper for the loaders. Its GET and form POST calls block and turn every IO failure
 * into a null reply. rows, called on the main thread, turns a null reply into a connection toast,
 * so callers only need to test for null to stop. Both addresses are read on every call, so a
 * property set mid-run applies to the next request.
 */
package djha.tradition.network;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Request code shared by the loaders, and the two server addresses. Each address is a setting:
 * a JVM system property overrides its default, so a run can point the app at another server.
 */
public class HttpFetcher {

  public static final String BACKEND_PROPERTY = "tradition.backend";
  public static final String PICTURE_PROPERTY = "tradition.picturehost";

  /**
   * Page names are appended directly to this value, so it must end with a slash.
   */
  public static String backendUrl() {
    return System.getProperty(BACKEND_PROPERTY, "https://backend.example/traditional/");
  }

  public static String pictureUrl() {
    return System.getProperty(PICTURE_PROPERTY, "https://graph.facebook.com/");
  }

  /**
   * The reply's body, or null when the request fails.
   */
  public String httpGet(String url) {
    return execute(new HttpGet(url));
  }

  /**
   * POSTs the form fields, given as name, value, name, value..., to a page of the backend.
   */
  public String httpPost(String page, String... fields) {
    List<NameValuePair> form = new ArrayList<NameValuePair>();
    // Fields are taken in pairs, and an odd trailing name is dropped: five fields give two pairs.
    for (int i = 0; i + 1 < fields.length; i += 2) {
      form.add(new BasicNameValuePair(fields[i], fields[i + 1]));
    }
    HttpPost post = new HttpPost(backendUrl() + page);
    try {
      // The encoding exception is an IOException, so a bad charset ends the same way as a failed
      // request.
      post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
    } catch (IOException e) {
      return null;
    }
    return execute(post);
  }

  private String execute(HttpUriRequest request) {
    try {
      // Creates a new client per request and runs on the caller's thread, which for the loaders is
      // doInBackground. The status code is not checked, so any body, even an error page, is
      // returned.
      HttpResponse response = new DefaultHttpClient().execute(request);
      return EntityUtils.toString(response.getEntity(), "UTF-8");
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * The rows of a reply, for onPostExecute. A failed request (null reply) shows the connection
   * toast and gives null; a reply that is no JSON array gives no rows.
   */
  public static JSONArray rows(Context context, String reply) {
    if (reply == null) {
      Toast.makeText(context, "Couldn't connect to server. Check your internet connection!",
        Toast.LENGTH_SHORT).show();
      return null;
    }
    try {
      return new JSONArray(reply);
    } catch (JSONException e) {
      Log.e("HttpFetcher", "Not a JSON array: " + reply);
      // An empty array lets callers run their loops with no rows, and ProductUploader still counts
      // it as a success.
      return new JSONArray();
    }
  }
}
