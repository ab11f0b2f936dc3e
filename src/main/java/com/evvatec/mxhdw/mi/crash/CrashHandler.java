/*
 * Replaces the default uncaught-exception handler for all threads with a singleton that logs the
 * crash, schedules the main activity to reopen, and kills the process. init must be called with a
 * context first, because the restart uses that context.
 */
package com.evvatec.mxhdw.mi.crash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evvatec.mxhdw.mi.MainActivity;
import com.modo.driverlibrary.util.LogUtil;

/**
 * 该类实现Crash监
 * UncaughtExceptionHandler是Java的接口，
 * 利用java的接口和多态性。把 "uncaughtException"的默认操作换成我们自己的逻辑，
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler" ;

    private static CrashHandler INSTANCE = new CrashHandler() ;

    private Context mContext ;

    private CrashHandler(){}

    public static CrashHandler getInstance(){
        return INSTANCE ;
    }

    public void init(Context context){
        mContext = context ;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtil.e(TAG, "some uncaughtException happend");

        //重启应用，再次进入主页
        new Thread(){
            @Override
            public void run() {
                Intent intent = new Intent(mContext, MainActivity.class);
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so
                // only one restart is queued.
                PendingIntent restartIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                // Wall-clock alarm one second ahead, so it still fires after killProcess below
                // ends this process.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
                //退出程序
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
    }
}
