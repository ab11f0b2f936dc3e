/*
 * Small replacement for a helper of the game driver library (com.modo.driverlibrary), which can't
 * be had here.
 */
package com.modo.driverlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether this run is the app's first one: true for the whole first run, false from then on. */
public class FirstStartUtil {
    private static Boolean firstStart;

    public static synchronized boolean getFirstStart(Context context) {
        if (firstStart == null) {
            SharedPreferences sp = context.getSharedPreferences("first_start", Context.MODE_PRIVATE);
            firstStart = sp.getBoolean("first_start", true);
            sp.edit().putBoolean("first_start", false).apply();
        }
        return firstStart;
    }
}
