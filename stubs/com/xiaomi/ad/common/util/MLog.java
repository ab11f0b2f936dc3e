/*
 * Plain stand-in for the Xiaomi ad mediation SDK, which can't be had here: init succeeds, a
 * reward video loads for any unit id, and showing it reports shown, complete, reward, closed.
 */
package com.xiaomi.ad.common.util;

import android.util.Log;

public class MLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
