/*
 * Lists the current user's traditions in a recycler view. onCreateView creates a fresh list and
 * adapter in public static fields, where code outside this class can reach them, and starts a
 * PersonTraditionLoader when online. Offline, only a toast is shown and the list stays empty. A
 * connectivity change while resumed recreates the activity, which rebuilds this fragment and loads
 * again.
 */
package djha.tradition.Main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import djha.tradition.R;
import djha.tradition.adapters.YourListAdapter;
import djha.tradition.pairs.StringTriple;
import djha.tradition.network.PersonTraditionLoader;

import java.util.ArrayList;

public class YourTraditionFragment extends Fragment implements ConnectivityReceiver.ConnectivityListener {


    /**
     * Static, so each new view replaces the list and adapter of any earlier one.
     */
    public static ArrayList<StringTriple> yourTraditions;
    private RecyclerView recyclerView;
    public static YourListAdapter yourTraditionAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.your_tradition, null, false);

        yourTraditions = new ArrayList<StringTriple>();

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        yourTraditionAdapter = new YourListAdapter(getActivity(), yourTraditions);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(com.facebook.FacebookSdk.getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(yourTraditionAdapter);

        boolean netConnected = ConnectivityReceiver.isConnected();

        if (netConnected) {
            new PersonTraditionLoader(getActivity(), (AppCompatActivity) getActivity()).execute(new String[0]);
        }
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
}
