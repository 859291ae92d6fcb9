// Stand-in for the support library's RecyclerView, which no reachable registry serves: a scrolling
// list that holds one row view per adapter item, created and bound by the adapter, and keeps those
// rows in step with the adapter's notify calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends ScrollView {

    private final LinearLayout rows;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;
    private OnScrollListener scrollListener;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        rows.removeAllViews();
        holders.clear();
        if (adapter != null) {
            adapter.recyclerView = this;
            adapter.notifyDataSetChanged();
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * The layout manager is ignored, and rows always stack in the inner LinearLayout; the real
     * RecyclerView lays out nothing until it has one.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void setItemAnimator(ItemAnimator animator) {
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void smoothScrollToPosition(final int position) {
        // Posted, so that a row just inserted has been laid out and has its place.
        post(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < holders.size()) {
                    smoothScrollTo(0, holders.get(position).itemView.getTop());
                }
            }
        });
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Only onScrolled is reported; the real RecyclerView also calls onScrollStateChanged, which
     * this stub never does.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    @SuppressWarnings("unchecked")
    private void insertRow(int position) {
        // This always asks for view type 0, where the real RecyclerView passes the adapter's
        // getItemViewType result.
        ViewHolder holder = adapter.onCreateViewHolder(this, 0);
        holder.owner = this;
        holders.add(position, holder);
        rows.addView(holder.itemView, position);
        adapter.onBindViewHolder(holder, position);
    }

    private void removeRow(int position) {
        rows.removeView(holders.remove(position).itemView);
    }

    private void moveRow(int from, int to) {
        ViewHolder holder = holders.remove(from);
        holders.add(to, holder);
        rows.removeView(holder.itemView);
        rows.addView(holder.itemView, to);
    }

    @SuppressWarnings("unchecked")
    private void bindAll() {
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            removeRow(holders.size() - 1);
        }
        for (int i = 0; i < count; i++) {
            if (i < holders.size()) {
                adapter.onBindViewHolder(holders.get(i), i);
            } else {
                insertRow(i);
            }
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null) recyclerView.bindAll();
        }

        public final void notifyItemInserted(int position) {
            if (recyclerView != null) recyclerView.insertRow(position);
        }

        public final void notifyItemRemoved(int position) {
            if (recyclerView != null) recyclerView.removeRow(position);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            if (recyclerView != null) recyclerView.moveRow(fromPosition, toPosition);
        }
    }

    public static abstract class ViewHolder {

        public final View itemView;
        RecyclerView owner;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The row's place in the list now, or -1 once it has left the list. */
        public final int getPosition() {
            return owner == null ? -1 : owner.holders.indexOf(this);
        }
    }

    public static abstract class LayoutManager {
    }

    public static abstract class ItemAnimator {
    }

    public static abstract class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
