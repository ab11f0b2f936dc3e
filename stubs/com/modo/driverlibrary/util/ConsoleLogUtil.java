/*
 * Small replacement for a helper of the game driver library (com.modo.driverlibrary), which can't
 * be had here.
 */
package com.modo.driverlibrary.util;

import android.util.Log;

/** Log lines of the game console, under a tag; level 2 marks the loading steps. */
public class ConsoleLogUtil {
    private static final String TAG = "ModoConsole";

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logI(String msg, String tag, int level) {
        Log.i(TAG, "[" + tag + ":" + level + "] " + msg);
    }

    public static void logE(String msg, String tag, int level) {
        Log.e(TAG, "[" + tag + ":" + level + "] " + msg);
    }
}
