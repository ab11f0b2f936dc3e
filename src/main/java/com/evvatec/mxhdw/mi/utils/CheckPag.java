/*
 * Helpers for other apps: checkApkExist asks the package manager whether a package is installed,
 * and each open method builds an intent and hands it to start, which adds FLAG_ACTIVITY_NEW_TASK
 * and turns ActivityNotFoundException into false.
 */
package com.evvatec.mxhdw.mi.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 检查应用是否安装，打开应用、应用市场详情页、浏览器；打开方法返回是否成功
 */
public class CheckPag {

    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean openPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // False when the package has no launch intent, for instance an app installed without a
        // launcher activity.
        return intent != null && start(context, intent);
    }

    public static boolean openMarket(Context context, String marketPkg, String appPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        // Pinned to the market package, so only that app can handle it; if it is absent, start
        // returns false.
        intent.setPackage(marketPkg);
        return start(context, intent);
    }

    public static boolean openChrome(Context context, String url) {
        // An empty url is rejected before parsing; otherwise any app that views the Uri may take
        // it.
        return !TextUtils.isEmpty(url) && start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static boolean start(Context context, Intent intent) {
        // Needed because callers may pass a non-activity Context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
