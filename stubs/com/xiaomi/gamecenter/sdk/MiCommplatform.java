/*
 * Plain stand-in for the Xiaomi game center SDK (sign-in, billing, exit), which can't be had here.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Random;
import java.util.UUID;

/** Login answers code 0 with a new account, pay answers unpaid (cancelled), exit answers 10001. */
public class MiCommplatform {
    public static final int LOGIN_SUCCESS = 0;
    public static final int PAY_CANCEL = -18004;
    public static final int EXIT = 10001;
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public boolean userAgreed;
    public MiBuyInfo lastBuyInfo;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        String uid = String.valueOf(1000000 + new Random().nextInt(9000000));
        listener.finishLoginProcess(LOGIN_SUCCESS, new MiAccountInfo(uid, UUID.randomUUID().toString(), "玩家" + uid));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(PAY_CANCEL);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(EXIT);
    }
}
