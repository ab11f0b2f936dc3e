/*
 * Plain stand-in for the Xiaomi ad mediation SDK, which can't be had here: init succeeds, a
 * reward video loads for any unit id, and showing it reports shown, complete, reward, closed.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {
    public int errorCode;
    public String externalErrorCode = "";
    public String errorMessage = "";

    public MMAdError(int errorCode) {
        this.errorCode = errorCode;
    }
}
