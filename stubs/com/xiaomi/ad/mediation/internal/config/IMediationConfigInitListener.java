/*
 * Plain stand-in for the Xiaomi ad mediation SDK, which can't be had here: init succeeds, a
 * reward video loads for any unit id, and showing it reports shown, complete, reward, closed.
 */
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
