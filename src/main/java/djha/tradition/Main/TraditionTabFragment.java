/*
 * Builds one tab per distinct religion found in the backend's bcd.php reply, paired with a
 * ViewPager whose TabPagerAdapter is made for the religion of the chosen tab. A TraditionLoadTask
 * fetches and parses the reply on a background thread, then populateTabs rebuilds the tabs on the
 * UI thread. A load starts at view creation when online, and again on every connectivity change.
 * religions is kept across loads, so each later load only adds names not seen before.
 */
package djha.tradition.Main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import djha.tradition.R;
import djha.tradition.adapters.TabPagerAdapter;
import djha.tradition.network.HttpFetcher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraditionTabFragment extends Fragment implements ConnectivityReceiver.ConnectivityListener {

    TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    /**
     * Kept between loads; duplicates are skipped when it is filled.
     */
    ArrayList<String> religions = new ArrayList<String>();

    String json;
    /**
     * Overwritten for each JSON element, so after a load they hold the last element's values.
     */
    String cast, religion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_trad_fragment, null, false);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.pager);

        boolean internetActive = ConnectivityReceiver.isConnected();
        if (internetActive) {
            new TraditionLoadTask((AppCompatActivity) getActivity()).execute(new String[0]);
        }
        return view;
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Starts a load whatever the value of isConnected.
        new TraditionLoadTask((AppCompatActivity) getActivity()).execute(new String[0]);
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

    public class TraditionLoadTask extends AsyncTask {

        Context context;


        public TraditionLoadTask(Context context) {
            this.context = context;
        }

        /**
         * Always returns null; its output is the religions field.
         */
        protected String fetchTraditions(String... params) {

            HttpFetcher fetcher = new HttpFetcher();

            String url = HttpFetcher.backendUrl() + "bcd.php";
            // A null reply is treated as a failed fetch and only logged.
            json = fetcher.httpGet(url);

            if (json != null) {
                try {
                    // Expects an array of objects with "cast" and "religion" strings; a parse
                    // error stops the loop but keeps the religions already added.
                    JSONArray jsonArray = new JSONArray(json);

                    for (int o = 0; o < jsonArray.length(); o++) {
                        JSONObject object = jsonArray.getJSONObject(o);
                        cast = object.getString("cast");
                        religion = object.getString("religion");

                        if (!religions.contains(religion)) {
                            religions.add(religion);
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                Log.e("Tag", "Couldn't get json from server.");
            }

            return null;
        }

        protected void populateTabs(String result) {

            super.onPostExecute(result);

            // Clearing first makes repeated loads rebuild the tabs instead of appending
            // duplicates, so tab i matches religions.get(i).
            tabLayout.removeAllTabs();
            for (int i = 0; i < religions.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(religions.get(i)));
            }
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            // No page is made with no religions (the tabs stay empty until a later load), nor once
            // a recreated activity has detached this fragment.
            if (religions.isEmpty() || getActivity() == null) {
                return;
            }
            // The first adapter uses the religion at the pager's current position and one page per
            // tab; with religions [A, B] and the pager at 0, it gets A and a count of 2.
            pagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager(), tabLayout.getTabCount(), religions.get(viewPager.getCurrentItem()));
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }
            });
            // Keeps the tab strip in step when the pager is swiped.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // Choosing a tab replaces the adapter with one for that tab's religion, then moves the
            // pager to the tab's position.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    pagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager(), tabLayout.getTabCount(), religions.get(tab.getPosition()));
                    viewPager.setOffscreenPageLimit(3);
                    viewPager.setAdapter(pagerAdapter);

                    viewPager.setCurrentItem(tab.getPosition());

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            return fetchTraditions((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            String temp = (String) obj;

            populateTabs(temp);
        }
    }
}
