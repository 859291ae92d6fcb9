package gos.denver.rpg.database.tables;

import android.database.Cursor;

/**
 * One row of the quests table; progress stays 0 until it is set.
 */
public class Quest {

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_NAME = "name";

    private int id;

    private String name;

    /**
     * Percentage of done subtasks; worked out by the screens, not stored in the table.
     */
    private int progress;

    /**
     * Reads the current cursor row; the cursor must include the _id and name columns.
     */
    public Quest(Cursor cursor) {
        // The name is read as stored; progress is left at 0.
        this.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
