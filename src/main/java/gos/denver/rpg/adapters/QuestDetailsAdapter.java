/*
 * Lists a quest's subtasks with content, a difficulty badge and a completion checkbox. It keeps
 * completion, row order, progress and the database in step. Ticking a box moves the subtask to the
 * end; unticking moves it in front of the first done subtask, so done items collect at the bottom.
 * Each change recomputes the percentage with calculateProgress and asks QuestDetailsActivity to
 * animate from the old to the new value and update skill experience. It then writes the subtask
 * and marks the quest done only at 100. The cached progress field must be read before
 * calculateProgress overwrites it.
 */
package gos.denver.rpg.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cengalabs.flatui.views.FlatButton;

import gos.denver.rpg.QuestDetailsActivity;
import gos.denver.rpg.R;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.tables.Subtask;
import gos.denver.rpg.helpers.LogHelper;

import java.util.ArrayList;

public class QuestDetailsAdapter extends RecyclerView.Adapter<QuestDetailsAdapter.ViewHolder> {

    public ArrayList<Subtask> items;
    public Context mContext;
    /**
     * Last computed completion percentage, set in the constructor and overwritten by every
     * calculateProgress call.
     */
    int progress;
    QuestDetailsActivity activity;
    private int itemLayout;

    public QuestDetailsAdapter(ArrayList<Subtask> items, int itemLayout, Context context, QuestDetailsActivity activity) {
        this.items = items;
        this.itemLayout = itemLayout;
        this.activity = activity;
        mContext = context;
        // Sets the initial progress so the first animation starts from the real percentage instead
        // of 0.
        calculateProgress();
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
        // done is stored as an int, and only 1 counts as complete.
        holder.cbCompleteSubtask.setChecked((item.getDone() == 1));

        // 0 = easy, 1 = medium, 2 = hard
        switch (item.getDifficulty()) {
            // Badge colour and label follow the difficulty code; a value outside 0–2 leaves the
            // badge as the recycled holder last showed it.
            case 0:
                holder.btnDifficulty.getAttributes().setTheme(R.array.grass, mContext.getResources());
                holder.btnDifficulty.setText(mContext.getString(R.string.easy));
                break;
            case 1:
                holder.btnDifficulty.getAttributes().setTheme(R.array.sand, mContext.getResources());
                holder.btnDifficulty.setText(mContext.getString(R.string.medium));
                break;
            case 2:
                holder.btnDifficulty.getAttributes().setTheme(R.array.blood, mContext.getResources());
                holder.btnDifficulty.setText(mContext.getString(R.string.hard));
                break;
        }

        // A click listener rather than a checked-change listener, so setChecked during binding
        // never fires it. By the time it runs, the box already shows its new state.
        holder.cbCompleteSubtask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.d("setOnClickListener !!!!!!!! " + ((CheckBox) v).isChecked());
                Boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    setSubtaskDone(item);
                } else {
                    setSubtaskUndone(item);
                }

            }
        });

    }

    public int calculateProgress() {
        int allSubtasks = items.size();
        int completedSubtasks = 0;

        for (Subtask s : items) {
            if (s.getDone() == 1) completedSubtasks++;
        }
        // The guard also avoids dividing by zero for an empty list. With 2 of 3 subtasks done,
        // 2/3*100 = 66.67, which is truncated to 66.
        if (completedSubtasks != 0) {
            progress = (int) (((double) completedSubtasks / allSubtasks) * 100);
        } else progress = 0;

        return progress;
    }

    void setSubtaskDone(Subtask item) {
        try {
            int position = items.indexOf(item);
            Subtask temp = items.get(position);
            temp.setDone(1);
            items.remove(position);
            // Appending puts the newly completed subtask last.
            items.add(temp);
            // Java evaluates arguments left to right, so the old progress is passed before
            // calculateProgress replaces it.
            activity.animateProgress(progress, calculateProgress());

            updateSubtaskInDb(temp);

            activity.updateSkillsExperience(item);
            // Reports the move from the old index to the last slot, where the item was appended.
            notifyItemMoved(position, items.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setSubtaskUndone(Subtask item) {
        try {
            int position = items.indexOf(item);
            Subtask subtask = items.get(position);
            // Stays -1 when no subtask is done, in which case the list order is left unchanged.
            int newPosition = -1;
            // the undone subtask goes in front of the first done one
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getDone() == 1) {
                    newPosition = i;
                    break;
                }
            }
            subtask.setDone(0);
            // Example: in [A, B(done), C(done)], unticking C finds B first at index 1, so C moves
            // to give [A, C, B]. If C were the only done item, it would be found at its own index
            // and stay put.
            if (newPosition != -1) {
                items.remove(position);
                items.add(newPosition, subtask);
            }

            activity.animateProgress(progress, calculateProgress());
            updateSubtaskInDb(subtask);

            activity.updateSkillsExperience(item);
            notifyItemMoved(position, newPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void updateSubtaskInDb(Subtask temp) {
        SQLiteDatabase db = DatabaseHelper.getHelper(mContext).getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The subtask's own done flag is written first; the ContentValues is cleared so the quest
        // update carries only its own done value.
        cv.put("done", (temp.getDone()));
        db.update("subtasks", cv, "_id = " + temp.getId(), null);
        cv.clear();

        // Recomputed from the already updated list, so the quest is marked done only when every
        // subtask is done; any undone subtask, or an empty list, stores 0.
        if (calculateProgress() == 100) {
            cv.put("done", 1);
            db.update("quests", cv, "_id = " + temp.getQuestId(), null);
        } else {
            cv.put("done", 0);
            db.update("quests", cv, "_id = " + temp.getQuestId(), null);
        }
        cv.clear();
        db.close();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void add(Subtask item, int position) {
        // New subtasks default to medium (1).
        item.setDifficulty(1);
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Changes only the list and the view: no database row is deleted and progress is not
     * recalculated.
     */
    public void remove(Subtask item) {
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView content;
        public FlatButton btnDifficulty;
        public CheckBox cbCompleteSubtask;
        CardView card;

        public ViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.tvSubtaskContent);

            btnDifficulty = (FlatButton) itemView.findViewById(R.id.btnDifficulty);
            cbCompleteSubtask = (CheckBox) itemView.findViewById(R.id.cbCompleteSubtask);
            card = (CardView) itemView.findViewById(R.id.cardViewSubtaskDetails);
        }

    }
}
