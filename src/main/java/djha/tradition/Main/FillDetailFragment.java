/*
 * Collects a cast, religion, tradition and free "what they do" text, then starts a ProductUploader
 * with them plus the name and email stored in shared preferences. onCreateView builds fresh lists
 * that each start with a placeholder at index 0, wraps them in adapters and spinners kept in
 * static fields, and starts a CastReligionLoader when online. Choosing a religion starts a
 * TraditionLoader for it, and choosing a tradition starts a FestivalLoader and shows the "more"
 * link. The static update methods and their listeners read those static fields, so they work only
 * after onCreateView has assigned them.
 */
package djha.tradition.Main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaredrummler.materialspinner.MaterialSpinner;

import djha.tradition.R;
import djha.tradition.adapters.CheckListAdapter;
import djha.tradition.pairs.CrossedStringPair;
import djha.tradition.network.CastReligionLoader;
import djha.tradition.network.FestivalLoader;
import djha.tradition.network.ProductUploader;
import djha.tradition.network.TraditionLoader;

import java.util.ArrayList;

/**
 * Handles clicks on the three plus buttons, and connectivity changes while resumed.
 */
public class FillDetailFragment extends Fragment implements View.OnClickListener, ConnectivityReceiver.ConnectivityListener {

    private RecyclerView recyclerView;
    public static EditText whatTheyDoInput = null;
    Button submitButton;
    /**
     * Static so the static spinner listeners and code outside this class can reach them; each
     * submit press overwrites selectedCast, selectedReligion, traditionChoice and whatTheyDoText.
     */
    public static String selectedCast, selectedReligion, selectedTradition, pendingCast, traditionChoice, whatTheyDoText;
    /**
     * Holds the rows shown in the recycler view; it is replaced with each new view and cleared
     * after each upload.
     */
    public static ArrayList<CrossedStringPair> results;
    public static CheckListAdapter resultsAdapter;
    public static boolean pendingFlagA = false;
    public static boolean pendingFlagB = false;
    ImageView plusButtonC, plusButtonR, plusButtonT;
    /**
     * Static so the static update methods can reach them; each onCreateView reassigns them to the
     * widgets of the view it builds.
     */
    static MaterialSpinner religionSpinner, traditionSpinner, castSpinner;
    public static ArrayAdapter<String> castAdapter, religionAdapter, traditionAdapter;
    public static ArrayList<String> religionList, castList, traditionList;
    static TextView more;
    /**
     * The hosting activity, set in onCreateView; the spinner listeners cast it to
     * AppCompatActivity to start loaders.
     */
    static Context context;
    /**
     * Per-instance flags. Once set, the matching plus button only shows a toast, so one cast and
     * one religion can be added per view. Traditions have no such limit.
     */
    boolean castAdded = false, religionAdded = false;

    private void initOptions() {

    }

