/*
 * Shows one quest read from SQLite by the id in the launching intent, with its subtasks, the
 * skills linked to it and an animated progress bar, and lets the user edit or delete the quest.
 * onCreate only wires views, the edit button and the delete menu item. onResume reloads everything
 * through getQuestFromDb, so edits made in EditQuestActivity show up on return. getQuestFromDb
 * fills subtasksList and skillsAdapter.selectedSkills, and updateSkillsExperience reads those
 * skills, so it works on whatever the last reload put there. updateSkillsExperience adds or takes
 * back skill experience, player experience and money for one subtask, based on its difficulty and
 * done flag.
 */
package gos.denver.rpg;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.melnykov.fab.FloatingActionButton;
import com.philjay.valuebar.ValueBar;

import gos.denver.rpg.adapters.QuestDetailsAdapter;
import gos.denver.rpg.adapters.QuestSkillsAdapter;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.QueryHelper;
import gos.denver.rpg.database.tables.Quest;
import gos.denver.rpg.database.tables.Skill;
import gos.denver.rpg.database.tables.Subtask;
import gos.denver.rpg.helpers.ExperienceHelper;
import gos.denver.rpg.helpers.LogHelper;
import gos.denver.rpg.helpers.MoneyHelper;

import java.util.ArrayList;

import org.lucasr.twowayview.widget.TwoWayView;

/**
 * Screen for one quest: its subtasks, linked skills and a progress bar. The quest id arrives as
 * an intent extra; the progress shown is the share of done subtasks loaded on each resume.
 */
public class QuestDetailsActivity extends ActionBarActivity
{
    /**
     * Quest id from the "id" extra, or -1 when the extra is missing; used for the edit intent and
     * the database lookups.
     */
    int id;
    RecyclerView rvSubtasks;
    /**
     * Set by getQuestFromDb only when a row matches id; otherwise it keeps the value from an
     * earlier load.
     */
    Quest quest;
    TextView tvQuestTitle;
    ValueBar vbProgress;
    /**
     * Percentage from the last onResume, on the bar's 0 to 100 scale.
     */
    int progress;
    /**
     * Its selectedSkills list holds the skills linked to this quest; it is refilled on every
     * resume and is the set that updateSkillsExperience changes.
     */
    QuestSkillsAdapter skillsAdapter;
    TwoWayView rvQuestSkills;

