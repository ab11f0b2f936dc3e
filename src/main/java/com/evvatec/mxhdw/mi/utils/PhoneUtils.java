/*
 * Reads two ISO country codes from the telephony service, the SIM's and the registered network's.
 * Both give an empty string when the service is missing and otherwise pass on what
 * TelephonyManager returns, which can itself be empty, for instance without a SIM.
 */
package com.evvatec.mxhdw.mi.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 国家代码：SIM 卡所属国家、当前注册网络所在国家
 */
public class PhoneUtils {

    public static String getSimCountryIso(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? "" : telephonyManager.getSimCountryIso();
    }

    public static String getNetworkCountryIso(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? "" : telephonyManager.getNetworkCountryIso();
    }
}
