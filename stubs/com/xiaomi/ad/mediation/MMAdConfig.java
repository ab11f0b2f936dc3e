/*
 * Plain stand-in for the Xiaomi ad mediation SDK, which can't be had here: init succeeds, a
 * reward video loads for any unit id, and showing it reports shown, complete, reward, closed.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;

public class MMAdConfig {
    public boolean supportDeeplink;
    public Activity rewardVideoActivity;

    public void setRewardVideoActivity(Activity activity) {
        rewardVideoActivity = activity;
    }
}
