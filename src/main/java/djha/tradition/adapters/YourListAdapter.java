/*
 * Shows a RecyclerView list of StringTriple items, one your_list row each. onCreateViewHolder
 * inflates the row and YourViewHolder finds its dateText, doText and tradText views once;
 * onBindViewHolder casts the holder back and copies the triple into them.
 */
package djha.tradition.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import djha.tradition.R;
import djha.tradition.pairs.StringTriple;

import java.util.ArrayList;

public class YourListAdapter extends RecyclerView.Adapter {
  ArrayList<StringTriple> items;
  Context context;

  @Override
  public int getItemCount() {
    return items.size();
  }

  public YourListAdapter(Context context, ArrayList<StringTriple> items) {
    // Keeps the caller's list itself rather than a copy, so later changes to it appear once the
    // adapter is notified.
    this.items = items;
    this.context = context;
  }

  public YourViewHolder createHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.your_list, parent, false);
    return new YourViewHolder(v);
  }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
    bindItem((YourViewHolder) holder, position);
        }



        public void bindItem(YourViewHolder holder, int position) {
        // The triple's order differs from the row's: first goes to the date view, second to the
        // tradition view and third to the do view.
        StringTriple pair = items.get(position);
        holder.tradView.setText(pair.getSecond());
        holder.doView.setText(pair.getThird());
        holder.dateView.setText(pair.getFirst());


        }



    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,int i){
    return this.createHolder(viewGroup,i);
        }

        public class YourViewHolder extends RecyclerView.ViewHolder{
        TextView tradView,doView,dateView;
        public YourViewHolder(View itemView){
        super(itemView);
        dateView=(TextView) itemView.findViewById(R.id.dateText);
        doView=(TextView) itemView.findViewById(R.id.doText);
        tradView=(TextView) itemView.findViewById(R.id.tradText);
                }

        }


        }
