/*
 * Writes debug-level log lines under one shared tag.
 */
package app.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "app";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
