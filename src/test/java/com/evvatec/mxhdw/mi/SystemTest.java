/*
 * Checks app-wide services under Robolectric: the crash handler installed at start, the toast
 * shown when the network is lost, and the update dialog. The update checks run from the download
 * through the MD5 check to the install intent. crashRestarts and networkLost use only the
 * application, while appUpdate launches the activity first because the dialog is built on it.
 * Asynchronous results are awaited by polling, except in networkLost, which idles for a short
 * time.
 */
package com.evvatec.mxhdw.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvatec.mxhdw.mi.crash.CrashHandler;
import com.evvatec.mxhdw.mi.update.AppUpdateBean;
import com.evvatec.mxhdw.mi.update.AppUpdateDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

public class SystemTest extends AppTest {

    /** MyApplication set CrashHandler up; a crash sets an alarm to restart and ends the process. */
    @Test
    public void crashRestarts() throws Exception {
        // Calls the default handler directly with a fresh exception, because a real uncaught throw
        // would end the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
        // The handler that ran must be CrashHandler's singleton instance.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() == CrashHandler.getInstance());
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        // The restart is a scheduled alarm; its PendingIntent, read back through the shadow, must
        // open MainActivity.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    /** NetRequest, set up by MyApplication, tells of a lost network. */
    @Test
    public void networkLost() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered network callback is told of the loss, so the test does not depend on
        // which callback shows the toast.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(null);
        }
        // A short idle runs the queued work before the latest toast is read.
        idleFor(10);
        assertEquals(app.getString(R.string.tips_check_net), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Shows an update dialog for the given MD5 and force flag, then checks the "app_update"
     * notification channel and the content text. A force value of 1 must hide the close button.
     * Finally it taps update, so the download goes on after this returns.
     */
    private AppUpdateDialog update(String md5, int force) {
        AppUpdateBean bean = new AppUpdateBean();
        bean.versionInfo = "1.0.1: 新内容";
        bean.apkUrl = "https://api.gameserver.example/app.apk";
        bean.md5 = md5;
        bean.isForceUpdate = force;
        AppUpdateDialog dialog = new AppUpdateDialog(activity, bean, null);
        dialog.show();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("app_update", shadowOf(notifications).getAllNotifications().get(0).getChannelId());
        assertEquals(bean.versionInfo, ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        assertEquals(force == 1 ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.iv_cancel).getVisibility());
        dialog.findViewById(R.id.sbtn_update).performClick();
        return dialog;
    }

    /** A wrong MD5 deletes the APK and says so; the right one goes to the installer through the FileProvider. */
    @Test
    public void appUpdate() throws Exception {
        byte[] apk = "apk bytes".getBytes("UTF-8");
        Files.write(served.newFile("app.apk").toPath(), apk);
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The APK is expected at hsjx.apk in the public Downloads folder, and both halves of the
        // test check that file.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "hsjx.apk");
        // as on a device, Downloads lies in the external storage
        ShadowEnvironment.setExternalStorageDirectory(saved.getParentFile().getParentFile().toPath());
        launch(true);
        // A dialog closed at once with its cancel button must leave no notification behind.
        AppUpdateDialog closed = new AppUpdateDialog(activity, new AppUpdateBean(), null);
        closed.show();
        closed.findViewById(R.id.iv_cancel).performClick();
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // This MD5 does not match the served bytes, so the update must end with the failure toast
        // and no saved file.
        update("0123456789abcdef0123456789abcdef", 0);
        waitFor(() -> "下载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(saved.exists());

        // Formats the digest as 32 zero-padded lower-case hex digits, because BigInteger drops
        // leading zeros. For example, a digest that begins with byte 0x0a would otherwise print as
        // only 31 digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        AppUpdateDialog dialog = update(md5, 1);
        Intent[] install = new Intent[1];
        // Other activities may be started first, so started intents are drained until one with
        // ACTION_VIEW appears.
        waitFor(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                install[0] = started;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer gets a content uri from the app's FileProvider under its download path,
        // not a file path.
        assertEquals("content://com.evvatec.mxhdw.mi.fileprovider/download/hsjx.apk", install[0].getDataString());
        // The progress bar must stand at 100 once the verified download is complete.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_download)).getProgress());
        assertTrue(saved.isFile());
    }
}
