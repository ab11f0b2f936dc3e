/*
 * Base activity for runtime permission requests. A subclass checks whether all permissions are
 * already granted, sets a PremissionsCallback, then calls requestPermissions with an explanation.
 * When the system answers, the callback gets one call per requested permission, success or failed,
 * and a long toast shows the stored explanation if any permission was refused.
 */
package com.evvatec.mxhdw.mi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.widget.Toast;

/**
 * 动态权限申请：每个权限的结果（授权或拒绝）各回调一次，有拒绝时提示申请说明
 */
public class CheckPermissionsActivity extends Activity {
    /**
     * Results carrying any other request code are ignored in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x100;
    private String mExplain;
    private PremissionsCallback mPremissionsCallback;

    public interface PremissionsCallback {
        void premissionSuccess(String permission);

        void premissionFailed(String permission);
    }

    public void setPremissionsCallback(PremissionsCallback callback) {
        mPremissionsCallback = callback;
    }

    /**
     * 是否已全部授权
     */
    public boolean checkPermission(String[] permissions) {
        for (String permission : permissions) {
            // Checks against this process's own pid and uid and stops at the first denied
            // permission; an empty array returns true.
            if (checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限
     *
     * @param explain     有权限被拒绝时的说明
     * @param permissions 需要的权限
     */
    public void requestPermissions(String explain, String[] permissions) {
        mExplain = explain;
        // Below Android 6.0 nothing is requested and no callback fires, since permissions are
        // granted at install time there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        boolean refused = false;
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant result counts as refused, so a short grantResults array still gives
            // every permission a failed callback.
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            refused |= !granted;
            if (mPremissionsCallback != null) {
                if (granted) {
                    mPremissionsCallback.premissionSuccess(permissions[i]);
                } else {
                    mPremissionsCallback.premissionFailed(permissions[i]);
                }
            }
        }
        // The toast shows at most once per result, and not at all when the explanation is null or
        // requestPermissions was never called.
        if (refused && mExplain != null) {
            Toast.makeText(this, mExplain, Toast.LENGTH_LONG).show();
        }
    }
}
