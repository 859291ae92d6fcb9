/*
 * Seeds the database with four skills at 0 experience and five characteristics at 0 points, then
 * closes the database. Their names come from string resources, so they follow the current locale.
 * Each call inserts these rows again; nothing here checks for rows that already exist.
 */
package gos.denver.rpg.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import gos.denver.rpg.R;
import gos.denver.rpg.database.DatabaseHelper;
import gos.denver.rpg.database.tables.Characteristics;
import gos.denver.rpg.database.tables.Skill;

import java.util.ArrayList;

public class Helper {

    public static void insertBaseSkillsAndCharacteristics(Context context) {

        ArrayList<Skill> baseSkills = new ArrayList<Skill>();
        baseSkills.add(new Skill(context.getString(R.string.running), 0));
        baseSkills.add(new Skill(context.getString(R.string.programming), 0));
        baseSkills.add(new Skill(context.getString(R.string.english), 0));
        baseSkills.add(new Skill(context.getString(R.string.cooking), 0));
        DatabaseHelper dbHelper = DatabaseHelper.getHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One ContentValues object is reused. Clearing it after each insert keeps the columns of
        // one row out of the next.
        ContentValues cv = new ContentValues();
        for (Skill skill : baseSkills) {
            cv.put(Skill.COLUMN_NAME, skill.getName());
            cv.put(Skill.EXPERIENCE, skill.getExperience());
            db.insert(Skill.TABLE_NAME, null, cv);
            cv.clear();
        }

        ArrayList<Characteristics> baseCharacteristics = new ArrayList<Characteristics>();
        baseCharacteristics.add(new Characteristics(context.getString(R.string.health), 0));
        baseCharacteristics.add(new Characteristics(context.getString(R.string.intelligence), 0));
        baseCharacteristics.add(new Characteristics(context.getString(R.string.willpower), 0));
        baseCharacteristics.add(new Characteristics(context.getString(R.string.vim), 0));
        baseCharacteristics.add(new Characteristics(context.getString(R.string.sociability), 0));
        for (Characteristics characteristics : baseCharacteristics) {
            // Column and table names here are string literals rather than constants, so they must
            // be kept in line with the characteristics table by hand.
            cv.put("name", characteristics.getName());
            cv.put("points", characteristics.getPoints());
            db.insert("characteristics", null, cv);
            cv.clear();
        }
        db.close();
    }
}
