/*
 * Second view of the list filled by the form's last tradition lookup. The adapter is given the
 * form's static results list itself, so it shows whatever FestivalLoader put there last, and
 * nothing if no lookup has run.
 */
package djha.tradition.Main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import djha.tradition.R;
import djha.tradition.adapters.CheckListAdapter;

/**
 * Lists what others do for the tradition chosen on the form. Picking a row fills the form's
 * "what they do" as on the form.
 */
public class ViewMore extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_more);
    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(new CheckListAdapter(this, FillDetailFragment.results));
  }
}
