/*
 * Keeps the player's experience and spendable points in one SharedPreferences file and turns
 * experience into levels through ascending thresholds. increaseExp and decreaseExp read the level
 * before and after writing the new total. A change of level adds or removes PLAYER_LEVEL_POINTS
 * points. getPlayerCurrentLevel and getCurrentSkillLevel share one threshold table; the second
 * also returns the threshold of the next level.
 */
package gos.denver.rpg.helpers;

import android.content.Context;

public class ExperienceHelper {

    /**
     * Name of the preferences file; the same string is also the key of the stored experience
     * total.
     */
    public static final String PREF_EXP = "PREF_EXP";

    public static final String PREF_EXP_KEY = "PREF_EXP";

    public static final String PREF_EXP_KEY_POINTS = "PREF_EXP_POINTS";

    public static final int PLAYER_LEVEL_POINTS = 5;

    public static final int PLAYER_LEVEL_EXP = 15;

    public static final int LEVEL_2 = 30;
    public static final int LEVEL_3 = 80;
    public static final int LEVEL_4 = 130;
    public static final int LEVEL_5 = 220;
    public static final int LEVEL_6 = 310;
    public static final int LEVEL_7 = 450;
    public static final int LEVEL_8 = 580;
    public static final int LEVEL_9 = 690;
    public static final int LEVEL_10 = 810;
    public static final int LEVEL_11 = 950;
    public static final int LEVEL_12 = 1100;
    public static final int LEVEL_13 = 1280;
    public static final int LEVEL_14 = 1420;
    public static final int LEVEL_15 = 1600;

    public static final int EASY_EXP = 15;

    public static final int MEDIUM_EXP = 25;

    public static final int HARD_EXP = 35;

    /**
     * Thresholds for levels 2 to 15 in ascending order. Index i holds the minimum experience for
     * level i + 2, and both lookups below depend on that.
     */
    public static final int[] levelArrs = {
            LEVEL_2,
            LEVEL_3,
            LEVEL_4,
            LEVEL_5,
            LEVEL_6,
            LEVEL_7,
            LEVEL_8,
            LEVEL_9,
            LEVEL_10,
            LEVEL_11,
            LEVEL_12,
            LEVEL_13,
            LEVEL_14,
            LEVEL_15
    };

    public static int getCurrentPoints(Context context) {
        return context.getSharedPreferences(PREF_EXP, Context.MODE_PRIVATE).getInt(PREF_EXP_KEY_POINTS, 0);
    }

    public static void setPointsCount(Context context, int count) {
        context.getSharedPreferences(PREF_EXP, Context.MODE_PRIVATE).edit().putInt(PREF_EXP_KEY_POINTS, count).apply();
    }

    public static void increasePoints(Context context, int count) {
        context.getSharedPreferences(PREF_EXP, Context.MODE_PRIVATE).edit().putInt(PREF_EXP_KEY_POINTS, getCurrentPoints(context) + count).apply();
    }

    /**
     * Subtracts only when the stored points are above zero; at zero the call does nothing.
     */
    public static void decreasePoints(Context context, int count) {
        if (getCurrentPoints(context) > 0) {
            context.getSharedPreferences(PREF_EXP, Context.MODE_PRIVATE).edit().putInt(PREF_EXP_KEY_POINTS, getCurrentPoints(context) - count).apply();
        }
    }

    public static int getPlayerCurrentExp(Context context) {
        return context.getSharedPreferences(PREF_EXP, Context.MODE_PRIVATE).getInt(PREF_EXP, 0);
    }

    public static void increaseExp(Context context, int count) {
        int currLevel = getPlayerCurrentLevel(context);
        // apply updates the in-memory preferences at once, so the reads that follow already see
        // the new total while the disk write runs in the background.
        context.getSharedPreferences(PREF_EXP, Context.MODE_PRIVATE).edit().putInt(PREF_EXP, getPlayerCurrentExp(context) + count).apply();
        LogHelper.d("CURR PLAYER EXP " + getPlayerCurrentExp(context));
        int nowLevel = getPlayerCurrentLevel(context);
        // Points are added once per call. For example, going from 20 to 90 experience crosses
        // levels 2 and 3 but adds only 5 points.
        if (currLevel < nowLevel) {
            increasePoints(context, PLAYER_LEVEL_POINTS);
        }
    }

    public static void decreaseExp(Context context, int count) {
        // At zero experience, nothing is subtracted and points are left as they are.
        if (getPlayerCurrentExp(context) != 0) {
            int currLevel = getPlayerCurrentLevel(context);
            context.getSharedPreferences(PREF_EXP, Context.MODE_PRIVATE).edit().putInt(PREF_EXP, getPlayerCurrentExp(context) - count).apply();
            LogHelper.d("CURR PLAYER EXP " + getPlayerCurrentExp(context));
            int nowLevel = getPlayerCurrentLevel(context);
            if (currLevel > nowLevel) {
                // Losing a level removes 5 points, or clears the points to 0 when fewer than 5
                // remain.
                if(getCurrentPoints(context) < PLAYER_LEVEL_POINTS) {
                    setPointsCount(context, 0);
                } else {
                    decreasePoints(context, PLAYER_LEVEL_POINTS);
                }
            }
        }
    }

    /**
     * For example, with 100 experience, index 1 matches 80 <= 100 < 130, which gives level 3.
     */
    public static int getPlayerCurrentLevel(Context context) {
        int currExp = getPlayerCurrentExp(context);
        if (currExp < LEVEL_2) {
            return 1;
        } else if (currExp >= LEVEL_15) {
            return 15;
        } else {
            // Experience here lies between LEVEL_2 and LEVEL_15, so a bracket matches before index
            // + 1 passes the last element.
            for (int index = 0; index < levelArrs.length; index++) {
                if (currExp >= levelArrs[index] && currExp < levelArrs[index + 1]) {
                    return index + 2;
                }
            }
            return 0;
        }
    }

    /**
     * Returns {level, experience needed for the next level}. For example, 100 gives {3, 130}, and
     * any value from 1600 up gives {15, 1800}.
     */
    public static int[] getCurrentSkillLevel(int exp) {
        if (exp < LEVEL_2) {
            return new int[]{1, LEVEL_2};
        } else if (exp >= LEVEL_15) {
            return new int[]{15, 1800};
        } else {
            for (int index = 0; index < levelArrs.length; index++) {
                if (exp >= levelArrs[index] && exp < levelArrs[index + 1]) {
                    return new int[]{index + 2, levelArrs[index + 1]};
                }
            }
            return null;
        }
    }

}
