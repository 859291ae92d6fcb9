/*
 * Lists the unfinished quests linked to one skill, whose id comes from the "id" extra, each with a
 * completion percentage. onResume rebuilds the list and the adapter from the database every time,
 * so quests added through AddQuestActivity appear on return. Tapping a row opens
 * QuestDetailsActivity for that quest.
 */
package gos.denver.rpg;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnykov.fab.FloatingActionButton;

import gos.denver.rpg.adapters.MainListAdapter;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.tables.Quest;

import java.util.ArrayList;

public class QuestsSkillsActivity extends ActionBarActivity
{
    RecyclerView rvQuests;
    ArrayList<Quest> quests;
    /**
     * Skill id from the "id" extra, or -1 when it is absent; it filters quest_skills in
     * getQuestFromDb.
     */
    int id;
    MainListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quests_skills);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        id = getIntent().getIntExtra("id", -1);
        rvQuests = (RecyclerView) findViewById(R.id.rvQuests);
        rvQuests.setHasFixedSize(true);
        rvQuests.setLayoutManager(new LinearLayoutManager(this));
        rvQuests.setItemAnimator(new DefaultItemAnimator());


        FloatingActionButton btnAdd = (FloatingActionButton) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getBaseContext(), AddQuestActivity.class);
                startActivity(i);
            }
        });
        btnAdd.attachToRecyclerView(rvQuests);

    }

    /**
     * Joins quests with quest_skills and keeps only open quests (done = 0) linked to the skill.
     * For each quest, it then runs two count queries on subtasks, one for all and one for done, to
     * set the quest's progress.
     */
    ArrayList<Quest> getQuestFromDb()
    {

        SQLiteDatabase db = DatabaseHelper.getHelper(this).getReadableDatabase();
        Cursor c = db.query("quests, quest_skills", new String[]{"quests._id", "name", "done"}, "done = 0 AND quests._id = quest_skills.quest_id AND quest_skills.skill_id = " + id, null, null, null, null);
        ArrayList<Quest> questsList = new ArrayList<>();
        if (c.moveToFirst())
        {

            do
            {
                questsList.add(new Quest(c));
            }
            while (c.moveToNext());
            for (Quest quest : questsList)
            {
                Cursor cursor = db.query("subtasks", new String[]{"_id"}, "quest_id = " + quest.getId(), null, null, null, null);
                int allSubTasks = cursor.getCount();
                cursor.close();
                cursor = db.query("subtasks", new String[]{"_id"}, "quest_id = " + quest.getId() + " AND done = 1", null, null, null, null);
                int completedSubtasks = cursor.getCount();
                cursor.close();
                int progress;
                // The percentage is truncated: 1 of 3 gives 33 and 2 of 3 gives 66. A nonzero done
                // count means allSubTasks is at least 1, so there is no division by zero. A quest
                // with no subtasks gets 0.
                if (completedSubtasks != 0)
                    progress = (int) ((completedSubtasks / (double) allSubTasks) * 100);
                else progress = 0;
                quest.setProgress(progress);

            }

        }
        c.close();

        return questsList;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        quests = getQuestFromDb();
        // A new adapter is built each resume over the freshly read list.
        adapter = new MainListAdapter(quests, R.layout.item_main_list, this);
        adapter.SetOnItemClickListener(new MainListAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View v, int position)
            {
                Intent i = new Intent(getBaseContext(), QuestDetailsActivity.class);
                // The quest id is looked up through the adapter by row position.
                i.putExtra("id", adapter.getQuestId(position));
                // The computed progress is passed on too; QuestDetailsActivity counts it again
                // from the subtasks it loads.
                i.putExtra("progress", adapter.getProgress(position));
                startActivity(i);
            }
        });
        rvQuests.setAdapter(adapter);
        super.onResume();
    }
}
