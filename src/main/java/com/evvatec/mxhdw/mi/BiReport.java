/*
 * Sends analytics events for the permission explanation dialog and the user agreement through
 * InitHttp.reportEventObject, tagging each with session0, gameId, clId and deviceId. One shared
 * instance is kept, and every getInstance call overwrites its four ids, so any report made
 * afterwards carries the values from the latest call.
 */
package com.evvatec.mxhdw.mi;

import android.content.Context;

import com.evvatec.mxhdw.mi.http.BaseHttp;
import com.evvatec.mxhdw.mi.http.InitHttp;
import com.modo.driverlibrary.util.FirstStartUtil;
import com.modo.driverlibrary.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 打点上报：权限说明弹窗、用户协议的展示与选择
 */
public class BiReport {
    private static final String TAG = "BiReport";
    /**
     * Created lazily under the class lock in getInstance and never reset.
     */
    private static BiReport instance;
    private String session0;
    private String gameId;
    private String clId;
    private String deviceId;

    public static synchronized BiReport getInstance(String session0, String gameId, String clId, String deviceId) {
        if (instance == null) {
            instance = new BiReport();
        }
        // Overwritten on every call, not only the first, so a later caller with different ids
        // changes what earlier holders of the instance report.
        instance.session0 = session0;
        instance.gameId = gameId;
        instance.clId = clId;
        instance.deviceId = deviceId;
        return instance;
    }

    /**
     * 权限说明弹窗
     *
     * @param action show / continue
     */
    public void AppAuthorizationReport(Context context, String action) {
        // The first-start flag comes from FirstStartUtil here, while the agreement report takes it
        // from its caller.
        report("app_authorization", FirstStartUtil.getFirstStart(context), action);
    }

    /**
     * 用户协议
     *
     * @param action show / agree / refuse
     */
    public void AppAgreementReport(Context context, boolean firstStart, String action) {
        report("app_agreement", firstStart, action);
    }

    private void report(final String event, boolean firstStart, String action) {
        // One flat map per event holds the three ids, is_first_start and action; session0 goes to
        // reportEventObject separately.
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", gameId);
        map.put("clId", clId);
        map.put("deviceId", deviceId);
        map.put("is_first_start", firstStart);
        map.put("action", action);
        // The outcome is only logged; a failed report is not sent again.
        InitHttp.reportEventObject(event, session0, map, new BaseHttp.RequestCallback() {
            @Override
            public void success(String msg) {
                LogUtil.i(TAG, event + " 上报成功");
            }

            @Override
            public void fail(String msg) {
                LogUtil.e(TAG, event + " 上报失败：" + msg);
            }
        });
    }
}
