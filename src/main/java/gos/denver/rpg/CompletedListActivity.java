/*
 * Lists the quests whose done flag is 1 and opens QuestDetailsActivity for a tapped row. The
 * quests are reloaded from SQLite on every resume. When none are stored, an empty-state text
 * replaces the list.
 */
package gos.denver.rpg;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import gos.denver.rpg.adapters.MainListAdapter;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.tables.Quest;
import gos.denver.rpg.helpers.LogHelper;
import gos.denver.rpg.views.SlidingDrawer;

import java.util.ArrayList;

public class CompletedListActivity extends ActionBarActivity {


    RecyclerView rvQuests;
    MainListAdapter adapter;
    ArrayList<Quest> quests;
    TextView tvNoQuests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed_list);
        SlidingDrawer.attachDrawer(this, this, R.layout.activity_completed_list);
        rvQuests = (RecyclerView) findViewById(R.id.rvCompletedQuests);
        rvQuests.setHasFixedSize(true);
        rvQuests.setLayoutManager(new LinearLayoutManager(this));
        rvQuests.setItemAnimator(new DefaultItemAnimator());
        tvNoQuests = (TextView) findViewById(R.id.tvNoQuests);
    }

    /**
     * Selects only rows with done = 1, in the default order. The progress of each loaded quest is
     * fixed at 100 here rather than read from the row.
     */
    ArrayList<Quest> getQuestFromDb() {
        DatabaseHelper dbHelper = DatabaseHelper.getHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("quests", new String[]{"_id", "name", "done"},
                "done = 1", null, null, null, null);
        ArrayList<Quest> questsList = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                questsList.add(new Quest(c));

            } while (c.moveToNext());
            for (Quest q : questsList) {
                q.setProgress(100);
            }
        }

        LogHelper.d("CURSOR  " + c.getCount());
        c.close();
        return questsList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume lets the list reflect changes made elsewhere while this screen
        // was in the background.
        quests = getQuestFromDb();
        // With no rows no adapter is built; only the visibility of the list and the empty text is
        // swapped.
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
                    // The detail screen gets the quest's id and progress under the extras "id" and
                    // "progress", both taken from the adapter by position.
                    Intent i = new Intent(getBaseContext(), QuestDetailsActivity.class);
                    i.putExtra("id", adapter.getQuestId(position));
                    i.putExtra("progress", adapter.getProgress(position));
                    startActivity(i);
                }
            });
            rvQuests.setAdapter(adapter);
        }
    }
}
