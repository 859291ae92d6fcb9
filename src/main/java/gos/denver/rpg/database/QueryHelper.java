/*
 * Deletes a quest and everything tied to it through the shared database: first its subtasks, then
 * its skill links, then the quest row.
 */
package gos.denver.rpg.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Class to execute complicated queries
 */
public class QueryHelper {
    public static void deleteQuest(Context c, int questId)
    {
        SQLiteDatabase db = DatabaseHelper.getHelper(c).getWritableDatabase();

        db.delete("subtasks", "quest_id = "+questId, null);
        db.delete("quest_skills", "quest_id = "+questId, null);
        db.delete("quests", "_id = "+questId, null);
    }

}
