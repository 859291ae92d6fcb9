/*
 * Tracks the first launch: isFirstLaunch reads true until setFirstLaunched stores false in its
 * preferences file.
 */
package gos.denver.rpg.helpers;

import android.content.Context;

public class PrefHelper {

    public static final String PREF_FIRST_LAUNCH = "pref_first_launch";

    public static final String PREF_FIRST_LAUNCH_KEY = "pref_first_launch_key";

    /**
     * Defaults to true, so a fresh install or cleared app data counts as a first launch.
     */
    public static Boolean isFirstLaunch(Context context) {
        return context.getSharedPreferences(PREF_FIRST_LAUNCH, Context.MODE_PRIVATE).getBoolean(PREF_FIRST_LAUNCH_KEY, true);
    }

    public static void setFirstLaunched(Context context) {
        context.getSharedPreferences(PREF_FIRST_LAUNCH, Context.MODE_PRIVATE).edit().putBoolean(PREF_FIRST_LAUNCH_KEY, false).apply();
    }

}
