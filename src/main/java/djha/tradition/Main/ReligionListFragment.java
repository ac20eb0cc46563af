/*
 * Shows the traditions of one religion, read from the fragment arguments under "key". When online,
 * a ReligionLoadTask shows a progress dialog, posts the religion to the backend's religion.php on
 * a background thread, and parses the JSON array reply into distinct tradition and what-they-do
 * pairs. It then dismisses the dialog and shows the pairs through a TradAdapter. A connectivity
 * change recreates the whole activity, which rebuilds this fragment and starts the load again.
 */
package djha.tradition.Main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.FacebookSdk;

import djha.tradition.R;
import djha.tradition.adapters.TradAdapter;
import djha.tradition.network.HttpFetcher;
import djha.tradition.pairs.StringPair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReligionListFragment extends Fragment implements ConnectivityReceiver.ConnectivityListener {
    RecyclerView recyclerView;
    ArrayList<StringPair> items = new ArrayList<StringPair>();
    TradAdapter traditionAdapter;
    /**
     * Null when there are no arguments or no "key" entry.
     */
    String religion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment, null, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        Bundle bundle = getArguments();

        if (bundle != null) {
            religion = bundle.getString("key", null);
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        boolean netConnected = ConnectivityReceiver.isConnected();

        if (netConnected) {
            // Runs only when online at view creation; otherwise a toast appears and the list is
            // left without an adapter.
            new ReligionLoadTask(getActivity(), (AppCompatActivity) getActivity()).execute(new String[0]);        }
        else {
            Toast.makeText(getActivity(),"No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        getActivity().recreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.getInstance().setConnectivityListener(null);
    }

    /**
     * Raw AsyncTask: parameters and result are plain Objects, cast in doInBackground and
     * onPostExecute.
     */
    public class ReligionLoadTask extends AsyncTask {

        String response;

        String tradition, whatTheyDo;
        /**
         * Filled on the background thread and read in showResults; each task has its own list.
         */
        ArrayList<StringPair> traditions = new ArrayList<StringPair>();

        Context context;
        AppCompatActivity activity;
        ProgressDialog progressDialog;
        InputStream is;

        public ReligionLoadTask(Context context, AppCompatActivity activity) {
            this.context = context;
            this.activity = activity;
        }

        /**
         * Runs on the background thread and always returns null; its output is the traditions
         * list.
         */
        protected String fetchReligion(String... params) {

            List<NameValuePair> nameValuePairList;
            nameValuePairList = new ArrayList<NameValuePair>(1);

            HttpClient httpClient = new DefaultHttpClient();
            nameValuePairList.add(new BasicNameValuePair("religion", religion));

            HttpPost httpPost = new HttpPost(HttpFetcher.backendUrl() + "religion.php");

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
                // The body is decoded as ISO-8859-1 and read line by line, each line gaining a
                // trailing newline.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"), 8);
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                    // Reassigned after every line, so it ends up holding the whole body; an empty
                    // body leaves it null.
                    this.response =   builder.toString();
                }

            } catch (final UnknownHostException e) {
                Log.e("Tag", "Couldn't get json from server.");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(),
                                "Couldn't connect to server. Check your internet connection!",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (final ClientProtocolException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }

            // This is the response field; the HttpResponse of the same name was local to the try
            // block.
            if (response != null) {
                try {
                    // Expects a top-level array of objects with "tradition" and "whattheydo"
                    // strings; a missing key or a reply that is not an array throws, and pairs
                    // added before the failure are kept.
                    JSONArray jsonArray = new JSONArray(response);

                    ArrayList<String> prev = new ArrayList<String>();

                    for (int o = 0; o < jsonArray.length(); o++) {

                        JSONObject object = jsonArray.getJSONObject(o);

                        tradition = object.getString("tradition");
                        whatTheyDo = object.getString("whattheydo");

                        // Keeps the first pair for each tradition name; for example, [A/x, B/y,
                        // A/z] yields A/x and B/y.
                        if (!prev.contains(tradition)) {
                            StringPair stringPair = new StringPair();
                            stringPair.setFirst(tradition);
                            stringPair.setSecond(whatTheyDo);

                            traditions.add(stringPair);
                        }
                        prev.add(tradition);

                        Log.e("thr", "" + traditions);

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Log.e("error", e1.getMessage());
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(),
                                "Couldn't connect to server. Check your internet connection!",
                                Toast.LENGTH_SHORT).show();
                    }
                });

            }

            // onPostExecute receives this null, and showResults does not use its argument.
            return null;
        }

        /**
         * Runs on the UI thread after the fetch and sets a new TradAdapter built on the fetched
         * pairs, even when there are none.
         */
        protected void showResults(String result) {
            super.onPostExecute(result);
            // Once the activity is recreated, its dialog's window is gone and the fragment is
            // detached, so there is nothing left to update.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();

            traditionAdapter = new TradAdapter(getActivity(), traditions);
            recyclerView.setAdapter(traditionAdapter);
            traditionAdapter.notifyDataSetChanged();
        }

        /**
         * Runs on the UI thread before the fetch; the dialog stays up until showResults dismisses
         * it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("loading....");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // execute(new String[0]) passes that String array itself as the params array, so this
            // cast holds.
            return fetchReligion((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            String temp = (String) obj;

            showResults(temp);
        }
    }

}
