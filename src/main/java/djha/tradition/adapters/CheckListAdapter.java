/*
 * Shows a RecyclerView list of CrossedStringPair rows in which at most one row is checked, and
 * copies the chosen row's second string into FillDetailFragment's static input field and text.
 * Each row is inflated into a CheckViewHolder and given a fresh click listener on every bind. A
 * tap then flows from the row view through the holder to that listener, which updates
 * selectedPosition and rebinds all rows.
 */
package djha.tradition.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import djha.tradition.Main.FillDetailFragment;
import djha.tradition.R;
import djha.tradition.pairs.CrossedStringPair;

import java.util.ArrayList;

public class CheckListAdapter extends RecyclerView.Adapter {
  ArrayList<CrossedStringPair> items;
  Context context;
  public static ArrayList<String> selected = new ArrayList<>();
  /**
   * Index of the checked row, or -1 when none is checked; bindItem checks only the row whose
   * position equals it.
   */
  int selectedPosition = -1;

  @Override
  public int getItemCount() {
    return items.size();
  }

  public CheckListAdapter(Context context, ArrayList<CrossedStringPair> items) {
    this.items = items;
    this.context = context;
  }

  public CheckViewHolder createHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.check_list, parent, false);
    return new CheckViewHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((CheckViewHolder) holder, position);
  }


  public void bindItem(CheckViewHolder holder, int position) {
    final CrossedStringPair pair = items.get(position);
    holder.titleView.setText(pair.getFirst());
    holder.checkView.setText(pair.getSecond());
    holder.checkView.setChecked(position == selectedPosition);
    holder.setListener(new OnItemClickListener() {
      @Override
      public void onClick(View v,int p, boolean isLongClick) {
        // Tapping the checked row again unchecks it. With selectedPosition 2, a tap on row 2 sets
        // it to -1 and empties the input, while whatTheyDoText keeps its last value.
        if (p == selectedPosition) {
          FillDetailFragment.whatTheyDoInput.setText("");
          selectedPosition = -1;
          notifyDataSetChanged();
        }
        else {
          // notifyDataSetChanged rebinds every row, so the old row loses its check: moving from 2
          // to 4 leaves only row 4 checked.
          selectedPosition = p;
          FillDetailFragment.whatTheyDoInput.setText(pair.getSecond());
          FillDetailFragment.whatTheyDoText=pair.getSecond();
          notifyDataSetChanged();
        }
      }
    });
  }

  @Override

  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return this.createHolder(viewGroup, i);
  }

  public class CheckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView titleView;
    CheckedTextView checkView;
    OnItemClickListener listener;

    public CheckViewHolder(View itemView) {
      super(itemView);
      checkView = (CheckedTextView) itemView.findViewById(R.id.doText);
      titleView = (TextView) itemView.findViewById(R.id.tradText);
      itemView.setOnClickListener(this);
    }

    public void setListener(OnItemClickListener listener) {
      this.listener = listener;
    }

    @Override
    public void onClick(View v) {
      // getAdapterPosition gives the row's current index, and bindItem has always set the listener
      // before the row can be tapped.
      listener.onClick(v, getAdapterPosition(), false);
    }
  }

  public interface OnItemClickListener {
    void onClick(View v, int p, boolean isLongClick);
  }

}
