/*
 * Home screen that lists the quests still open, each with a progress percentage, and shows the
 * player's level and experience. On the first launch it seeds the base skills and characteristics.
 * onResume rebuilds the header and reloads the list from the database each time the screen
 * returns, so quests added or edited on other screens appear. A tap on a quest opens its details,
 * the button opens the add screen, and the toolbar icon opens the side drawer.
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
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.crashlytics.android.Crashlytics;
import com.melnykov.fab.FloatingActionButton;

import gos.denver.rpg.adapters.MainListAdapter;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.tables.Quest;
import gos.denver.rpg.helpers.ExperienceHelper;
import gos.denver.rpg.helpers.Helper;
import gos.denver.rpg.helpers.PrefHelper;
import gos.denver.rpg.views.SlidingDrawer;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

public class MainActivity extends ActionBarActivity {

    RecyclerView rvQuests;
    MainListAdapter adapter;
    ArrayList<Quest> quests;
    TextView tvNoQuests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting is started before any layout work.
        Crashlytics.start(this);

        setContentView(R.layout.activity_main);
        // Wraps the activity's layout in the sliding menu. The returned drawer is opened from the
        // toolbar icon below.
        MenuDrawer drawer = SlidingDrawer.attachDrawer(this, this, R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        rvQuests = (RecyclerView)findViewById(R.id.rvQuests);
        rvQuests.setHasFixedSize(true);
        rvQuests.setLayoutManager(new LinearLayoutManager(this));
        rvQuests.setItemAnimator(new DefaultItemAnimator());
        tvNoQuests = ((TextView)findViewById(R.id.tvNoQuests));

        FloatingActionButton btnAdd = (FloatingActionButton)findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), AddQuestActivity.class);
                startActivity(i);
            }
        });
        btnAdd.attachToRecyclerView(rvQuests);

        // The seeding runs only while the first-launch flag is unset, and the flag is set right
        // after it so the base rows are inserted once.
        if (PrefHelper.isFirstLaunch(this)) {
            Helper.insertBaseSkillsAndCharacteristics(this);
            PrefHelper.setFirstLaunched(this);
        }


        getQuestFromDb();

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbarMainActivity);
        mActionBarToolbar.findViewById(R.id.ivDrawerIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openMenu();
            }
        });

    }

    /**
     * Builds text such as the exp label followed by "[120/200]": the current experience, then
     * element 1 of the array returned for that experience.
     */
    String formatExpToNext () {
        int currExperience = ExperienceHelper.getPlayerCurrentExp(this);
        int nextLevelExp = ExperienceHelper.getCurrentSkillLevel(currExperience)[1];
        return getString(R.string.exp) + "[" + currExperience + "/" + nextLevelExp + "]";
    }


    ArrayList<Quest> getQuestFromDb () {
        SQLiteDatabase db = DatabaseHelper.getHelper(this).getReadableDatabase();
        // Only quests with done = 0 are listed. saveQuest in the edit screen sets done to 1 when
        // every subtask is finished.
        Cursor c = db.query("quests", new String[]{"_id", "name", "done"}, "done = 0", null, null, null, null);
        ArrayList<Quest> questsList = new ArrayList<>();
        if(c.moveToFirst()) {
            do {
                questsList.add(new Quest(c));
            } while (c.moveToNext());
            // Progress is the percentage of completed subtasks
            for (Quest quest: questsList) {
                // Two count queries per quest: every subtask, then only those with done = 1.
                Cursor cursor = db.query("subtasks", new String[]{"_id"}, "quest_id = " + quest.getId(), null, null, null, null);
                int allSubTasks = cursor.getCount();
                cursor.close();
                cursor = db.query("subtasks", new String[]{"_id"}, "quest_id = " + quest.getId() + " AND done = 1", null, null, null, null);
                int completedSubtasks = cursor.getCount();
                cursor.close();
                int progress;
                // 2 of 3 done gives 66.67, truncated to 66. A quest with no subtasks has 0
                // completed, so it gets 0 without dividing by zero.
                if (completedSubtasks != 0)
                    progress = (int)(((double)completedSubtasks/allSubTasks) * 100);
                else
                    progress = 0;
                quest.setProgress(progress);
            }
        }
        c.close();
        return questsList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The level badge is a round drawable showing the level number on the accent colour. It is
        // rebuilt on each resume so a level gained elsewhere shows.
        TextDrawable drawable = TextDrawable.builder().buildRound(String.valueOf(ExperienceHelper.getPlayerCurrentLevel(this)), getResources().getColor(R.color.accentColor));
        ImageView image = (ImageView)findViewById(R.id.ivLevelValue);
        image.setImageDrawable(drawable);
        TextView tvExpToNexst = (TextView) findViewById(R.id.tvExpValue);
        tvExpToNexst.setText(formatExpToNext());

        // The quests are reloaded on every resume, and a new adapter is created each time, so
        // edits made on other screens show up.
        quests = getQuestFromDb();
        // With no open quests, the list is hidden and the empty-state text is shown instead.
        if (quests.size() == 0) {
            rvQuests.setVisibility(View.GONE);
            tvNoQuests.setVisibility(View.VISIBLE);
        } else {
            rvQuests.setVisibility(View.VISIBLE);
            tvNoQuests.setVisibility(View.GONE);

            adapter = new MainListAdapter(quests, R.layout.item_main_list, this);
            adapter.SetOnItemClickListener(new MainListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Intent i = new Intent(getBaseContext(), QuestDetailsActivity.class);
                    // The details screen gets the quest id and the progress computed here; it
                    // works out the progress again from the subtasks it loads.
                    i.putExtra("id", adapter.getQuestId(position));
                    i.putExtra("progress", adapter.getProgress(position));
                    startActivity(i);
                }
            });
            rvQuests.setAdapter(adapter);
        }
    }
}
