/*
 * Static readers of device facts: model, brand, OS release, primary ABI, total RAM, screen size in
 * pixels and current network type. Each call queries the system anew; nothing is cached.
 */
package com.evvatec.mxhdw.mi.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtil {

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceCpu() {
        // The first listed ABI is the preferred one; an empty list gives an empty string.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /**
     * 总内存，单位 MB
     */
    public static String getDeviceRam(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Integer division truncates, e.g. 3,900,000,000 bytes / 1,048,576 gives "3719MB".
        return memoryInfo.totalMem / (1024 * 1024) + "MB";
    }

    public static int deviceHeight(Context context) {
        // Follows the current orientation of the display metrics.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int deviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return wifi / mobile / none，其他网络为其类型名
     */
    public static String getDeviceNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not connected also reads "none".
        if (info == null || !info.isConnected()) {
            return "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Other types, such as ethernet, give their lowercased type name.
        return info.getTypeName().toLowerCase();
    }
}
