/*
 * Models a row of the skills table and loads every row. getAllSkills reads each skill row and runs
 * a second query that counts its rows in quest_skills. It then builds each Skill through the
 * cursor constructor that also stores that count. The other constructors build skills without
 * touching the database.
 */
package gos.denver.rpg.database.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gos.denver.rpg.database.DatabaseHelper;

import java.util.ArrayList;

public class Skill {

    public static final String TABLE_NAME = "skills";

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_NAME = "name";

    public static final String EXPERIENCE = "experience";

    private int id;

    private String name;

    private int experience;

    /**
     * Number of quest_skills rows for this skill. Only the two-argument cursor constructor or the
     * setter sets it; otherwise it stays 0.
     */
    private int questNum;

    public Skill(String name, int experience) {
        this.experience = experience;
        this.name = name;
    }

    public Skill(int id, String name, int experience, int questsCount) {
        this.id = id;
        this.experience = experience;
        this.name = name;
    }

    /**
     * Reads the current cursor row by column name, so the cursor must include _id, name and
     * experience and must be positioned on a row.
     */
    public Skill(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        this.experience = cursor.getInt(cursor.getColumnIndex(EXPERIENCE));
    }

    public Skill(Cursor cursor, int questNum) {
        this.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        this.experience = cursor.getInt(cursor.getColumnIndex(EXPERIENCE));
        this.questNum = questNum;
    }

    public static ArrayList<Skill> getAllSkills(Context cntxt) {
        ArrayList<Skill> result = new ArrayList<Skill>();
        DatabaseHelper dbHelper = DatabaseHelper.getHelper(cntxt);

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Selects all columns with no filter or order, so every skill row comes back in the
        // table's default order.
        Cursor allSkillsCursor = db.query(TABLE_NAME, null, null, null, null, null, null);

        // moveToFirst returns false on an empty table, which leaves the result list empty.
        if (allSkillsCursor.moveToFirst()) {
            do {
                // number of quests linked to this skill
                Cursor quest = db.query(QuestSkills.TABLE_NAME, new String[]{QuestSkills.QUEST_ID}, QuestSkills.SKILL_ID + " = " + allSkillsCursor.getInt(allSkillsCursor.getColumnIndex(COLUMN_ID)), null, null, null, null);
                result.add(new Skill(allSkillsCursor, quest.getCount()));
                quest.close();
            } while (allSkillsCursor.moveToNext());
        }
        // The Skill objects already hold the values read from the cursors, so the returned list
        // stays usable after the cursor and database are closed.
        allSkillsCursor.close();
        db.close();
        return result;
    }

    public int getQuestNum() {
        return questNum;
    }

    public void setQuestNum(int questNum) {
        this.questNum = questNum;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