    /**
     * Reloads the tradition spinner from traditionList and attaches its listener. A pick other
     * than the placeholder records selectedTradition, starts a FestivalLoader for it and shows the
     * "more" link; for example, with the list ["Select or Add Tradition", "Holi"], choosing index
     * 1 sets selectedTradition to "Holi". The listener reads the spinner's selected index rather
     * than its position argument.
     */
    public static void updateTraditionSpinner() {
        traditionAdapter.setDropDownViewResource(R.layout.spinner_text);
        traditionAdapter.notifyDataSetChanged();

        traditionSpinner.setItems(traditionList);

        // Logs the current pick; traditionList must not be empty, which the placeholder added in
        // onCreateView ensures.
        Log.e("trad", "" + traditionList.get(traditionSpinner.getSelectedIndex()).toString());

        traditionSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // The placeholder holds no regex metacharacters, so matches acts as a whole-string
                // comparison and only the exact placeholder is skipped.
                if (!traditionList.get(traditionSpinner.getSelectedIndex()).toString().matches("Select or Add Tradition")) {
                    Log.e("trad", traditionSpinner.getSelectedIndex() + traditionList.get(traditionSpinner.getSelectedIndex()));

                    selectedTradition = traditionList.get(traditionSpinner.getSelectedIndex()).toString();

                    new FestivalLoader(context, traditionList.get(traditionSpinner.getSelectedIndex()).toString(), (AppCompatActivity) context).execute(new String[0]);
                    more.setVisibility(View.VISIBLE);

                }
            }

        });


    }

    /**
     * Reloads the religion spinner from religionList; picking any entry but the placeholder starts
     * a TraditionLoader for that religion, passing the static context as the activity.
     */
    public static void updateReligionSpinner() {
        religionAdapter.setDropDownViewResource(R.layout.spinner_text);
        religionAdapter.notifyDataSetChanged();
        religionSpinner.setItems(religionList);
        religionSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                if (!religionList.get(religionSpinner.getSelectedIndex()).toString().matches("Select or Add Religion")) {
                    new TraditionLoader(context, religionList.get(religionSpinner.getSelectedIndex()).toString(), (AppCompatActivity) context).execute(new String[0]);
                }
            }
        });
    }

    /**
     * The cast spinner gets no listener; its choice is read only when submit is pressed.
     */
    public static void updateCastSpinner() {

        castAdapter.setDropDownViewResource(R.layout.spinner_text);
        castAdapter.notifyDataSetChanged();
        castSpinner.setItems(castList);
    }

    /**
     * Asks for a cast in a text dialog. On "Yes" the text is added to castList unless an equal
     * string is already there, in which case a toast reports it and castAdded is left unchanged.
     * The comparison is exact and case-sensitive, and an empty entry is added like any other
     * string.
     */
    public void showAddCastDialog() {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        alertDialogBuilder.setMessage("Enter Your Cast");
        alertDialogBuilder.setTitle("Cast");
        alertDialogBuilder.setView(input);

        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                String cast = input.getText().toString();
                if (!castList.contains(cast)) {
                    castList.add(cast);
                    castAdded = true;
                    // The list is the object the adapter wraps, so this notification is how the
                    // adapter learns of the new entry.
                    castAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(getActivity(), "Already exist " + cast, Toast.LENGTH_SHORT).show();
                }

            }
        });
        // "No" only closes the dialog.
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Same flow as the cast dialog, for religionList; a successful add sets religionAdded, so
     * later presses of the religion button only show a toast.
     */
    public void showAddReligionDialog() {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        alertDialogBuilder.setMessage("Enter Your Religion");
        alertDialogBuilder.setTitle("Religion");
        alertDialogBuilder.setView(input);

        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                String relg = input.getText().toString();
                if (!religionList.contains(relg)) {
                    religionList.add(relg);
                    religionAdded = true;
                    religionAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(getActivity(), "Already exist " + relg, Toast.LENGTH_SHORT).show();
                }

            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Same flow for traditionList, but it sets no flag, so any number of traditions can be added.
     */
    public void showAddTraditionDialog() {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        alertDialogBuilder.setMessage("Enter Your Tradition");
        alertDialogBuilder.setTitle("Tradition");
        alertDialogBuilder.setView(input);

        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                String trad = input.getText().toString();
                if (!traditionList.contains(trad)) {
                    traditionList.add(trad);
                    traditionAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(getActivity(), "Already exist " + trad, Toast.LENGTH_SHORT).show();
                }

            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fill_detail, null, false);

        // New lists on every view creation; being static, they replace those of any earlier view,
        // and the adapters below wrap these new objects.
        religionList = new ArrayList<String>();
        castList = new ArrayList<String>();
        traditionList = new ArrayList<String>();
        // The new lists hold no added cast or religion, so each may be added again.
        castAdded = false;
        religionAdded = false;

        // Checked once here; when offline no loader runs and each spinner holds only its
        // placeholder.
        boolean netConnected = ConnectivityReceiver.isConnected();
        results = new ArrayList<CrossedStringPair>();

        traditionList.add("Select or Add Tradition");
        religionList.add("Select or Add Religion");
        castList.add("Select or Add Cast");

        if (netConnected) {
            new CastReligionLoader(getActivity(), (AppCompatActivity) getActivity()).execute(new String[0]);
        }else {
            Toast.makeText(getActivity(),"No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // Must be set before the update methods run below, since their listeners use it.
        context = getActivity();

        religionSpinner = (MaterialSpinner) view.findViewById(R.id.edtReligion);
        castSpinner = (MaterialSpinner) view.findViewById(R.id.edtCast);
        plusButtonC = (ImageView) view.findViewById(R.id.plusButtonC);
        plusButtonR = (ImageView) view.findViewById(R.id.plusButtonR);
        plusButtonT = (ImageView) view.findViewById(R.id.plusButtonT);
        more = (TextView) view.findViewById(R.id.More);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ViewMore.class);
                startActivity(intent);
            }
        });
        plusButtonT.setOnClickListener(this);

        // Each adapter wraps the list itself, so adding to a list and calling notifyDataSetChanged
        // is how the dialogs report changes.
        religionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, R.id.spinnerText, religionList);
        castAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, R.id.spinnerText, castList);
        traditionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, R.id.spinnerText, traditionList);
        whatTheyDoInput = (EditText) view.findViewById(R.id.edtDo);
        traditionSpinner = (MaterialSpinner) view.findViewById(R.id.edtTradition);

        initOptions();

        submitButton = (Button) view.findViewById(R.id.submit);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        resultsAdapter = new CheckListAdapter(getActivity(), results);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(com.facebook.FacebookSdk.getApplicationContext());
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The second call replaces the first, so the list uses the manager built on the Facebook
        // SDK application context.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(resultsAdapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces counts as empty.
                whatTheyDoText = whatTheyDoInput.getText().toString().trim();
                // Each spinner's selected index picks an entry from its backing list, where index
                // 0 is the placeholder; for example, castSpinner at index 2 over ["Select or Add
                // Cast", "A", "B"] gives "B".
                traditionChoice = traditionList.get(traditionSpinner.getSelectedIndex()).toString();
                selectedCast = castList.get(castSpinner.getSelectedIndex()).toString();
                selectedReligion = religionList.get(religionSpinner.getSelectedIndex()).toString();


                SharedPreferences prefs = getActivity().getSharedPreferences(
                        "persondetail", Context.MODE_PRIVATE);
                // Missing keys give empty strings, which are passed on unchanged.
                String email = prefs.getString("personemail", "");
                String name = prefs.getString("name", "");

                String what = whatTheyDoText;

                Log.e("detail", what + " " + traditionChoice + " " + selectedCast + " " + selectedReligion);

                // Uploads only when none of the three spinners is on its placeholder and the text
                // field is not blank. Otherwise nothing is sent and the form is left as it is.
                if (!(selectedCast.matches("Select or Add Cast") || selectedReligion.matches("Select or Add Religion") || traditionChoice.matches("Select or Add Tradition")) && whatTheyDoText.length() > 0) {
                    // The upload runs asynchronously; the form below is reset right after it
                    // starts, not when it finishes.
                    new ProductUploader(getActivity(), selectedCast, selectedReligion, pendingCast, traditionChoice, what, email, name, (AppCompatActivity) getActivity()).execute(new String[0]);

                    // Back to the placeholders, so the next submit fails the check above until new
                    // choices are made.
                    traditionSpinner.setSelectedIndex(0);
                    religionSpinner.setSelectedIndex(0);
                    castSpinner.setSelectedIndex(0);

                    results.clear();
                    resultsAdapter.notifyDataSetChanged();

                    whatTheyDoInput.setText("");

                    // Stays hidden until another tradition is chosen.
                    more.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(getActivity(), "First select and fill the required filed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs after the adapters, spinners and context are assigned, which these static methods
        // depend on.
        updateReligionSpinner();
        updateCastSpinner();
        updateTraditionSpinner();

        plusButtonR.setOnClickListener(this);
        plusButtonC.setOnClickListener(this);
        return view;

    }

    /**
     * Detaching and reattaching rebuilds the view through onCreateView, which makes new lists,
     * clears both flags and reloads if online. The commit is scheduled rather than run at once, so
     * the resets below act on the spinners of the current view.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {

        getFragmentManager().beginTransaction().detach(this).attach(this).commit();

        religionSpinner.setSelectedIndex(0);
        castSpinner.setSelectedIndex(0);
        traditionSpinner.setSelectedIndex(0);

    }

    /**
     * Dispatches on the id of the clicked plus button; the religion and cast buttons are limited
     * by their flags, while the tradition button is not.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plusButtonR:
                if (!religionAdded) {
                    showAddReligionDialog();
                } else {
                    Toast.makeText(getContext(), "You Already added your Religion", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.plusButtonC:
                if (!castAdded) {
                    showAddCastDialog();
                } else {
                    Toast.makeText(getContext(), "You Already added your cast", Toast.LENGTH_SHORT).show();
                }
                // Logs castList on each press of the cast button, whether or not a dialog opened.
                Log.e("catlist", "hindu" + castList);
                break;
            case R.id.plusButtonT:
                showAddTraditionDialog();
                break;
        }
    }

    /**
     * Registers this fragment as the connectivity listener while resumed; onPause passes null in
     * its place.
     */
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
