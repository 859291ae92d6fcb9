/*
 * Checks the game rules directly against the helpers without screens: the experience bounds of
 * each level, points granted and taken back as levels change, money bounds, and quest deletion.
 * Each test starts from a new install, so experience, points and money build only from what the
 * test adds.
 */
package gos.denver.rpg;

import static org.junit.Assert.*;

import gos.denver.rpg.database.QueryHelper;
import gos.denver.rpg.helpers.ExperienceHelper;
import gos.denver.rpg.helpers.MoneyHelper;

import org.junit.Test;

public class RulesTest extends AppTestBase {

    @Test
    public void levelThresholds() {
        // Each result is the level and the experience that ends it: 29 is level 1 ending at 30, 30
        // opens level 2 ending at 80, and 100 lies in level 3 ending at 130.
        assertArrayEquals(new int[]{1, 30}, ExperienceHelper.getCurrentSkillLevel(29));
        assertArrayEquals(new int[]{2, 80}, ExperienceHelper.getCurrentSkillLevel(30));
        assertArrayEquals(new int[]{3, 130}, ExperienceHelper.getCurrentSkillLevel(100));
        // Higher up, 1599 is still level 14 and 1600 opens level 15, which ends at 1800.
        assertArrayEquals(new int[]{14, 1600}, ExperienceHelper.getCurrentSkillLevel(1599));
        assertArrayEquals(new int[]{15, 1800}, ExperienceHelper.getCurrentSkillLevel(1600));

        // The player's level follows the same bounds on stored experience: 1599 is 14 and one more
        // makes 15.
        ExperienceHelper.increaseExp(app, 1599);
        assertEquals(14, ExperienceHelper.getPlayerCurrentLevel(app));
        ExperienceHelper.increaseExp(app, 1);
        assertEquals(15, ExperienceHelper.getPlayerCurrentLevel(app));
    }

    @Test
    public void pointsFollowLevelsAndNeverGoBelowZero() {
        // 29 stays in level 1 with no points; one more reaches 30, level 2, and grants 5.
        ExperienceHelper.increaseExp(app, 29);
        assertEquals(0, ExperienceHelper.getCurrentPoints(app));
        ExperienceHelper.increaseExp(app, 1);
        assertEquals(5, ExperienceHelper.getCurrentPoints(app));
        // A gain over several levels grants one batch.
        ExperienceHelper.increaseExp(app, 100);
        // 30 + 100 = 130 crosses into level 4, yet only one batch of 5 is added, for 10.
        assertEquals(10, ExperienceHelper.getCurrentPoints(app));

        // Back from level 4 to 3 takes one batch; moving within level 3 takes none.
        ExperienceHelper.decreaseExp(app, 10);
        // 130 - 10 = 120 is level 3, and one batch of 5 is removed.
        assertEquals(5, ExperienceHelper.getCurrentPoints(app));
        ExperienceHelper.decreaseExp(app, 10);
        assertEquals(5, ExperienceHelper.getCurrentPoints(app));
        // With fewer points than a batch left, losing a level leaves none.
        ExperienceHelper.decreasePoints(app, 3);
        ExperienceHelper.decreaseExp(app, 80);
        assertEquals(2, ExperienceHelper.getPlayerCurrentLevel(app));
        assertEquals(0, ExperienceHelper.getCurrentPoints(app));

        // 30 - 30 reaches 0 exactly, and a further 15 stays at 0 instead of going negative.
        ExperienceHelper.decreaseExp(app, 30);
        assertEquals(0, ExperienceHelper.getPlayerCurrentExp(app));
        ExperienceHelper.decreaseExp(app, 15);
        assertEquals(0, ExperienceHelper.getPlayerCurrentExp(app));
    }

    @Test
    public void moneyCoversAPriceExactlyOrMore() {
        MoneyHelper.increaseMoney(app, 40);
        // Money is enough when it is at least the price: 40 covers 40 but not 41.
        assertTrue(MoneyHelper.isEnoughMoney(app, 40));
        assertFalse(MoneyHelper.isEnoughMoney(app, 41));
        MoneyHelper.decreaseMoney(app, 40);
        // Taking 30 from an empty purse stays at 0.
        MoneyHelper.decreaseMoney(app, 30);
        assertEquals(0, MoneyHelper.getCurrentMoney(app));
    }

    @Test
    public void deletingAQuestDeletesOnlyItsSubtasksAndLinks() {
        long skill = skill("Running", 0);
        int gone = quest("Gone", 0, new int[][]{{0, 0}, {1, 1}}, skill);
        int kept = quest("Kept", 0, new int[][]{{2, 0}}, skill);
        // Deleting one quest removes its row, its subtasks and its links, while the other quest's
        // subtasks and links and the shared skill remain.
        QueryHelper.deleteQuest(app, gone);
        assertEquals(0, count("quests", "_id = " + gone));
        assertEquals(0, count("subtasks", "quest_id = " + gone));
        assertEquals(0, count("quest_skills", "quest_id = " + gone));
        assertEquals(1, count("subtasks", "quest_id = " + kept));
        assertEquals(1, count("quest_skills", "quest_id = " + kept));
        assertEquals(1, count("skills", null));
    }
}
