/*
 * Holds one quest_skills row, which links a quest id to a skill id; the constants give the table
 * and column names.
 */
package gos.denver.rpg.database.tables;

public class QuestSkills {

    public static final String QUEST_ID = "quest_id";

    public static final String SKILL_ID = "skill_id";

    public static final String TABLE_NAME = "quest_skills";

    private int questId;

    private int skillId;

    public int getQuestId() {
        return questId;
    }

    public int getSkillId() {
        return skillId;
    }
}
