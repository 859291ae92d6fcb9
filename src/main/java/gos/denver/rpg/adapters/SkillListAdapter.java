/*
 * Lists skills with their level, experience toward the next level and quest count. Row taps go to
 * an optional listener and delete taps go to SkillsActivity. Level figures come from
 * ExperienceHelper.getCurrentSkillLevel: element 0 is shown as the level and element 1 as the
 * target in the experience label. remove keeps the list, the view and the database in step by
 * deleting the skill row and every quest_skills link to it.
 */
package gos.denver.rpg.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gos.denver.rpg.R;
import gos.denver.rpg.SkillsActivity;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.tables.Skill;
import gos.denver.rpg.helpers.ExperienceHelper;

import java.util.ArrayList;

public class SkillListAdapter extends RecyclerView.Adapter<SkillListAdapter.ViewHolder> {

    public ArrayList<Skill> skillsList;
    OnItemClickListener mItemClickListener;
    public Context mContext;
    SkillsActivity activity;

    public SkillListAdapter(ArrayList<Skill> _skills, Context context, SkillsActivity _activity)
    {
        skillsList = _skills;
        mContext = context;
        activity = _activity;
    }

    /**
     * Maps an adapter position to the skill's database id, for use with the positions the click
     * listener reports.
     */
    public int getSkillId(int position)
    {
        return skillsList.get(position).getId();
    }

    @Override
    public SkillListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_skill, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(SkillListAdapter.ViewHolder viewHolder, int i) {
        final Skill item = skillsList.get(i);

        viewHolder.name.setText(item.getName());
        // getCurrentSkillLevel runs twice on the same experience value, once for each array
        // element that gets shown.
        viewHolder.levelValue.setText(String.valueOf(ExperienceHelper.getCurrentSkillLevel(item.getExperience())[0]));
        viewHolder.nextLevelExp.setText(formatExpToNext(item.getExperience(), ExperienceHelper.getCurrentSkillLevel(item.getExperience())[1]));
        viewHolder.questsNum.setText(String.valueOf(item.getQuestNum()));

        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showDeleteSkillDialog(item);
            }
        });

    }

    /**
     * Builds the progress label; for 120 experience and a target of 200 it returns "(120/200)".
     */
    String formatExpToNext(int currExperience, int nextLevelExp)
    {
        return "("+currExperience+"/"+nextLevelExp+")";
    }

    public void add(Skill item, int position) {
        skillsList.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(Skill item) {
        int position = skillsList.indexOf(item);
        skillsList.remove(position);
        notifyItemRemoved(position);

        // Skills with id 0 leave the list only. Others also lose their skills row and all their
        // quest_skills links, so no quest keeps pointing at the deleted skill.
        if(item.getId()!=0)
        {
            DatabaseHelper dbHelper = DatabaseHelper.getHelper(mContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("skills", "_id = "+item.getId(), null);
            db.delete("quest_skills", "skill_id = "+item.getId(), null);
        }
    }

    @Override
    public int getItemCount() {
        return skillsList.size();
    }

    /**
     * Only one listener is held; a later call replaces it, and passing null turns row taps off.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Not static, so onClick can reach the adapter's mItemClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name;
        public TextView levelValue;
        public TextView nextLevelExp;
        public TextView questsNum;
        public ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.tvSkillName);
            levelValue = (TextView)itemView.findViewById(R.id.tvLevelValue);
            nextLevelExp = (TextView)itemView.findViewById(R.id.tvExpToNext);
            questsNum = (TextView)itemView.findViewById(R.id.tvQuestsValue);
            ivDelete = (ImageView)itemView.findViewById(R.id.ivDeleteSkill);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // The position is read at tap time rather than captured at bind time, so it
                // matches the row's current place.
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view , int position);
    }
}
