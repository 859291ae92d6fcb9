/*
 * Builds a statistics screen. onCreate creates two parallel lists, and getStatistics fills them
 * from the database. The lists then go to a StatisticsAdapter that backs a RecyclerView.
 * getStatistics runs four row-count queries and appends one label and one count per query in the
 * same order, so index i of titles always pairs with index i of values. The lists must be filled
 * before the adapter is built.
 */
package gos.denver.rpg;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import gos.denver.rpg.adapters.StatisticsAdapter;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.views.SlidingDrawer;

import java.util.ArrayList;

public class StatisticsActivity extends ActionBarActivity {

    RecyclerView rvStatistics;

    /**
     * Parallel to values: each label added here is followed by its count at the same index.
     */
    public ArrayList<String> titles;
    public ArrayList<String> values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_statistics);
        SlidingDrawer.attachDrawer(this,this, R.layout.activity_statistics);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        titles = new ArrayList<>();
        values = new ArrayList<>();

        // Must run after the lists exist and before the adapter is constructed, because the
        // adapter receives these same list objects.
        getStatistics();

        rvStatistics = (RecyclerView) findViewById(R.id.rvStatistics);
        rvStatistics.setHasFixedSize(true);
        rvStatistics.setLayoutManager(new LinearLayoutManager(this));
        rvStatistics.setItemAnimator(new DefaultItemAnimator());

        rvStatistics.setAdapter(new StatisticsAdapter(titles, values, this));

    }

    void getStatistics(){
        Cursor c = null;
        SQLiteDatabase db = DatabaseHelper.getHelper(this).getReadableDatabase();

        // Only the cursor's row count is used; the selected column is never read, it just keeps
        // the query small.
        c = db.query("quests",
                new String[]{"done"},
                "done = 1",
                null, null, null, null);

        titles.add(getString(R.string.completed_quests));
        values.add(String.valueOf(c.getCount()));
        c.close();

        c = db.query("subtasks",
                new String[]{"done"},
                "done = 1",
                null, null, null, null);

        titles.add(getString(R.string.completed_tasks));
        values.add(String.valueOf(c.getCount()));
        c.close();

        // No selection, so every quest row is counted, finished or not.
        c = db.query("quests",
                new String[]{"done"},
                null,
                null, null, null, null);

        titles.add(getString(R.string.created_quests));
        values.add(String.valueOf(c.getCount()));
        c.close();

        // A skill counts as improved at 30 experience or more: a skill with 30 is counted, one
        // with 29 is not.
        c = db.query("skills",
                new String[]{"experience"},
                "experience >= 30",
                null, null, null, null);

        titles.add(getString(R.string.improved_skills));
        values.add(String.valueOf(c.getCount()));

        // The last cursor is closed before the database, matching the close after each earlier
        // query.
        c.close();
        db.close();
    }

}
