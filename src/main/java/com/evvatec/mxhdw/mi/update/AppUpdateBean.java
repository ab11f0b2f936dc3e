/*
 * Update description: version name and code, release notes, APK URL, expected MD5, and the
 * force-update flag.
 */
package com.evvatec.mxhdw.mi.update;

public class AppUpdateBean {
    public String versionName;
    public String md5;
    public String versionInfo;
    public int versionCode;
    public String apkUrl;
    /**
     * 1为强制更新
     */
    public int isForceUpdate;
}
