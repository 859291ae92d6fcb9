/*
 * Gives each test a fresh app with an empty database, plus helpers to seed rows, count them, start
 * screens through Robolectric and act on their views and dialogs. freshInstall runs before each
 * test and clears the database helper singleton, so db() opens the database of the new install.
 * Screens start through show, which records their controller for comeBack, and every user action
 * is followed by idle so posted work has run before a test checks anything.
 */
package gos.denver.rpg;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.nispok.snackbar.Snackbar;

import gos.denver.rpg.database.DatabaseHelper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts screens as the app does, and reads and seeds the app's database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    Application app;
    ActivityController<?> last;

    @Before
    public void freshInstall() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The helper is a process-wide singleton; each test has a new files directory.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulls the static instance field so the helper left by an earlier test is not reused.
        instance.set(null, null);
    }

    SQLiteDatabase db() {
        return DatabaseHelper.getHelper(app).getWritableDatabase();
    }

    /**
     * Pairs alternate column name and value, and each value is stored as its text:
     * insert("skills", "name", "Run", "experience", 0) puts name Run and experience "0". Returns
     * the new row id as SQLiteDatabase.insert gives it.
     */
    long insert(String table, Object... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return db().insert(table, null, cv);
    }

    /** A quest with subtasks given as difficulty, done pairs, linked to the given skills. */
    int quest(String name, int done, int[][] subtasks, long... skills) {
        int id = (int) insert("quests", "name", name, "done", done);
        for (int i = 0; i < subtasks.length; i++)
            insert("subtasks", "content", name + " task " + i, "quest_id", id, "difficulty", subtasks[i][0], "done", subtasks[i][1]);
        for (long skill : skills) insert("quest_skills", "skill_id", skill, "quest_id", id);
        return id;
    }

    long skill(String name, int exp) {
        return insert("skills", "name", name, "experience", exp);
    }

    int count(String table, String where) {
        Cursor c = db().query(table, null, where, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * The query must return at least one row, or getInt on the empty cursor fails.
     */
    int intValue(String sql) {
        Cursor c = db().rawQuery(sql, null);
        c.moveToFirst();
        int v = c.getInt(0);
        c.close();
        return v;
    }

    <T extends Activity> T start(Class<T> cls, Object... extras) {
        Intent i = new Intent(app, cls);
        // Extras alternate key and value; a Boolean goes in as a boolean extra and any other value
        // must be an Integer or the cast throws, e.g. start(X.class, "id", 5, "progress", 33).
        for (int k = 0; k < extras.length; k += 2) {
            if (extras[k + 1] instanceof Boolean) i.putExtra((String) extras[k], (Boolean) extras[k + 1]);
            else i.putExtra((String) extras[k], (Integer) extras[k + 1]);
        }
        return show(cls, i);
    }

    private <T extends Activity> T show(Class<T> cls, Intent i) {
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        last = c;
        idle();
        return c.get();
    }

    /** Leaves the screen last started for another one and comes back to it. */
    void comeBack() {
        // Drives the same activity instance through its leave and return callbacks, rather than
        // building a new one.
        last.pause().stop().restart().start().resume();
        idle();
    }

    /** Starts the activity that the manifest names for the launcher, as a launcher does. */
    Activity launch() throws Exception {
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return show(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    void idle() {
        // Runs the main looper's tasks due within the next three simulated seconds, so posted and
        // delayed work finishes before a check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    void click(View v) {
        v.performClick();
        idle();
    }

    /** The next screen started; one that names an activity must be declared in the manifest. */
    Intent nextStarted() {
        Intent i = shadowOf(app).getNextStartedActivity();
        if (i != null && i.getComponent() != null) {
            // resolveActivity gives null for an activity the manifest does not declare, which
            // fails the test here.
            assertNotNull(app.getPackageManager().resolveActivity(i, 0));
        }
        return i;
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    void answerYes() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    void menu(Activity a, int toolbarId, int itemId) {
        ((Toolbar) a.findViewById(toolbarId)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** The rows a list shows now; a sideways list holds them in its sideways scroller. */
    ViewGroup rows(Activity a, int listId) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) a.findViewById(listId)).getChildAt(0);
        // For a sideways list the first child is the scroller, whose own first child holds the
        // rows.
        return rows instanceof HorizontalScrollView ? (ViewGroup) rows.getChildAt(0) : rows;
    }

    View row(Activity a, int listId, int position) {
        return rows(a, listId).getChildAt(position);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    String snackbar(Activity a) {
        // Searches the window's whole view tree, so a snackbar is found wherever it was added;
        // null means none is showing.
        Snackbar s = find(a.getWindow().getDecorView(), Snackbar.class);
        return s == null ? null : s.getText().toString();
    }

    static <V> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