    /**
     * The same list instance is cleared and refilled by getQuestFromDb and handed to each new
     * QuestDetailsAdapter.
     */
    ArrayList<Subtask> subtasksList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quest_details);
        // Fixed to portrait, so rotating the device does not recreate the screen and repeat the
        // reload.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        id = getIntent().getIntExtra("id", -1);
        skillsAdapter = new QuestSkillsAdapter(this, R.layout.item_ripple_quest_skill, false, -1);
        tvQuestTitle = (TextView) findViewById(R.id.tvQuestTitle);
        rvSubtasks = (RecyclerView) findViewById(R.id.rvSubtasks);
        rvSubtasks.setHasFixedSize(true);
        rvSubtasks.setLayoutManager(new LinearLayoutManager(this));
        rvSubtasks.setItemAnimator(new DefaultItemAnimator());
        rvQuestSkills = (TwoWayView) findViewById(R.id.rvQuestSkills);
        rvQuestSkills.setHasFixedSize(false);

        // Must run here, because onResume animates vbProgress.
        initProgressBar();
        FloatingActionButton btnEditQuest = (FloatingActionButton) findViewById(R.id.btnEditQuest);
        btnEditQuest.attachToRecyclerView(rvSubtasks);
        btnEditQuest.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getBaseContext(), EditQuestActivity.class);
                // Passes the same id so the editor opens this quest; the changes appear when
                // onResume reloads.
                i.putExtra("id", id);
                startActivity(i);
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarQuestDetails);
        toolbar.inflateMenu(R.menu.quest_details);
        // Blank title; the quest name is shown in tvQuestTitle instead.
        toolbar.setTitle("");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.action_delete:
                        showDeleteDialog();
                        break;
                }
                // Returns true for every item, so any menu click counts as handled, even one that
                // is not delete.
                return true;
            }
        });
    }

    void showDeleteDialog()
    {
        new MaterialDialog.Builder(this)
                .content("Delete quest?")
                .theme(Theme.LIGHT)
                .positiveText("Yes")
                .negativeText("No")
                .callback(new MaterialDialog.Callback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        // Deletes by the id of the quest loaded at the last resume, then closes
                        // the screen because nothing is left to show.
                        QueryHelper.deleteQuest(getBaseContext(), quest.getId());
                        finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog)
                    {
                    }
                })
                .build()
                .show();

    }

    void initProgressBar()
    {
        vbProgress = (ValueBar) findViewById(R.id.vbQuestProgress);
        // The bar runs 0 to 100, matching the percentage computed by QuestDetailsAdapter.
        vbProgress.setMinMax(0, 100);
        // Whole-number steps, with value text, min/max text and touch turned off, so the bar only
        // displays progress and cannot be dragged.
        vbProgress.setInterval(1);
        vbProgress.setDrawBorder(true);
        vbProgress.setTouchEnabled(false);
        vbProgress.setValueTextSize(0);
        vbProgress.setDrawValueText(false);
        vbProgress.setDrawMinMaxText(false);
        vbProgress.setColor(getResources().getColor(R.color.accentColor));
        vbProgress.setBorderColor(getResources().getColor(R.color.accentColor));
    }

    public void animateProgress(int from, int to)
    {
        LogHelper.d("from " + from + "," + "to " + to);
        vbProgress.animate(from, to, 1500);
    }

    /**
     * Reloads the quest, its subtasks and its linked skills from one readable database. Both lists
     * are cleared first, so resuming twice on a quest with 3 subtasks still shows 3, not 6.
     */
    void getQuestFromDb(int id)
    {
        subtasksList.clear();
        skillsAdapter.selectedSkills.clear();

        SQLiteDatabase db = DatabaseHelper.getHelper(this).getReadableDatabase();
        Cursor c = db.query("quests", new String[]{"_id", "name", "done"}, "_id = " + id, null, null, null, null);
        if (c.moveToFirst())
        {
            LogHelper.d("moveToFirst");
            quest = new Quest(c);
        }
        c.close();

        // "done ASC" puts open subtasks (done 0) before finished ones (done 1). The filter uses
        // quest.getId(), so it relies on a quest having been set by the query above.
        c = db.query("subtasks", new String[]{"_id", "quest_id", "content", "difficulty", "done"}, "quest_id = " + quest.getId(), null, null, null, "done ASC");
        if (c.moveToFirst())
        {
            LogHelper.d("CURSOR DET " + c.getCount());
            do
            {
                subtasksList.add(new Subtask(c));
            }
            while (c.moveToNext());
        }
        c.close();

        // The join keeps only skills whose id appears in quest_skills for this quest; a skill
        // linked twice would be added twice.
        String skillQuery = "SELECT skills._id, name, experience FROM skills, quest_skills WHERE skills._id = skill_id AND quest_id = " + quest.getId();
        c = db.rawQuery(skillQuery, null);

        if (c.moveToFirst())
        {
            do
            {
                skillsAdapter.selectedSkills.add(new Skill(c));
            }
            while (c.moveToNext());
        }

        c.close();
        db.close();

    }

    /**
     * Expects the subtask's done flag to be set already. A done value of 1 adds the amounts and
     * any other value subtracts them, so ticking and then unticking the same subtask puts skill
     * experience back where it was.
     */
    public void updateSkillsExperience(Subtask task)
    {
        SQLiteDatabase db = DatabaseHelper.getHelper(this).getReadableDatabase();
        Cursor c;
        c = db.query("quests", new String[]{"_id", "name", "done"}, "_id = " + id, null, null, null, null);
        c.close();
        int deltaExp = 0;
        int deltaMoney = 0;
        // Difficulty 0, 1 or 2 picks the easy, medium or hard amounts. Any other value leaves both
        // deltas at 0, so skills and money stay the same while player experience still changes.
        switch (task.getDifficulty())
        {
            case 0:
                deltaExp = ExperienceHelper.EASY_EXP;
                deltaMoney = MoneyHelper.EASY_MONEY;
                break;
            case 1:
                deltaExp = ExperienceHelper.MEDIUM_EXP;
                deltaMoney = MoneyHelper.MEDIUM_MONEY;
                break;
            case 2:
                deltaExp = ExperienceHelper.HARD_EXP;
                deltaMoney = MoneyHelper.HARD_MONEY;
                break;
        }

        // One ContentValues is reused for every skill and cleared after each update, so only the
        // experience column is written.
        ContentValues cv = new ContentValues();
        for (Skill skill : skillsAdapter.selectedSkills)
        {
            if (task.getDone() == 1)
            {
                // The in-memory Skill is updated first, so the adapter's list and the table hold
                // the same value after the update below.
                skill.setExperience(skill.getExperience() + deltaExp);
            }
            else
            {
                skill.setExperience(skill.getExperience() - deltaExp);
            }


            cv.put("experience", skill.getExperience());
            db.update("skills", cv, "_id = " + skill.getId(), null);
            cv.clear();
        }
        // Player experience always moves by the fixed PLAYER_LEVEL_EXP whatever the difficulty;
        // only money follows deltaMoney.
        if (task.getDone() == 1)
        {
            ExperienceHelper.increaseExp(this, ExperienceHelper.PLAYER_LEVEL_EXP);
            MoneyHelper.increaseMoney(this, deltaMoney);
        }
        else
        {
            ExperienceHelper.decreaseExp(this, ExperienceHelper.PLAYER_LEVEL_EXP);
            MoneyHelper.decreaseMoney(this, deltaMoney);
        }
        db.close();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        getQuestFromDb(id);
        // A fresh adapter is built on every resume over the list that was just reloaded.
        QuestDetailsAdapter subtasksAdapter = new QuestDetailsAdapter(subtasksList, R.layout.item_view_subtask_list, this, this);
        // Replays from 0 on every resume, up to the share of done subtasks just loaded.
        progress = subtasksAdapter.calculateProgress();
        vbProgress.animate(0, progress, 1500);
        rvSubtasks.setAdapter(subtasksAdapter);
        // The skills adapter is reused; its list was refilled in getQuestFromDb.
        rvQuestSkills.setAdapter(skillsAdapter);
        tvQuestTitle.setText(quest.getName());
    }

}
