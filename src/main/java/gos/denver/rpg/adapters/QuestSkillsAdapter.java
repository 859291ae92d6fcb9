/*
 * Shows the skills picked for one quest as RecyclerView rows, each with an optional close icon
 * that removes its skill. The list starts empty and is filled through addItem. removeItem updates
 * the list and the view, and when questId is not -1 it also deletes the matching quest_skills row.
 * The caller supplies the row layout, so that layout must contain the name text, delete icon and
 * ripple views the view holder looks up.
 */
package gos.denver.rpg.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import gos.denver.rpg.R;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.tables.Skill;

import java.util.ArrayList;

public class QuestSkillsAdapter extends RecyclerView.Adapter<QuestSkillsAdapter.SimpleViewHolder> {

    private final Context mContext;
    private int mCurrentItemId = 0;
    /**
     * Public so callers can read the chosen skills directly; changes made to it outside addItem or
     * removeItem need refreshList before the rows redraw.
     */
    public ArrayList<Skill> selectedSkills;
    int layoutId;
    Boolean showCloseIcon;
    /**
     * A value of -1 keeps removals in memory only; any other value also deletes the link row for
     * that quest.
     */
    int questId;

    public QuestSkillsAdapter(Context context, int layoutResourceId, Boolean _showCloseIcon, int _questId) {
        mContext = context;
        selectedSkills = new ArrayList<>();
        showCloseIcon = _showCloseIcon;
        layoutId = layoutResourceId;
        questId = _questId;
    }

    public void addItem(int position, Skill newSkill) {
        selectedSkills.add(position, newSkill);
        notifyItemInserted(position);
    }

    public void removeItem(Skill skill) {
        // The skill must already be in the list, since indexOf finds it by equals.
        int position = selectedSkills.indexOf(skill);
        selectedSkills.remove(position);
        notifyItemRemoved(position);

        //delete from db too
        if(questId != -1)
        {
            DatabaseHelper dbHelper = DatabaseHelper.getHelper(mContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Checks for the quest_skills row first, so delete runs only when a matching link
            // exists.
            Cursor c = db.query("quest_skills", new String[]{"skill_id"}, "quest_id = "+questId+" AND skill_id = "+skill.getId(), null, null, null, null);
            if(c.moveToFirst() && c.getCount() > 0)
                db.delete("quest_skills", "quest_id = "+questId+" AND skill_id = "+skill.getId(), null);
            c.close();
            db.close();
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        final Skill item = selectedSkills.get(position);

        holder.title.setText(item.getName());

        if(showCloseIcon)
            holder.ivDeleteSkill.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Removes by object rather than the bound position, so the tapped skill is the
                    // one removed even after earlier removals have shifted positions.
                    removeItem(item);
                }
            });
        else
            holder.ivDeleteSkill.setVisibility(View.GONE);
    }

    public void refreshList()
    {
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return selectedSkills.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        public final ImageView ivDeleteSkill;
        public final RippleView rippleSkill;

        public SimpleViewHolder(View view) {
            super(view);
            // Each id must exist in whatever layout was passed to the constructor.
            title = (TextView) view.findViewById(R.id.tvQuestSkillName);
            ivDeleteSkill = (ImageView) view.findViewById(R.id.ivDeleteSkill);
            rippleSkill = (RippleView) view.findViewById(R.id.rippleSkill);
        }

    }
}
