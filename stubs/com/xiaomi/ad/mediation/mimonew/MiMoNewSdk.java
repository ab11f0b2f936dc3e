/*
 * Plain stand-in for the Xiaomi ad mediation SDK, which can't be had here: init succeeds, a
 * reward video loads for any unit id, and showing it reports shown, complete, reward, closed.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    public static String appId;

    public static void init(Context context, String appId, String appKey, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        MiMoNewSdk.appId = appId;
        listener.onSuccess();
    }
}
