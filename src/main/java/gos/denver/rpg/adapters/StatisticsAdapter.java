/*
 * Feeds a recycler view one row per statistic, pairing the title and value at the same index of
 * two parallel string lists. Each holder looks up its two text views once when created, and
 * binding only replaces their text, so a recycled row never inflates again.
 */
package gos.denver.rpg.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gos.denver.rpg.R;

import java.util.ArrayList;

/**
 * One row per statistic: its title beside its value.
 */
public class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.ViewHolder> {

    public ArrayList<String> titles;
    public ArrayList<String> values;

    /**
     * The context argument is not kept; inflation takes its context from the parent view instead.
     */
    public StatisticsAdapter(ArrayList<String> titles, ArrayList<String> values, Context context) {
        this.titles = titles;
        this.values = values;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_statistics, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(titles.get(position));
        holder.value.setText(values.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count follows titles, so values needs at least as many entries or binding a row
        // throws.
        return titles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView value;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvStatisticsTitle);
            value = (TextView) itemView.findViewById(R.id.tvStatisticsValue);
        }
    }
}
