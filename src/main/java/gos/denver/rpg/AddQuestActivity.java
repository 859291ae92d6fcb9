/*
 * Collects a new quest from the user and writes it to SQLite when Save is tapped in the toolbar. A
 * quest has a title, a list of subtasks and a set of skills. The subtasks live in a RecyclerView
 * backed by EditSubtasksAdapter, and the floating button adds one blank Subtask at a time. The
 * skills are held in the selectedSkills list of a QuestSkillsAdapter shown in a TwoWayView, and
 * showSkillDialog fills that list. saveQuest runs validateData first, then inserts the quest row
 * and uses its row id to insert subtask rows and quest_skills link rows. Both Back and the delete
 * action go through a confirmation dialog before the screen closes.
 */
package gos.denver.rpg;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melnykov.fab.FloatingActionButton;
import com.nispok.snackbar.Snackbar;

import gos.denver.rpg.adapters.EditSubtasksAdapter;
import gos.denver.rpg.adapters.QuestSkillsAdapter;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.tables.Skill;
import gos.denver.rpg.database.tables.Subtask;

import java.util.ArrayList;

import org.lucasr.twowayview.widget.TwoWayView;

public class AddQuestActivity extends ActionBarActivity {

    EditText etQuestName;
    RecyclerView rvSubtasks;
    FloatingActionButton btnAddSubtask;
    TwoWayView rvQuestSkills;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quest);
        etQuestName = (EditText) findViewById(R.id.etQuestTitle);
        rvSubtasks = (RecyclerView) findViewById(R.id.rvSubtasks);
        rvSubtasks.setHasFixedSize(false);
        // The list starts empty and gains rows only through the button below; saveQuest later
        // reads this adapter's items list directly.
        rvSubtasks.setAdapter(new EditSubtasksAdapter(new ArrayList<Subtask>(), R.layout.item_subtask_list,
                this));
        rvSubtasks.setLayoutManager(new LinearLayoutManager(this));
        rvSubtasks.setItemAnimator(new DefaultItemAnimator());
        btnAddSubtask = (FloatingActionButton) findViewById(R.id.btnAddSubTask);
        btnAddSubtask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditSubtasksAdapter) rvSubtasks.getAdapter()).add(new Subtask(),
                        rvSubtasks.getAdapter().getItemCount());
                // The new Subtask goes in at index getItemCount(), which is the end, and the count
                // then grows by one. For example, with 2 rows the new one lands at index 2, and
                // the scroll target is 3 - 1 = 2.
                rvSubtasks.smoothScrollToPosition(rvSubtasks.getAdapter().getItemCount() - 1);

            }
        });
        // Lets the button respond to the list's scrolling.
        btnAddSubtask.attachToRecyclerView(rvSubtasks);

        findViewById(R.id.tvAddSkills).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkillDialog();
            }
        });

        rvQuestSkills = (TwoWayView) findViewById(R.id.rvQuestSkills);
        // This adapter's selectedSkills is where the quest's skills are kept: showSkillDialog
        // rewrites it and saveQuest reads it.
        rvQuestSkills.setAdapter(new QuestSkillsAdapter(this, R.layout.item_quest_skill, true, -1));
        rvQuestSkills.setHasFixedSize(false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarAddQuest);
        toolbar.inflateMenu(R.menu.add_quest);
        toolbar.setTitle("");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_save:
                        saveQuest();
                        break;
                    case R.id.action_delete:
                        // Delete touches no stored data; it goes through onBackPressed so the same
                        // discard confirmation is shown.
                        onBackPressed();
                        break;
                }
                // Returning true marks every click as handled, including ids that match neither
                // case.
                return true;
            }
        });

    }

    /**
     * Checks the title, then the skills, then the subtasks, and shows a snackbar for the first
     * failure only. With an empty title and no skills, just the title message appears. matches("")
     * is true only for the empty string, so a title made of spaces passes. The subtask count
     * includes rows left blank.
     */
    Boolean validateData() {
        Boolean dataValid = true;
        if (etQuestName.getText().toString().matches("")) {
            Snackbar.with(getApplicationContext()).text(getString(R.string.enter_quest_title)).show(this);
            dataValid = false;
        } else if (rvQuestSkills.getAdapter().getItemCount() == 0) {
            Snackbar.with(getApplicationContext()).text(getString(R.string.add_some_skills)).show(this);
            dataValid = false;
        } else if (rvSubtasks.getAdapter().getItemCount() == 0) {
            Snackbar.with(getApplicationContext()).text(getString(R.string.add_some_tasks)).show(this);
            dataValid = false;
        }

        return dataValid;
    }

    void saveQuest() {
        // Removes focus from any subtask row still being edited before the items list is read
        // below.
        rvSubtasks.clearFocus();
        if (validateData()) {
            DatabaseHelper dbHelper = DatabaseHelper.getHelper(this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("name", etQuestName.getText().toString());
            cv.put("done", 0);
            // insert returns the new row id, which links the subtask and quest_skills rows below;
            // it is narrowed to int for those columns.
            long questId = db.insert("quests", null, cv);
            // The same ContentValues is reused for every insert, so it is cleared after each one
            // to keep one row's columns out of the next.
            cv.clear();
            for (Subtask s : ((EditSubtasksAdapter) rvSubtasks.getAdapter()).items) {
                // Rows with null or empty content are not stored, so blank rows added with the
                // button are dropped; content of only spaces is still stored.
                if (s.getContent() != null && !s.getContent().equals("")) {
                    cv.put("content", s.getContent());
                    cv.put("difficulty", s.getDifficulty());
                    cv.put("done", 0);
                    cv.put("quest_id", (int) questId);
                    db.insert("subtasks", null, cv);
                    cv.clear();
                }
            }
            // One link row is written per selected skill, pairing its id with the new quest id.
            for (Skill s : ((QuestSkillsAdapter) rvQuestSkills.getAdapter()).selectedSkills) {
                cv.put("skill_id", s.getId());
                cv.put("quest_id", (int) questId);
                db.insert("quest_skills", null, cv);
                cv.clear();
            }
            // The screen closes only after every insert; if validation fails, it stays open with
            // the snackbar showing.
            db.close();
            finish();
        }
    }

    /**
     * Lists every skill from the database as a dialog item and pre-checks those already selected,
     * matching by id. For example, with skills [A id 3, B id 7, C id 9] and id 7 selected, items
     * is [A, B, C] and the preselected index list is [1].
     */
    void showSkillDialog() {
        final ArrayList<Skill> allSkills = Skill.getAllSkills(this);
        String[] items = new String[allSkills.size()];
        ArrayList<Integer> selectedSkillsIds = new ArrayList<>();

        for (int i = 0; i < allSkills.size(); i++) {
            items[i] = allSkills.get(i).getName();
            for (Skill s : ((QuestSkillsAdapter) rvQuestSkills.getAdapter()).selectedSkills) {
                if (s.getId() == allSkills.get(i).getId()) {
                    selectedSkillsIds.add(i);
                }
            }
        }

        // The dialog takes preselected indices as a boxed Integer[], so the list is copied into
        // one.
        Integer[] array = new Integer[selectedSkillsIds.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = selectedSkillsIds.get(i);
        }


        new MaterialDialog.Builder(this)
                .title(getString(R.string.choose_skills))
                .items(items)
                .itemsCallbackMultiChoice(array,
                        new MaterialDialog.ListCallbackMulti() {
                            @Override
                            public void onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                ((QuestSkillsAdapter) rvQuestSkills.getAdapter()).selectedSkills.clear();
                                for (Integer i : which) {
                                    ((QuestSkillsAdapter) rvQuestSkills.getAdapter()).selectedSkills.add(allSkills.get(i));
                                }
                                ((QuestSkillsAdapter) rvQuestSkills.getAdapter()).refreshList();
                            }
                        })
                .positiveText(getString(R.string.choose))
                .neutralText(getString(R.string.create_new_skill))
                .callback(new MaterialDialog.FullCallback() {
                    @Override
                    public void onNegative(MaterialDialog materialDialog) {

                    }

                    @Override
                    public void onPositive(MaterialDialog materialDialog) {

                    }

                    @Override
                    public void onNeutral(MaterialDialog materialDialog) {
                        // The neutral button opens SkillsActivity with showAddDialog set to true.
                        // Skills are reread each time showSkillDialog runs, so reopening the
                        // dialog later picks up whatever is then stored.
                        Intent i = new Intent(getBaseContext(), SkillsActivity.class);
                        i.putExtra("showAddDialog", true);
                        startActivity(i);
                    }
                })
                .build().show();

    }

    /**
     * Back always asks first. Only Yes calls finish, and nothing entered is saved.
     */
    @Override
    public void onBackPressed() {
        new MaterialDialog.Builder(this)
                .content(getString(R.string.discard_quest))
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
