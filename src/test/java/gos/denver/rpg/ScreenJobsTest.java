/*
 * Drives the app's screens through the test base class. Each test seeds the database or the
 * experience and money helpers, starts an activity, and clicks its views and dialogs. It then
 * checks both what the screen shows and what the database holds afterwards. Navigation is checked
 * through the intent each click starts, which nextStarted reads back. The last two tests open the
 * database directly: one checks a fresh database's version, tables and seeded rewards, and the
 * other checks the upgrade of a hand-made version-one file.
 */
package gos.denver.rpg;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gos.denver.rpg.helpers.ExperienceHelper;
import gos.denver.rpg.helpers.MoneyHelper;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;

public class ScreenJobsTest extends AppTestBase {

    /**
     * Clicks the drawer row at the given position and returns the short class name of the activity
     * that click started, such as ".SkillsActivity". It returns null when nothing was started,
     * which is what a click on the screen already shown gives.
     */
    String drawerTarget(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.rvDrawer);
        list.performItemClick(null, position, position);
        Intent i = nextStarted();
        return i == null ? null : i.getComponent().getShortClassName();
    }

    @Test
    public void drawerOpensEveryScreenButTheCurrentOne() {
        MainActivity main = start(MainActivity.class);
        MenuDrawer drawer = find(main.getWindow().getDecorView(), MenuDrawer.class);
        // The drawer starts closed, and the icon click is what opens it.
        assertFalse(drawer.isMenuVisible());
        click(main.findViewById(R.id.ivDrawerIcon));
        assertTrue(drawer.isMenuVisible());

        ListView list = (ListView) main.findViewById(R.id.rvDrawer);
        // Rows must come in this order, each with text and a left-hand drawable (index 0 of left,
        // top, right, bottom). The click checks below rely on the same positions.
        String[] titles = {"Quests", "Completed", "Characteristics", "Skills", "Statistics", "Rewards"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], row.getText().toString());
            assertNotNull(row.getCompoundDrawables()[0]);
        }
        // Position 0 is the main screen itself, so it starts nothing; each other position names
        // its activity.
        assertNull(drawerTarget(main, 0));
        assertEquals(".CompletedListActivity", drawerTarget(main, 1));
        assertEquals(".CharacteristicsActivity", drawerTarget(main, 2));
        assertEquals(".SkillsActivity", drawerTarget(main, 3));
        assertEquals(".StatisticsActivity", drawerTarget(main, 4));
        assertEquals(".RewardsActivity", drawerTarget(main, 5));

        // From the statistics screen the empty result moves to position 4, so the skipped row
        // follows the screen shown, not a fixed position.
        StatisticsActivity statistics = start(StatisticsActivity.class);
        assertNull(drawerTarget(statistics, 4));
        assertEquals(".MainActivity", drawerTarget(statistics, 0));

        // Feedback goes out as a chooser whose wrapped intent is a SENDTO with a mailto address,
        // so the user picks a mail app.
        main.findViewById(R.id.btnFeedback).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void characteristicsSpendFreePointsAddAndDelete() {
        insert("characteristics", "name", "Health", "points", 0);
        insert("characteristics", "name", "Vim", "points", 3);
        // 35 experience is expected to read as level 2, and the two free points allow exactly two
        // plus clicks.
        ExperienceHelper.increaseExp(app, 35);
        ExperienceHelper.setPointsCount(app, 2);
        CharacteristicsActivity screen = start(CharacteristicsActivity.class);
        assertEquals("2", text(screen.getWindow().getDecorView(), R.id.tvLevelValue));
        assertEquals("2", text(screen.getWindow().getDecorView(), R.id.tvPointsValue));
        assertEquals("3", text(row(screen, R.id.rvCharacteristics, 1), R.id.tvCharValue));

        // Each plus click moves one free point into that row, both on screen and in its database
        // row: Health goes from 0 to 1 and free points from 2 to 1.
        click(row(screen, R.id.rvCharacteristics, 0).findViewById(R.id.btnAddPoint));
        assertEquals("1", text(row(screen, R.id.rvCharacteristics, 0), R.id.tvCharValue));
        assertEquals(1, count("characteristics", "name = 'Health' AND points = 1"));
        assertEquals(1, ExperienceHelper.getCurrentPoints(app));
        assertEquals(View.VISIBLE, row(screen, R.id.rvCharacteristics, 1).findViewById(R.id.btnAddPoint).getVisibility());
        // The second click spends the last point (Vim 3 to 4, free points 1 to 0). After it the
        // plus buttons become INVISIBLE rather than GONE, so the rows keep their layout.
        click(row(screen, R.id.rvCharacteristics, 1).findViewById(R.id.btnAddPoint));
        assertEquals(1, count("characteristics", "name = 'Vim' AND points = 4"));
        assertEquals("0", text(screen.getWindow().getDecorView(), R.id.tvPointsValue));
        assertEquals(0, ExperienceHelper.getCurrentPoints(app));
        assertEquals(View.INVISIBLE, row(screen, R.id.rvCharacteristics, 0).findViewById(R.id.btnAddPoint).getVisibility());

        // Opened with no free points, the plus buttons are hidden from the start.
        screen = start(CharacteristicsActivity.class);
        assertEquals(View.INVISIBLE, row(screen, R.id.rvCharacteristics, 1).findViewById(R.id.btnAddPoint).getVisibility());

        // OK stays disabled for an empty or whitespace-only name and turns on only once non-space
        // text is typed.
        click(screen.findViewById(R.id.btnAdd));
        EditText name = (EditText) dialog().findViewById(R.id.etSkillName);
        View ok = dialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ok.isEnabled());
        name.setText("   ");
        assertFalse(ok.isEnabled());
        name.setText("Luck");
        assertTrue(ok.isEnabled());
        answerYes();
        // A new characteristic starts at 0 points and adds a third row.
        assertEquals(1, count("characteristics", "name = 'Luck' AND points = 0"));
        assertEquals(3, rows(screen, R.id.rvCharacteristics).getChildCount());

        // Row 0 is still Health, so confirming the delete removes both its row and its database
        // entry.
        click(row(screen, R.id.rvCharacteristics, 0).findViewById(R.id.ivDeleteSkill));
        answerYes();
        assertEquals(2, rows(screen, R.id.rvCharacteristics).getChildCount());
        assertEquals(0, count("characteristics", "name = 'Health'"));
    }

    @Test
    public void skillsShowLevelsAddDeleteAndOpenTheirQuests() {
        // skill returns the new row's id, which is used below to link the quests and to check the
        // intent extra.
        long running = skill("Running", 100);
        skill("Cooking", 0);
        quest("First", 0, new int[][]{{0, 0}}, running);
        quest("Second", 0, new int[][]{{0, 0}}, running);
        SkillsActivity screen = start(SkillsActivity.class);
        View row = row(screen, R.id.rvSkills, 0);
        assertEquals("Running", text(row, R.id.tvSkillName));
        // 100 experience is expected to read as level 3 with 130 needed for the next level; the
        // quest count of 2 is the two quests linked to Running.
        assertEquals("3", text(row, R.id.tvLevelValue));
        assertEquals("(100/130)", text(row, R.id.tvExpToNext));
        assertEquals("2", text(row, R.id.tvQuestsValue));

        // A row click opens that skill's quests and passes its id as the int extra "id"; the
        // default of -1 makes a missing extra fail the check.
        row.performClick();
        Intent quests = nextStarted();
        assertEquals(QuestsSkillsActivity.class.getName(), quests.getComponent().getClassName());
        assertEquals(running, quests.getIntExtra("id", -1));

        click(screen.findViewById(R.id.btnAdd));
        assertFalse(dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog().findViewById(R.id.etSkillName)).setText("Chess");
        answerYes();
        assertEquals(1, count("skills", "name = 'Chess' AND experience = 0"));
        assertEquals(3, rows(screen, R.id.rvSkills).getChildCount());

        // A database handle taken before the delete must still be open afterwards, so deleting a
        // skill must not close the database that db() returned.
        SQLiteDatabase held = db();
        click(row(screen, R.id.rvSkills, 0).findViewById(R.id.ivDeleteSkill));
        answerYes();
        assertTrue(held.isOpen());
        assertEquals(0, count("skills", "_id = " + running));
        // Both links pointed to Running, so an empty quest_skills table shows that deleting a
        // skill also deletes its quest links.
        assertEquals(0, count("quest_skills", null));
        assertEquals(2, rows(screen, R.id.rvSkills).getChildCount());

        // Starting with showAddDialog set to true opens the add dialog at once; after Cancel and a
        // return to the screen, the dialog must not come back.
        start(SkillsActivity.class, "showAddDialog", true);
        assertTrue(dialog().isShowing());
        assertNotNull(dialog().findViewById(R.id.etSkillName));
        press(DialogInterface.BUTTON_NEGATIVE);
        comeBack();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void statisticsCountTheDatabase() {
        // Cooking's 29 sits one below Running's 30, and only one skill is expected under Improved
        // skills.
        long a = skill("Running", 30);
        skill("Cooking", 29);
        quest("Done", 1, new int[][]{{0, 1}, {1, 1}}, a);
        quest("Also done", 1, new int[][]{{0, 1}});
        quest("Open", 0, new int[][]{{0, 0}});
        StatisticsActivity screen = start(StatisticsActivity.class);
        // Rows come in this fixed order. The two quests made with 1 give Completed quests 2, and
        // they hold three pairs between them, matching Completed tasks 3. All three quests count
        // as created.
        String[][] expected = {{"Completed quests", "2"}, {"Completed tasks", "3"}, {"Created quests", "3"},
                {"Improved skills", "1"}};
        assertEquals(4, rows(screen, R.id.rvStatistics).getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], text(row(screen, R.id.rvStatistics, i), R.id.tvStatisticsTitle));
            assertEquals(expected[i][1], text(row(screen, R.id.rvStatistics, i), R.id.tvStatisticsValue));
        }
    }

    @Test
    public void rewardShopBuysAddsAndDeletes() {
        // 250 covers the 200 reward but, once that is bought, not the 150 one.
        MoneyHelper.increaseMoney(app, 250);
        RewardsActivity shop = start(RewardsActivity.class);
        assertEquals("250", text(shop.getWindow().getDecorView(), R.id.counterMoney));
        // These four rewards come from the database's own seeding, not from this test, and appear
        // in this order.
        String[][] seeded = {{"Free day", "200"}, {"Play games", "150"}, {"Watch TV", "100"}, {"Do nothing", "200"}};
        assertEquals(4, rows(shop, R.id.rvRewardsShop).getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(seeded[i][0], text(row(shop, R.id.rvRewardsShop, i), R.id.tvRewardName));
            assertEquals(seeded[i][1], text(row(shop, R.id.rvRewardsShop, i), R.id.tvPrice));
        }

        // Buying Free day takes off its 200 price, leaving 50 in both the helper and the on-screen
        // counter.
        click(row(shop, R.id.rvRewardsShop, 0).findViewById(R.id.btnBuy));
        assertEquals(50, MoneyHelper.getCurrentMoney(app));
        assertEquals("50", text(shop.getWindow().getDecorView(), R.id.counterMoney));
        // Play games costs 150, more than the 50 left, so the purchase is refused with a snackbar
        // and the balance stays the same.
        click(row(shop, R.id.rvRewardsShop, 1).findViewById(R.id.btnBuy));
        assertEquals("Not enough money", snackbar(shop));
        assertEquals(50, MoneyHelper.getCurrentMoney(app));
        assertEquals("50", text(shop.getWindow().getDecorView(), R.id.counterMoney));

        // OK needs both a name and a price; a name alone leaves it disabled.
        click(shop.findViewById(R.id.btnAdd));
        View ok = dialog().getButton(DialogInterface.BUTTON_POSITIVE);
        ((EditText) dialog().findViewById(R.id.etRewardName)).setText("Cinema");
        assertFalse(ok.isEnabled());
        ((EditText) dialog().findViewById(R.id.etRewardPrice)).setText("120");
        assertTrue(ok.isEnabled());
        answerYes();
        assertEquals(1, count("rewards", "name = 'Cinema' AND price = 120"));
        // Five rows (the four seeded ones plus Cinema) show that buying Free day earlier did not
        // take it off the list.
        assertEquals(5, rows(shop, R.id.rvRewardsShop).getChildCount());

        // Row 2 is Watch TV; the rewards list uses the same delete icon id, ivDeleteSkill.
        click(row(shop, R.id.rvRewardsShop, 2).findViewById(R.id.ivDeleteSkill));
        answerYes();
        assertEquals(0, count("rewards", "name = 'Watch TV'"));
        assertEquals(4, rows(shop, R.id.rvRewardsShop).getChildCount());
    }

    @Test
    public void databaseIsCreatedAtVersionTwoAndUpgradedFromOne() {
        // A fresh database opens at version 2 with all six tables, and its four seeded rewards
        // have count 0.
        SQLiteDatabase db = db();
        assertEquals(2, db.getVersion());
        assertEquals(6, intValue("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN "
                + "('quests','subtasks','skills','quest_skills','characteristics','rewards')"));
        assertEquals(4, count("rewards", "count = 0"));
    }

    @Test
    public void versionOneDatabaseGetsTheRewards() throws Exception {
        // The databases folder may not exist before the app first opens a database, and SQLite
        // will not create missing folders, so it is made first.
        app.getDatabasePath("goalsrpg.db").getParentFile().mkdirs();
        // Builds a version-one file holding only the quests table and one row. It is closed so
        // that the app's own open sees version 1 and runs its upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("goalsrpg.db"), null);
        old.execSQL("CREATE TABLE quests (_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR NOT NULL, done INTEGER NOT NULL)");
        old.execSQL("INSERT INTO quests (name, done) VALUES ('Kept', 0)");
        old.setVersion(1);
        old.close();

        // Opening through the app upgrades the file to version 2, keeps the existing quest and
        // adds the four rewards with their prices.
        assertEquals(2, db().getVersion());
        assertEquals(1, count("quests", "name = 'Kept'"));
        assertEquals(1, count("rewards", "name = 'Free day' AND price = 200"));
        assertEquals(1, count("rewards", "name = 'Play games' AND price = 150"));
        assertEquals(1, count("rewards", "name = 'Watch TV' AND price = 100"));
        assertEquals(1, count("rewards", "name = 'Do nothing' AND price = 200"));
    }
}
