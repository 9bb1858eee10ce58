/*
 * Static helpers that log warnings under one tag and format a count of seconds as minutes and
 * seconds.
 */
package zame.game.base.util;

import android.util.Log;

import java.util.Locale;

public final class DebugLog {
    private static final String TAG = "Game";

    private DebugLog() {
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    /**
     * @return The seconds as "m:ss", for example 75 gives "1:15".
     */
    public static String formatTime(int seconds) {
        // Locale.US keeps the digits plain ASCII whatever the device's locale.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
