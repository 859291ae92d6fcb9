/*
 * Lets the user change an existing quest, picked by the "id" intent extra: its name, its subtasks
 * and the skills linked to it. onCreate loads the quest row, its subtasks and its linked skills,
 * then gives the subtask list to the subtask adapter and the skills to the skill adapter. The add
 * button and the skill dialog change only those in-memory lists. Nothing reaches the database
 * until Save, where saveQuest writes the quest, its subtasks and its skill links and then closes
 * the screen. Delete, after a confirmation, removes the quest through QueryHelper at once.
 */
package gos.denver.rpg;

import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.melnykov.fab.FloatingActionButton;

import gos.denver.rpg.adapters.EditSubtasksAdapter;
import gos.denver.rpg.adapters.QuestSkillsAdapter;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.QueryHelper;
import gos.denver.rpg.database.tables.Quest;
import gos.denver.rpg.database.tables.Skill;
import gos.denver.rpg.database.tables.Subtask;
import gos.denver.rpg.helpers.LogHelper;

import java.util.ArrayList;

import org.lucasr.twowayview.widget.TwoWayView;

public class EditQuestActivity extends ActionBarActivity {

    TwoWayView rvQuestSkills;
    RecyclerView rvSubtasks;
    QuestSkillsAdapter skilsAdapter;
    /**
     * Filled by getQuestFromDb and then handed to the subtask adapter, which edits it in place.
     */
    ArrayList<Subtask> subtasksList = new ArrayList<>();
    EditText etQuestName;
    /**
     * Set only when the quest row is found; every later query and write uses its id.
     */
    Quest quest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quest);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The adapter has to exist before getQuestFromDb runs, because that method adds the
        // quest's linked skills to this adapter's selectedSkills.
        skilsAdapter = new QuestSkillsAdapter(this, R.layout.item_quest_skill, true, getIntent().getIntExtra("id", -1));
        etQuestName = (EditText)findViewById(R.id.etQuestTitle);
        // This must come after etQuestName is found, since it sets the title text. It must also
        // come before the subtask adapter is built, which receives the list filled here.
        getQuestFromDb(getIntent().getIntExtra("id", -1));

        rvSubtasks = (RecyclerView)findViewById(R.id.rvSubtasks);
        rvSubtasks.setHasFixedSize(false);
        rvSubtasks.setAdapter(new EditSubtasksAdapter(subtasksList, R.layout.item_subtask_list, this));
        rvSubtasks.setLayoutManager(new LinearLayoutManager(this));
        rvSubtasks.setItemAnimator(new DefaultItemAnimator());

        final FloatingActionButton btnAddSubtask = (FloatingActionButton)findViewById(R.id.btnAddSubTask);
        btnAddSubtask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditSubtasksAdapter) rvSubtasks.getAdapter()).add(new Subtask(), rvSubtasks.getAdapter().getItemCount());
                // The count is read after the add, so count minus one is the row just appended.
                rvSubtasks.smoothScrollToPosition(rvSubtasks.getAdapter().getItemCount() - 1);

            }
        });
        // Ties the floating button to this list's scrolling.
        btnAddSubtask.attachToRecyclerView(rvSubtasks);
        findViewById(R.id.tvAddSkills).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkillDialog();
            }
        });

        ViewCompat.setElevation(btnAddSubtask, 15f);
        ViewCompat.setTranslationZ(btnAddSubtask, 15f);

        rvQuestSkills = (TwoWayView)findViewById(R.id.rvQuestSkills);
        rvQuestSkills.setHasFixedSize(true);
        rvQuestSkills.setAdapter(skilsAdapter);
        rvQuestSkills.setHasFixedSize(false);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolBarAddQuest);
        toolbar.inflateMenu(R.menu.add_quest);
        toolbar.setTitle("");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every menu click is reported as handled, including ids not matched here.
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        showDeleteDialog();
                        break;
                    case R.id.action_save:
                        saveQuest();
                        break;
                }
                return true;
            }
        });

    }

    void showDeleteDialog() {
        new MaterialDialog.Builder(this)
                .content(getString(R.string.delete_quest))
                .theme(Theme.LIGHT)
                .positiveText(getString(R.string.yes))
                .negativeText(getString(R.string.no))
                .callback(new MaterialDialog.Callback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The delete runs straight away and skips saveQuest, so any unsaved edits
                        // on the screen are dropped.
                        QueryHelper.deleteQuest(getBaseContext(), quest.getId());
                        finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                })
                .build().show();
    }

    void saveQuest() {
        // Focus is cleared before the subtask items are read, so anything the adapter does when a
        // row's field loses focus happens before saving.
        rvSubtasks.clearFocus();
        DatabaseHelper dbHelper = DatabaseHelper.getHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The quest counts as completed only when every subtask is done
        int isQuestCompleted = 1;
        // With no subtasks the flag stays 1, so an empty quest is saved as done. Done flags 1,0,1
        // give 0 at the second item.
        for (Subtask subtask: ((EditSubtasksAdapter) rvSubtasks.getAdapter()).items) {
            if (subtask.getDone() == 0) {
                isQuestCompleted = 0;
                break;
            }
        }
        cv.put("name", etQuestName.getText().toString());
        cv.put("done", isQuestCompleted);
        long updatedRows = db.update("quests", cv, "_id = " + quest.getId(), null);
        // The same ContentValues is reused for every row, so it is cleared to keep the quest
        // columns out of the subtask rows.
        cv.clear();

        // Existing subtasks are updated, new ones (id 0) are inserted
        for (Subtask subtask: ((EditSubtasksAdapter) rvSubtasks.getAdapter()).items) {
            cv.put("content", subtask.getContent());
            cv.put("difficulty", subtask.getDifficulty());
            cv.put("done", subtask.getDone());
            cv.put("quest_id", quest.getId());
            if (subtask.getId() != 0) {
                db.update("subtasks", cv, "_id = " + subtask.getId(), null );
            } else {
                db.insert("subtasks", null, cv);
            }
            cv.clear();

        }
        // Links of skills unchecked in the skill dialog are dropped; then the selected skills are
        // linked, each once
        db.delete("quest_skills", "quest_id = ?", new String[]{String.valueOf(quest.getId())});
        for (Skill skill : ((QuestSkillsAdapter)rvQuestSkills.getAdapter()).selectedSkills) {
            cv.put("skill_id", skill.getId());
            cv.put("quest_id", quest.getId());
            // All links for this quest were just deleted, so a hit here can only come from a skill
            // listed twice in selectedSkills and inserted earlier in this loop.
            Cursor c = db.query("quest_skills", new String[]{"skill_id"}, "quest_id = " + quest.getId() + " AND skill_id = " + skill.getId(), null, null, null, null);
            if (!(c.moveToFirst() && c.getCount() > 0)) {
                LogHelper.d("SKILL CURSOR COUNT " + "null");
                db.insert("quest_skills", null, cv);
                cv.clear();
            } else {
                LogHelper.d("SKILL CURSOR COUNT " + c.getCount());
                cv.clear();
            }
            c.close();
        }
        // Closing the connection and finishing returns to the previous screen. MainActivity
        // reloads its list in onResume.
        db.close();
        finish();
    }

    void showSkillDialog() {
        final ArrayList<Skill> allSkills = Skill.getAllSkills(this);
        // skillNames runs parallel to allSkills, so a position in the dialog is also an index into
        // allSkills.
        String[] skillNames = new String[allSkills.size()];
        ArrayList<Integer> selectedSkillPositions = new ArrayList<>();

        for (int i = 0; i < allSkills.size(); i++) {
            skillNames[i] = allSkills.get(i).getName();

            // Matching is by id because the selected Skill objects come from a separate query and
            // are different objects. A skill listed twice adds its position twice.
            for (Skill selectedSkill : ((QuestSkillsAdapter)rvQuestSkills.getAdapter()).selectedSkills) {
                if (selectedSkill.getId() == allSkills.get(i).getId()) {
                    selectedSkillPositions.add(i);
                }
            }
        }
        // The dialog takes its preselected positions as an Integer array, so the list is copied
        // into one.
        Integer[] arrPositions = new Integer[selectedSkillPositions.size()];
        for (int i = 0; i < arrPositions.length; i++) {
            arrPositions[i] = selectedSkillPositions.get(i);
        }

        new MaterialDialog.Builder(this)
                .title(getString(R.string.choose_skills))
                .items(skillNames)
                .itemsCallbackMultiChoice(arrPositions , new MaterialDialog.ListCallbackMulti() {
                    @Override
                    public void onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        ((QuestSkillsAdapter)rvQuestSkills.getAdapter()).selectedSkills.clear();
                        // The chosen positions replace the whole selection. The change stays in
                        // memory until saveQuest writes the links.
                        for (Integer aWhich : which) {
                            ((QuestSkillsAdapter) rvQuestSkills.getAdapter()).selectedSkills.add(allSkills.get(aWhich));
                        }
                        ((QuestSkillsAdapter)rvQuestSkills.getAdapter()).refreshList();
                    }
                })
                .positiveText(getString(R.string.choose)).build().show();
    }

    void getQuestFromDb(int id) {
        DatabaseHelper dbHelper = DatabaseHelper.getHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("quests", new String[]{"_id", "name", "done"}, "_id = " + id, null, null, null, null);
        // quest and the title are set only when a row with this id exists.
        if (c.moveToFirst()) {
            LogHelper.d("moveToFirst");
            quest = new Quest(c);
            etQuestName.setText(quest.getName());
        }
        c.close();

        // Ordering by done ascending puts unfinished subtasks (0) before finished ones (1).
        c = db.query("subtasks", new String[]{"_id", "quest_id", "content", "difficulty", "done"}, "quest_id = " + quest.getId(), null, null, null, "done ASC");
        if (c.moveToFirst()) {
            LogHelper.d("CURSOR DET " + c.getCount());
            do {
                subtasksList.add(new Subtask(c));
            } while (c.moveToNext());
        }
        c.close();

        // Joins skills to quest_skills through skill_id, so only skills linked to this quest are
        // returned.
        String skillQuery = "SELECT skills._id, name, experience FROM skills, quest_skills " +
                "WHERE skills._id = skill_id AND quest_id = " + quest.getId();
        c = db.rawQuery(skillQuery, null);
        if (c.moveToFirst()) {
            LogHelper.d("CURSOR DET skills " + c.getCount());
            do {
                skilsAdapter.selectedSkills.add(new Skill(c));
            } while (c.moveToNext());
        }
        c.close();

        db.close();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never leaves directly. Only Yes closes the screen, and it
        // discards unsaved edits.
        new MaterialDialog.Builder(this)
                .content(getString(R.string.cancel_changes))
                .theme(Theme.LIGHT)
                .positiveText(getString(R.string.yes))
                .negativeText(getString(R.string.no))
                .callback(new MaterialDialog.Callback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                })
                .build().show();
    }
}
