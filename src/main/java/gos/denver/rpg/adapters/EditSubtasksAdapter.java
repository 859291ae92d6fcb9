/*
 * Backs an editable list of Subtask items, each row with a text field, three difficulty buttons
 * and a delete icon. Edits change the shared items list, not the database. Text is copied back
 * when the field loses focus, and difficulty is set when a button is pressed. Binding applies the
 * stored difficulty by clicking the matching button in code, so theming and the model share one
 * path. Only remove touches the database, deleting the subtask row when its id is non-zero.
 */
package gos.denver.rpg.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.cengalabs.flatui.views.FlatButton;

import gos.denver.rpg.R;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.tables.Subtask;
import gos.denver.rpg.helpers.LogHelper;

import java.util.ArrayList;

public class EditSubtasksAdapter extends RecyclerView.Adapter<EditSubtasksAdapter.ViewHolder> {

    public ArrayList<Subtask> items;
    public Context mContext;
    /**
     * Layout resource inflated for each row; it must contain every id the ViewHolder looks up.
     */
    private int itemLayout;

    public EditSubtasksAdapter(ArrayList<Subtask> items, int itemLayout, Context context) {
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
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        LogHelper.d("Position " + position + " content " + items.get(position).getContent());
        final Subtask item = items.get(position);
        holder.content.setText(item.getContent());
        // Text is committed only when focus leaves the field; until then the Subtask keeps its
        // previous content.
        holder.content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        // Uses the position captured at bind time; an index that no longer exists
                        // throws, and the catch only prints the trace.
                        items.get(position).setContent(holder.content.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        holder.btnEasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each difficulty button gives itself a solid theme and resets the other two, so
                // exactly one button looks selected.
                holder.btnEasy.getAttributes().setTheme(R.array.grass, mContext.getResources());
                holder.btnMedium.getAttributes().setTheme(R.array.medium_compl_flat_theme, mContext.getResources());
                holder.btnHard.getAttributes().setTheme(R.array.hard_compl_flat_theme, mContext.getResources());
                // Codes 0, 1 and 2 stand for easy, medium and hard, the same values the switch
                // below reads.
                items.get(position).setDifficulty(0);
            }
        });

        holder.btnMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.btnEasy.getAttributes().setTheme(R.array.easy_compl_flat_theme, mContext.getResources());
                holder.btnMedium.getAttributes().setTheme(R.array.sand, mContext.getResources());
                holder.btnHard.getAttributes().setTheme(R.array.hard_compl_flat_theme, mContext.getResources());
                items.get(position).setDifficulty(1);
            }
        });

        holder.btnHard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.btnEasy.getAttributes().setTheme(R.array.easy_compl_flat_theme, mContext.getResources());
                holder.btnMedium.getAttributes().setTheme(R.array.medium_compl_flat_theme, mContext.getResources());
                holder.btnHard.getAttributes().setTheme(R.array.blood, mContext.getResources());
                items.get(position).setDifficulty(2);
            }
        });

        // 0 = easy, 1 = medium, 2 = hard
        switch (item.getDifficulty()) {
            // performClick reuses the listeners above to theme the buttons and write the same
            // difficulty back. A value outside 0–2 matches no case, so the recycled holder keeps
            // the button themes from its previous bind.
            case 0:
                holder.btnEasy.performClick();
                break;
            case 1:
                holder.btnMedium.performClick();
                break;
            case 2:
                holder.btnHard.performClick();
                break;
        }

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides the item-removed notice sent inside remove, a full rebind refreshes the
                // positions captured by every row's listeners.
                remove(item);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void add(Subtask item, int position) {
        // New subtasks always start at medium (1), replacing any difficulty already set on the
        // passed item.
        item.setDifficulty(1);
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(Subtask item) {
        // An item not in the list gives -1, and ArrayList.remove(-1) throws; nothing in this
        // method catches it.
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);

        // An id of 0 means no stored row, so only the list changes.
        if (item.getId() != 0) {
            DatabaseHelper dbHelper = DatabaseHelper.getHelper(mContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("subtasks",
                    "_id = " + item.getId(), null);
            db.close();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public EditText content;
        public FlatButton btnEasy;
        public FlatButton btnMedium;
        public FlatButton btnHard;
        public ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            content = (EditText) itemView.findViewById(R.id.etSubtaskContent);

            btnEasy = (FlatButton) itemView.findViewById(R.id.btnEasy);
            btnMedium = (FlatButton) itemView.findViewById(R.id.btnMedium);
            btnHard = (FlatButton) itemView.findViewById(R.id.btnHard);

            ivDelete = (ImageView) itemView.findViewById(R.id.ivDeleteSubtask);
        }

    }
}
