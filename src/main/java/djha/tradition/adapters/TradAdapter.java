/*
 * Shows a RecyclerView list of StringPair items, one alltrad_list row each, with the first string
 * in textFest and the second in textDo. onCreateViewHolder inflates the row and TradViewHolder
 * looks up both views once; onBindViewHolder casts the holder back and fills it, logging each
 * bound pair at error level.
 */
package djha.tradition.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import djha.tradition.R;
import djha.tradition.pairs.StringPair;

import java.util.ArrayList;

public class TradAdapter extends RecyclerView.Adapter {
  ArrayList<StringPair> items;
  Context context;

  @Override
  public int getItemCount() {
    return items.size();
  }

  public TradAdapter(Context context, ArrayList<StringPair> items) {
    // Keeps the caller's list itself rather than a copy, so later changes to it appear once the
    // adapter is notified.
    this.items = items;
    this.context = context;
  }

  public TradViewHolder createHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.alltrad_list, parent, false);
    return new TradViewHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((TradViewHolder) holder, position);
  }

  public void bindItem(TradViewHolder holder, int position) {
    final StringPair pair = items.get(position);
    holder.titleView.setText(pair.getFirst());
    holder.detailView.setText(pair.getSecond());
    // Runs on every bind, so scrolling logs each row again as it is rebound.
    Log.e("tag",pair.getFirst()+"  "+pair.getSecond());
  }

  @Override

  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return this.createHolder(viewGroup, i);
  }

  public class TradViewHolder extends RecyclerView.ViewHolder {
    TextView titleView, detailView;

    public TradViewHolder(View itemView) {
      super(itemView);
      titleView = (TextView) itemView.findViewById(R.id.textFest);
      detailView = (TextView) itemView.findViewById(R.id.textDo);
    }

  }


}
