package gos.denver.rpg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import gos.denver.rpg.adapters.EditSubtasksAdapter;
import gos.denver.rpg.helpers.ExperienceHelper;
import gos.denver.rpg.helpers.MoneyHelper;

import org.junit.Test;

/**
 * Drives the quest screens end to end over a seeded database: the main list, adding, viewing,
 * editing and deleting quests, and the completed and per-skill lists. Each test seeds rows through
 * the base helpers, starts a screen, acts on its views, then checks both what the screen shows and
 * what the tables hold. Rewards for finishing subtasks are read back from skill experience, player
 * experience, points and money.
 */
public class QuestJobsTest extends AppTestBase {

    /**
     * Reads the progress view's private float field "value" by reflection as the bar's shown
     * value; the view's own class must declare that field.
     */
    static float bar(View v, int id) throws Exception {
        return (Float) field(v.findViewById(id), "value");
    }

    @Test
    public void mainSeedsOnceAndListsUnfinishedQuests() throws Exception {
        // Launching on an empty database seeds the defaults: four skills at zero experience and
        // five characteristics at zero points.
        MainActivity main = (MainActivity) launch();
        assertEquals(4, count("skills", "experience = 0 AND name IN ('Running','Programming','English','Cooking')"));
        assertEquals(5, count("characteristics", "points = 0"));
        // With no experience the header shows 0 out of the 30 that ends level 1.
        assertEquals("Exp[0/30]", text(main.getWindow().getDecorView(), R.id.tvExpValue));
        assertTrue(((ImageView) main.findViewById(R.id.ivLevelValue)).getDrawable() instanceof TextDrawable);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNoQuests).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rvQuests).getVisibility());

        // Subtasks are difficulty and done pairs; two of the three are done, and the finished
        // quest must stay out of the main list.
        int open = quest("Open", 0, new int[][]{{0, 1}, {1, 1}, {2, 0}});
        quest("Finished", 1, new int[][]{{0, 1}});
        // Starting main again must not seed a second time, so the skill count stays at four.
        main = start(MainActivity.class);
        assertEquals(4, count("skills", null));
        assertEquals(View.GONE, main.findViewById(R.id.tvNoQuests).getVisibility());
        assertEquals(1, rows(main, R.id.rvQuests).getChildCount());
        View row = row(main, R.id.rvQuests, 0);
        assertEquals("Open", text(row, R.id.tvQuestName));
        // Progress is the share of done subtasks truncated to a whole percent: 2 of 3 gives 200 /
        // 3 = 66.
        assertEquals(66f, bar(row, R.id.vbQuestProgress), 0f);

        row.performClick();
        Intent details = nextStarted();
        assertEquals(QuestDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The row hands details both the quest id and the progress it computed, as int extras.
        assertEquals(open, details.getIntExtra("id", -1));
        assertEquals(66, details.getIntExtra("progress", -1));
        main.findViewById(R.id.btnAdd).performClick();
        assertEquals(AddQuestActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void addQuestChecksThenStoresQuestSubtasksAndSkills() {
        long running = skill("Running", 0);
        skill("Cooking", 0);
        long english = skill("English", 0);
        AddQuestActivity add = start(AddQuestActivity.class);

        // Save checks title, then skills, then tasks, showing a snackbar for the first one missing
        // and staying open.
        menu(add, R.id.toolBarAddQuest, R.id.action_save);
        assertEquals("Enter the quest title", snackbar(add));
        ((EditText) add.findViewById(R.id.etQuestTitle)).setText("Marathon");
        menu(add, R.id.toolBarAddQuest, R.id.action_save);
        assertEquals("Add some skills", snackbar(add));

        click(add.findViewById(R.id.tvAddSkills));
        AlertDialog skills = dialog();
        // The dialog lists every stored skill, here three, and clicking each item checks it.
        assertEquals(3, skills.getListView().getCount());
        for (int i = 0; i < 3; i++) skills.getListView().performItemClick(null, i, i);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, rows(add, R.id.rvQuestSkills).getChildCount());
        // Removing linked row 1, Cooking as the second stored skill, moves English up into its
        // place.
        row(add, R.id.rvQuestSkills, 1).findViewById(R.id.ivDeleteSkill).performClick();
        assertEquals("English", ((TextView) row(add, R.id.rvQuestSkills, 1).findViewById(R.id.tvQuestSkillName)).getText().toString());
        click(add.findViewById(R.id.tvAddSkills));
        // Reopened, the dialog reflects the current links: English stays checked while Cooking,
        // removed from the list, is unchecked.
        assertTrue(dialog().getListView().isItemChecked(2));
        assertFalse(dialog().getListView().isItemChecked(1));
        // The neutral button leaves for the skills screen and asks it, through showAddDialog, to
        // open its add dialog.
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent newSkill = nextStarted();
        assertEquals(SkillsActivity.class.getName(), newSkill.getComponent().getClassName());
        assertTrue(newSkill.getBooleanExtra("showAddDialog", false));

        menu(add, R.id.toolBarAddQuest, R.id.action_save);
        assertEquals("Add some tasks", snackbar(add));
        View fab = add.findViewById(R.id.btnAddSubTask);
        fab.performClick();
        fab.performClick();
        fab.performClick();
        // Three added rows minus the third leave two, both still empty.
        row(add, R.id.rvSubtasks, 2).findViewById(R.id.ivDeleteSubtask).performClick();
        assertEquals(2, rows(add, R.id.rvSubtasks).getChildCount());
        View first = row(add, R.id.rvSubtasks, 0);
        EditText content = (EditText) first.findViewById(R.id.etSubtaskContent);
        content.requestFocus();
        content.setText("Run 10 km");
        // The hard button gives this subtask difficulty 2, which the stored row must carry.
        first.findViewById(R.id.btnHard).performClick();
        menu(add, R.id.toolBarAddQuest, R.id.action_save);

        // A save that passes every check finishes the screen.
        assertTrue(add.isFinishing());
        int id = intValue("SELECT _id FROM quests WHERE name = 'Marathon' AND done = 0");
        // The empty second row is not stored.
        assertEquals(1, count("subtasks", "quest_id = " + id));
        assertEquals(1, count("subtasks", "quest_id = " + id + " AND content = 'Run 10 km' AND difficulty = 2 AND done = 0"));
        // Only Running and English are linked; Cooking, removed before saving, gets no link.
        assertEquals(2, count("quest_skills", "quest_id = " + id + " AND skill_id IN (" + running + "," + english + ")"));
    }

    @Test
    public void newSubtaskIsMediumAndDiscardAsksFirst() {
        AddQuestActivity add = start(AddQuestActivity.class);
        add.findViewById(R.id.btnAddSubTask).performClick();
        // The adapter's items list is read directly: a new subtask starts at difficulty 1, medium.
        assertEquals(1, ((EditSubtasksAdapter) ((RecyclerView) add.findViewById(R.id.rvSubtasks)).getAdapter())
                .items.get(0).getDifficulty());
        ((EditText) add.findViewById(R.id.etQuestTitle)).setText("Unsaved");
        // Back opens a confirmation, and its negative button keeps the screen open with the input
        // intact.
        add.onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(add.isFinishing());
        // Deleting from the toolbar also asks first; yes finishes the screen without storing the
        // quest.
        menu(add, R.id.toolBarAddQuest, R.id.action_delete);
        answerYes();
        assertTrue(add.isFinishing());
        assertEquals(0, count("quests", null));
    }

    @Test
    public void detailsTogglesSubtasksAndRewardsThePlayer() throws Exception {
        long s1 = skill("Running", 0);
        long s2 = skill("English", 20);
        int id = quest("Trip", 0, new int[][]{{0, 0}, {2, 0}, {1, 1}}, s1, s2);
        ExperienceHelper.increaseExp(app, 20);
        // Opened with progress 33, as for 1 of 3 subtasks done; player experience is 20 before any
        // reward.
        QuestDetailsActivity details = start(QuestDetailsActivity.class, "id", id, "progress", 33);

        assertEquals("Trip", ((TextView) details.findViewById(R.id.tvQuestTitle)).getText().toString());
        assertEquals(33f, bar(details.getWindow().getDecorView(), R.id.vbQuestProgress), 0f);
        assertEquals(2, rows(details, R.id.rvQuestSkills).getChildCount());
        // Undone subtasks come first, so the done medium one is last and the rows read Easy, Hard,
        // Medium.
        assertEquals("Easy", text(row(details, R.id.rvSubtasks, 0), R.id.btnDifficulty));
        assertEquals("Hard", text(row(details, R.id.rvSubtasks, 1), R.id.btnDifficulty));
        assertEquals("Medium", text(row(details, R.id.rvSubtasks, 2), R.id.btnDifficulty));
        assertTrue(((CheckBox) row(details, R.id.rvSubtasks, 2).findViewById(R.id.cbCompleteSubtask)).isChecked());

        // Checking the easy subtask moves it to the end, stores done = 1, and raises progress to 2
        // of 3, 66.
        row(details, R.id.rvSubtasks, 0).findViewById(R.id.cbCompleteSubtask).performClick();
        idle();
        assertEquals("Trip task 0", text(row(details, R.id.rvSubtasks, 2), R.id.tvSubtaskContent));
        assertEquals(1, count("subtasks", "content = 'Trip task 0' AND done = 1"));
        assertEquals(66f, bar(details.getWindow().getDecorView(), R.id.vbQuestProgress), 0f);
        // The easy reward adds 15 to every linked skill, Running from 0 to 15 and English from 20
        // to 35, and takes the player from 20 to 35.
        assertEquals(15, intValue("SELECT experience FROM skills WHERE _id = " + s1));
        assertEquals(35, intValue("SELECT experience FROM skills WHERE _id = " + s2));
        assertEquals(35, ExperienceHelper.getPlayerCurrentExp(app));
        // Crossing 30 moves the player to level 2 and grants one batch of 5 points; money rises
        // from 0 to 30.
        assertEquals(5, ExperienceHelper.getCurrentPoints(app));
        assertEquals(30, MoneyHelper.getCurrentMoney(app));
        assertEquals(1, count("quests", "done = 0"));

        // Row 0 is now the hard subtask; checking it finishes the last undone one, so the quest is
        // marked done.
        row(details, R.id.rvSubtasks, 0).findViewById(R.id.cbCompleteSubtask).performClick();
        idle();
        assertEquals(1, count("quests", "done = 1"));
        assertEquals(100f, bar(details.getWindow().getDecorView(), R.id.vbQuestProgress), 0f);
        // Running rises by 35 to 50 and money by 50 to 80 on this step.
        assertEquals(50, intValue("SELECT experience FROM skills WHERE _id = " + s1));
        assertEquals(80, MoneyHelper.getCurrentMoney(app));

        // Unchecking the easy one puts it back before the done ones and takes its reward back.
        row(details, R.id.rvSubtasks, 1).findViewById(R.id.cbCompleteSubtask).performClick();
        idle();
        assertEquals("Trip task 0", text(row(details, R.id.rvSubtasks, 0), R.id.tvSubtaskContent));
        assertEquals(1, count("quests", "done = 0"));
        // Unchecking takes back what the easy subtask gave: 15 off Running, 30 off money, and the
        // quest is undone again.
        assertEquals(35, intValue("SELECT experience FROM skills WHERE _id = " + s1));
        assertEquals(35, ExperienceHelper.getPlayerCurrentExp(app));
        assertEquals(50, MoneyHelper.getCurrentMoney(app));
        // Coming back shows the share of done subtasks, not the value the screen was opened with.
        comeBack();
        // Two of three are done again, so the bar shows 66 rather than the 100 it held before.
        assertEquals(66f, bar(details.getWindow().getDecorView(), R.id.vbQuestProgress), 0f);

        details.findViewById(R.id.btnEditQuest).performClick();
        Intent edit = nextStarted();
        assertEquals(EditQuestActivity.class.getName(), edit.getComponent().getClassName());
        // Edit is opened with the same quest id.
        assertEquals(id, edit.getIntExtra("id", -1));

        // The shared database stays open for a screen that holds it.
        SQLiteDatabase held = db();
        // Deleting from the toolbar asks first; yes finishes the screen.
        menu(details, R.id.toolBarQuestDetails, R.id.action_delete);
        answerYes();
        assertTrue(details.isFinishing());
        assertTrue(held.isOpen());
        // A zero sum means the quest, its subtasks and its links are all gone.
        assertEquals(0, count("quests", null) + count("subtasks", null) + count("quest_skills", null));
    }

    @Test
    public void editLoadsChangesAndSavesTheQuest() {
        long s1 = skill("Running", 0);
        long s2 = skill("English", 0);
        long s3 = skill("Cooking", 0);
        long s4 = skill("Swimming", 0);
        int id = quest("Old", 1, new int[][]{{0, 1}, {2, 1}}, s1, s2, s4);
        // The stored quest is done, with both subtasks done and three skills linked.
        EditQuestActivity edit = start(EditQuestActivity.class, "id", id);
        assertEquals("Old", ((EditText) edit.findViewById(R.id.etQuestTitle)).getText().toString());
        assertEquals(2, rows(edit, R.id.rvSubtasks).getChildCount());
        assertEquals(3, rows(edit, R.id.rvQuestSkills).getChildCount());

        ((EditText) edit.findViewById(R.id.etQuestTitle)).setText("New");
        // Removing a stored subtask deletes its row at once, before any save.
        row(edit, R.id.rvSubtasks, 1).findViewById(R.id.ivDeleteSubtask).performClick();
        assertEquals(1, count("subtasks", "quest_id = " + id));
        // The remaining easy subtask becomes medium while keeping its done flag.
        row(edit, R.id.rvSubtasks, 0).findViewById(R.id.btnMedium).performClick();
        edit.findViewById(R.id.btnAddSubTask).performClick();
        EditText added = (EditText) row(edit, R.id.rvSubtasks, 1).findViewById(R.id.etSubtaskContent);
        added.requestFocus();
        added.setText("Extra");

        // Row 1 is English; removing a stored link also deletes it at once.
        row(edit, R.id.rvQuestSkills, 1).findViewById(R.id.ivDeleteSkill).performClick();
        assertEquals(0, count("quest_skills", "skill_id = " + s2));
        click(edit.findViewById(R.id.tvAddSkills));
        // The dialog lists skills in stored order Running, English, Cooking, Swimming, with linked
        // Running already checked.
        assertTrue(dialog().getListView().isItemChecked(0));
        // Checks Cooking, at index 2.
        dialog().getListView().performItemClick(null, 2, 2);
        // Unchecking a linked skill in the dialog unlinks it on save.
        dialog().getListView().performItemClick(null, 3, 3);
        press(DialogInterface.BUTTON_POSITIVE);
        menu(edit, R.id.toolBarAddQuest, R.id.action_save);

        // Saving finishes the screen.
        assertTrue(edit.isFinishing());
        // A new undone subtask makes the quest unfinished again.
        assertEquals(1, count("quests", "_id = " + id + " AND name = 'New' AND done = 0"));
        // The kept subtask is stored as medium and still done.
        assertEquals(1, count("subtasks", "quest_id = " + id + " AND difficulty = 1 AND done = 1"));
        assertEquals(1, count("subtasks", "quest_id = " + id + " AND content = 'Extra' AND done = 0"));
        assertEquals(1, count("quest_skills", "quest_id = " + id + " AND skill_id = " + s1));
        assertEquals(1, count("quest_skills", "quest_id = " + id + " AND skill_id = " + s3));
        assertEquals(0, count("quest_skills", "skill_id = " + s4));
        // Exactly two links remain in the whole table, Running and Cooking.
        assertEquals(2, count("quest_skills", null));
    }

    @Test
    public void editAsksBeforeCancelAndDelete() {
        int id = quest("Keep", 0, new int[][]{{0, 1}, {1, 1}});
        EditQuestActivity edit = start(EditQuestActivity.class, "id", id);
        edit.onBackPressed();
        // Back asks before dropping the changes; the negative button keeps editing.
        assertEquals("Cancel the changes?", shadowMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(edit.isFinishing());
        // Saving with every subtask done marks the quest done.
        menu(edit, R.id.toolBarAddQuest, R.id.action_save);
        // The quest was stored undone, and saving with both subtasks done marks it done.
        assertEquals(1, count("quests", "done = 1"));

        // A new screen is started for the same quest, since the save finished the previous one.
        edit = start(EditQuestActivity.class, "id", id);
        menu(edit, R.id.toolBarAddQuest, R.id.action_delete);
        answerYes();
        assertTrue(edit.isFinishing());
        // Deleting removes the quest together with its subtasks.
        assertEquals(0, count("quests", null) + count("subtasks", null));
    }

    String shadowMessage() {
        // The message text of the latest dialog, read through its shadow.
        return shadowOf(dialog()).getMessage().toString();
    }

    @Test
    public void completedAndSkillQuestListsOpenDetails() throws Exception {
        CompletedListActivity completed = start(CompletedListActivity.class);
        // With no quests stored, the empty notice shows.
        assertEquals(View.VISIBLE, completed.findViewById(R.id.tvNoQuests).getVisibility());

        long running = skill("Running", 0);
        long cooking = skill("Cooking", 0);
        int done = quest("Done", 1, new int[][]{{0, 1}}, running);
        int open = quest("Open", 0, new int[][]{{0, 1}, {0, 0}}, running);
        quest("Other", 0, new int[][]{{0, 0}}, cooking);

        completed = start(CompletedListActivity.class);
        // Only the finished quest is listed, with 1 of 1 done shown as 100.
        assertEquals(1, rows(completed, R.id.rvCompletedQuests).getChildCount());
        assertEquals(100f, bar(row(completed, R.id.rvCompletedQuests, 0), R.id.vbQuestProgress), 0f);
        row(completed, R.id.rvCompletedQuests, 0).performClick();
        Intent i = nextStarted();
        assertEquals(done, i.getIntExtra("id", -1));
        assertEquals(100, i.getIntExtra("progress", -1));

        // The skill id is cast to int, since start passes every non-Boolean extra as an Integer.
        QuestsSkillsActivity skillQuests = start(QuestsSkillsActivity.class, "id", (int) running);
        // Running has two quests, but the finished one is left out, and Other belongs to Cooking.
        assertEquals(1, rows(skillQuests, R.id.rvQuests).getChildCount());
        assertEquals("Open", text(row(skillQuests, R.id.rvQuests, 0), R.id.tvQuestName));
        row(skillQuests, R.id.rvQuests, 0).performClick();
        i = nextStarted();
        assertEquals(QuestDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(open, i.getIntExtra("id", -1));
        // One of the two subtasks is done, so progress is 50.
        assertEquals(50, i.getIntExtra("progress", -1));
        skillQuests.findViewById(R.id.btnAdd).performClick();
        assertEquals(AddQuestActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
