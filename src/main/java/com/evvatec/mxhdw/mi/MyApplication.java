/*
 * Keeps the application context in a static field for code that has no Context, and at process
 * start installs the crash handler and the network-loss notice.
 */
package com.evvatec.mxhdw.mi;

import android.app.Application;
import android.content.Context;

import com.evvatec.mxhdw.mi.crash.CrashHandler;
import com.evvatec.mxhdw.mi.receiver.NetRequest;

public class MyApplication extends Application {
    private static Context context;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        //崩溃后重启应用
        CrashHandler.getInstance().init(this);
        //网络断开提示
        new NetRequest();
    }
}
