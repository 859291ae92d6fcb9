/*
 * Displays Quest items in a RecyclerView as rows with a name and a progress bar. A click on either
 * the ripple view or the row is passed to an optional OnItemClickListener, set through
 * SetOnItemClickListener, with the holder's position at click time. getQuestId and getProgress let
 * that listener look up the quest at the reported position. Nothing here reads or writes the
 * database: add and remove only change the shared list and notify the view.
 */
package gos.denver.rpg.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.philjay.valuebar.ValueBar;

import gos.denver.rpg.R;
import gos.denver.rpg.database.tables.Quest;

import java.util.ArrayList;

public class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.ViewHolder> {

    public ArrayList<Quest> items;
    public Context mContext;
    OnItemClickListener mItemClickListener;
    private int itemLayout;

    public MainListAdapter(ArrayList<Quest> items, int itemLayout, Context context) {
        this.items = items;
        this.itemLayout = itemLayout;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(itemLayout, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Quest item = items.get(position);
        holder.progress.setColor(mContext.getResources().getColor(R.color.accentColor));
        holder.progress.setBorderColor(mContext.getResources().getColor(R.color.accentColor));
        // Progress uses the fixed 0–100 range set in the ViewHolder, so a value of 50 fills half
        // the bar.
        holder.progress.setValue(item.getProgress());
        holder.name.setText(item.getName());
        // Storing the Quest as the row's tag lets code that holds only the View recover the item.
        holder.itemView.setTag(item);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void add(Quest item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(Quest item) {
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    public int getQuestId(int position) {
        return items.get(position).getId();
    }

    public int getProgress(int position) {
        return items.get(position).getProgress();
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ValueBar progress;
        public TextView name;
        public RippleView ripple;

        public ViewHolder(View itemView) {
            super(itemView);
            progress = (ValueBar) itemView.findViewById(R.id.vbQuestProgress);
            name = (TextView) itemView.findViewById(R.id.tvQuestName);

            // The bar is display-only: range 0–100 in steps of 1, touch disabled, and zero
            // value-text size.
            progress.setMinMax(0f, 100f);
            progress.setInterval(1f);
            progress.setDrawBorder(true);
            progress.setTouchEnabled(false);
            progress.setValueTextSize(0f);

            ripple = (RippleView) itemView.findViewById(R.id.rippleView);
            // The ripple and the whole row share this holder as their listener, so a tap on either
            // reports the same position.
            ripple.setOnClickListener(this);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener is set.
            if (mItemClickListener != null) {
                // getPosition is read at click time, not at bind time, so it follows later inserts
                // and removals.
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }
}
