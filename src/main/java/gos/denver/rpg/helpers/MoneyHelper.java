/*
 * Stores the player's money as one integer in its own SharedPreferences file, defaulting to 0,
 * with a fixed reward for each difficulty.
 */
package gos.denver.rpg.helpers;

import android.content.Context;

public class MoneyHelper {

    public static final String PREF_MONEY = "PREF_MONEY";

    public static final String PREF_EXP_MONEY_KEY = "PREF_EXP_MONEY_KEY";

    public static final int EASY_MONEY = 30;

    public static final int MEDIUM_MONEY = 40;

    public static final int HARD_MONEY = 50;

    public static int getCurrentMoney(Context context) {
        return context.getSharedPreferences(PREF_MONEY, Context.MODE_PRIVATE).getInt(PREF_EXP_MONEY_KEY, 0);
    }

    public static void increaseMoney(Context context, int count) {
        context.getSharedPreferences(PREF_MONEY, Context.MODE_PRIVATE).edit().putInt(PREF_EXP_MONEY_KEY, getCurrentMoney(context) + count).apply();
    }

    /**
     * Subtracts only when the balance is above zero; it does not compare the balance with count.
     */
    public static void decreaseMoney(Context context, int count) {
        if (getCurrentMoney(context) > 0) {
            context.getSharedPreferences(PREF_MONEY, Context.MODE_PRIVATE).edit().putInt(PREF_EXP_MONEY_KEY, getCurrentMoney(context) - count).apply();
        }
    }

    /**
     * True when the balance equals or exceeds count. For example, 30 against 30 gives true.
     */
    public static Boolean isEnoughMoney(Context context, int count) {
        if (getCurrentMoney(context) - count >= 0) {
            return true;
        }
        return false;
    }
}
