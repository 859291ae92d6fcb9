/*
 * Holds one subtask of a quest: its text, difficulty and done flag, tied to its quest through
 * questId, plus the column names used to read it. The empty constructor builds an unsaved subtask
 * that setters then fill, and the cursor constructor reads a stored row. Only content, difficulty
 * and done have setters, so the id and quest link can come only from a cursor.
 */
package gos.denver.rpg.database.tables;

import android.database.Cursor;

public class Subtask {

    public static final String COLUMN_ID = "_id";

    public static final String QUEST_ID = "quest_id";

    public static final String CONTENT = "content";

    public static final String DIFFICULTY = "difficulty";

    public static final String DONE = "done";

    /**
     * 0 until the subtask is stored.
     */
    private int id;

    private int questId;

    private String content;

    /**
     * 0 easy, 1 medium, 2 hard.
     */
    private int difficulty;

    /**
     * 1 when done, 0 otherwise.
     */
    private int done;

    /**
     * Every int field starts at 0, so a new subtask is unstored, unlinked, easy and not done until
     * its setters run.
     */
    public Subtask() {
    }

    public Subtask(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        this.questId = cursor.getInt(cursor.getColumnIndex(QUEST_ID));
        this.content = cursor.getString(cursor.getColumnIndex(CONTENT));
        this.difficulty = cursor.getInt(cursor.getColumnIndex(DIFFICULTY));
        this.done = cursor.getInt(cursor.getColumnIndex(DONE));
    }

    public int getId() {
        return id;
    }

    public int getQuestId() {
        return questId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }
}
