/*
 * Lists all skills in a screen with a sliding drawer. The user can add a skill through a name
 * dialog and delete one after confirming, and tapping a skill opens QuestsSkillsActivity with that
 * skill's id. The adapter is built once in onCreate from Skill.getAllSkills and is then changed in
 * place: a new skill is inserted into the "skills" table and appended, and a deleted one is handed
 * to the adapter's remove. onResume opens the add dialog when the launching intent carries
 * showAddDialog set to true.
 */
package gos.denver.rpg;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.melnykov.fab.FloatingActionButton;

import gos.denver.rpg.adapters.SkillListAdapter;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.tables.Skill;
import gos.denver.rpg.views.SlidingDrawer;

public class SkillsActivity extends ActionBarActivity
{
    RecyclerView rvSkills;
    SkillListAdapter adapter;
    EditText etSkillName;
    View positiveAction;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skills);
        SlidingDrawer.attachDrawer(this, this, R.layout.activity_skills);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        rvSkills = (RecyclerView) findViewById(R.id.rvSkills);
        rvSkills.setHasFixedSize(true);
        rvSkills.setLayoutManager(new LinearLayoutManager(this));
        rvSkills.setItemAnimator(new DefaultItemAnimator());
        // Built only here and not in onResume, so the list is not re-read when returning from
        // other screens; only adding and deleting change it.
        adapter = new SkillListAdapter(Skill.getAllSkills(this), this, this);
        adapter.SetOnItemClickListener(new SkillListAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View v, int position)
            {
                Intent i = new Intent(getBaseContext(), QuestsSkillsActivity.class);
                // The row's skill id goes in the "id" extra, which QuestsSkillsActivity uses to
                // filter quests.
                i.putExtra("id", adapter.getSkillId(position));
                startActivity(i);
            }
        });
        rvSkills.setAdapter(adapter);


        FloatingActionButton btnAdd = (FloatingActionButton) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showAddSkillDialog();
            }
        });
        btnAdd.attachToRecyclerView(rvSkills);
    }


    void showAddSkillDialog()
    {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.enter_skill_name))
                .titleColorRes(R.color.primaryColor)
                .customView(R.layout.dialog_add_skill)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .callback(new MaterialDialog.Callback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        saveNewSkill(etSkillName.getText().toString());
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog)
                    {

                    }
                })
                .build();
        positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
        // Reassigned with each new dialog, so the OK callback reads the name field of the dialog
        // currently shown.
        etSkillName = (EditText) dialog.getCustomView().findViewById(R.id.etSkillName);
        etSkillName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The text is trimmed, so a name made only of spaces keeps OK disabled.
                positiveAction.setEnabled(s.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        dialog.show();
        // Set explicitly because the watcher reacts only to edits, so OK starts disabled until a
        // name is typed.
        positiveAction.setEnabled(false);
    }

    public void showDeleteSkillDialog(final Skill skill)
    {
        new MaterialDialog.Builder(this)
                .content(getString(R.string.delete_skill))
                .theme(Theme.DARK)
                .positiveText(getString(R.string.yes))
                .negativeText(getString(R.string.no))
                .callback(new MaterialDialog.Callback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        // The whole removal is left to the adapter's remove.
                        adapter.remove(skill);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog)
                    {

                    }
                })
                .build()
                .show();
    }

    void saveNewSkill(String name)
    {
        SQLiteDatabase db = DatabaseHelper.getHelper(this).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        // A new skill starts with 0 experience.
        cv.put("experience", 0);
        long skillId = db.insert("skills", null, cv);
        db.close();
        cv.clear();
        // insert returns the new row id, or -1 on failure. The skill is appended at the end of the
        // list with 0 for both numeric values, so it shows without re-reading the table.
        adapter.add(new Skill((int) skillId, name, 0, 0), adapter.getItemCount());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The extra is removed once the dialog is shown, so it opens only when the screen first
        // shows.
        if (getIntent().getBooleanExtra("showAddDialog", false))
        {
            getIntent().removeExtra("showAddDialog");
            showAddSkillDialog();
        }
    }
}
