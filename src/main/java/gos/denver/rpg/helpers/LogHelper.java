/*
 * Sends debug messages to Android's log under one fixed tag.
 */
package gos.denver.rpg.helpers;

import android.util.Log;

public class LogHelper {

    private static final String TAG = "goalslog";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
