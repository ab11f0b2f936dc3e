/*
 * Shows a non-cancelable dialog that downloads the APK named in an AppUpdateBean, mirrors progress
 * in the dialog and in a notification, checks the file's MD5, and opens the system installer.
 * onCreate sizes the window, then sets up the downloader, the notification, the views and a
 * storage-permission request, in that order. The update button starts a chain that asks for write
 * permission, downloads on the IO scheduler, samples progress every 500 ms and updates views on
 * the main thread. The context must be a CheckPermissionsActivity, since it is cast to one for the
 * permission calls.
 */
package com.evvatec.mxhdw.mi.update;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.evvatec.mxhdw.mi.CheckPermissionsActivity;
import com.evvatec.mxhdw.mi.R;
import com.modo.driverlibrary.util.CommonUtil;
import com.modo.driverlibrary.util.LogUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;
import zlc.season.rxdownload2.function.Utils;

public class AppUpdateDialog extends Dialog {


    ProgressBar mProgressBar;
    TextView tvProgress;
    /**
     * Fixed target path in the public Downloads directory; startDownload deletes any file already
     * there, and the download is requested under the same file name.
     */
    private static final String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "hsjx.apk";
    private Context mContext;

    private AppUpdateBean mUpdateBean;

    private LinearLayout llDownloadPro;

    private Button sbtn_update;

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * One id shared by setup, progress updates and every cancel, so each post replaces the
     * previous notification.
     */
    private static final int NOTIFY_ID = 0;

    private String TAG = "AppUpdateDialog";


    /**
     * Optional; invoked only when the user closes the dialog with the cancel icon.
     */
    private DissmissCallback mDissmissCallback;

    public interface DissmissCallback{
        void dissmiss();
    }

    /**
     * Stores the bean, callback and context only; views and the notification exist only after
     * onCreate.
     */
    public AppUpdateDialog(@NonNull Context context, AppUpdateBean updateBean,DissmissCallback callback) {
        super(context, R.style.publicDialogStyle);
        mUpdateBean = updateBean;
        mContext = context;
        this.mDissmissCallback = callback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_update);
        // Back and outside taps cannot close the dialog, so the cancel icon is the only way out,
        // and it is hidden for forced updates.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Four fifths of the display width, with multiplication before integer division: 1080 px
        // gives 864 px.
        int width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 4 / 5;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.verticalMargin = 0;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_white);

        // Must be set before the update button can be tapped, since startDownload composes with
        // it.
        rxDownload = RxDownload.getInstance(mContext);
        setUpNotification();
        initView();
        // Runs after initView; the click handler checks permissions again before downloading.
        requestPremission();
    }

    private void initView() {
        llDownloadPro = findViewById(R.id.ll_download_pro);
        tvProgress = findViewById(R.id.tv_update_progress);
        mProgressBar = findViewById(R.id.pb_download);
        sbtn_update = findViewById(R.id.sbtn_update);
        ImageView ivCancel = findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(mOnClickListener);
        sbtn_update.setOnClickListener(mOnClickListener);
        TextView tvContent = findViewById(R.id.tv_update_content);
        tvContent.setText(mUpdateBean.versionInfo);
        // 强制更新时隐藏关闭按钮
        if (1 == mUpdateBean.isForceUpdate) {
            ivCancel.setVisibility(View.GONE);
        } else {
            ivCancel.setVisibility(View.VISIBLE);
        }
        // Starts with the update button visible and the progress area hidden.
        setShowProgress(false);

    }

    private void requestPremission() {
        //请求读取手机存储权限
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        ((CheckPermissionsActivity) mContext).requestPermissions("读取手机存储权限", permissions);
    }

    /**
     * Shows exactly one of the two areas: true shows progress and hides the button, false does the
     * reverse.
     */
    private void setShowProgress(boolean val) {
        sbtn_update.setVisibility(val ? View.GONE : View.VISIBLE);
        llDownloadPro.setVisibility(val ? View.VISIBLE : View.GONE);
    }


    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the update button and the cancel icon use this listener, so other ids do
            // nothing.
            int i = v.getId();
            if (i == R.id.sbtn_update) {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                CheckPermissionsActivity activity = (CheckPermissionsActivity) mContext;
                // When permissions are missing, the click only requests them; the user must tap
                // again after granting.
                if (activity.checkPermission(permissions)) {
                    startDownload();
                } else {
                    activity.requestPermissions("读取手机存储权限", permissions);
                }

            } else if (i == R.id.iv_cancel) {
                // Removes the notification before dismissing, so no progress entry remains after
                // the dialog closes.
                mNotificationManager.cancel(NOTIFY_ID);
                if(mDissmissCallback!=null){
                    mDissmissCallback.dissmiss();
                }
                AppUpdateDialog.this.dismiss();

            }
        }
    };

    private RxDownload rxDownload;
    private Disposable disposable;

    private void startDownload() {
        // Deleting any earlier file means the MD5 check and installer only see this run's
        // download.
        final File file = new File(savePath);
        if (file.exists()) {
            file.delete();
        }

        mProgressBar.setProgress(0);
        tvProgress.setText("0%");
        setShowProgress(true);

        // RxPermissions emits one Boolean, and a denial throws in doOnNext, which routes to
        // onError and the failure toast. compose turns the grant into a stream of DownloadStatus
        // for the APK URL. sample passes at most one status per 500 ms, and observeOn moves
        // delivery to the main thread for the view updates.
        new RxPermissions(((Activity) mContext)).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (!granted) {
                            throw new RuntimeException("no permission");
                        }
                    }
                }).observeOn(Schedulers.io())
                .compose(rxDownload.transform(mUpdateBean.apkUrl, "hsjx.apk"))
                .sample(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onComplete can dispose the subscription.
                        disposable = d;
                    }

                    @Override
                    public void onNext(DownloadStatus value) {
                        // Casts narrow the long byte counts to int for ProgressBar; the same
                        // values drive the notification's progress bar.
                        int max = (int) value.getTotalSize();
                        int pro = (int) value.getDownloadSize();
                        mProgressBar.setMax(max);
                        mProgressBar.setProgress(pro);
                        tvProgress.setText(value.getPercent());
                        LogUtil.e(TAG, "下载进度：" + value.getPercent());
                        // Reuses the builder from setUpNotification, which keeps its icon and
                        // ongoing flag, and only changes the title, text and progress each tick.
                        mBuilder.setContentTitle("正在下载：" + CommonUtil.getAppName(mContext))
                                .setContentText(value.getPercent())
                                .setProgress(max, pro, false)

                                .setAutoCancel(true)
                                .setWhen(0);

                        Notification notification = mBuilder.build();
                        mNotificationManager.notify(NOTIFY_ID, notification);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Returns the dialog to its start state so the user can tap update again
                        // to retry.
                        setShowProgress(false);
                        mProgressBar.setProgress(0);
                        tvProgress.setText("0%");
                        mNotificationManager.cancel(NOTIFY_ID);
                        Toast.makeText(mContext, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // Shows 100% before verifying; a failed check below resets the display to
                        // 0%.
                        mProgressBar.setMax(100);
                        mProgressBar.setProgress(100);
                        tvProgress.setText("100%");
                        Utils.dispose(disposable);
                        setShowProgress(false);
                        // A checksum mismatch deletes the file and shows the same message as a
                        // network failure, without installing.
                        if (!matchesMd5(file, mUpdateBean.md5)) {
                            file.delete();
                            mProgressBar.setProgress(0);
                            tvProgress.setText("0%");
                            mNotificationManager.cancel(NOTIFY_ID);
                            Toast.makeText(mContext, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        installAPK(file);

                    }
                });
    }

    /**
     * Returns true when no expected hash is given, so a null or blank md5 skips verification.
     * Otherwise it streams the file in 8 KB chunks, renders the 16-byte digest as 32 hex digits,
     * and compares them ignoring case and surrounding spaces. Any read error or missing algorithm
     * yields false.
     */
    private static boolean matchesMd5(File file, String expected) {
        if (expected == null || expected.trim().isEmpty()) {
            return true;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two digits, so 0x0a becomes "0a", and prints negative
                // bytes by their unsigned value, so -1 becomes "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        } finally {
            // Closed whether hashing succeeded or failed; a close error is ignored because the
            // result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    protected void installAPK(File file) {
        // A missing file only logs and returns, leaving the dialog open.
        if (!file.exists()) {
            Log.i("installAPK", "安装包不存在");
            return;
        }
        mNotificationManager.cancel(NOTIFY_ID);

        // Builds a content URI through FileProvider7; the read grant below lets the installer open
        // it, and NEW_TASK starts it in its own task.
        Uri fileUri = FileProvider7.getUriForFile(mContext, file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);

    }

    /**
     * Creates the low-importance app_update channel on Android 8.0 and later, then posts an
     * initial ongoing notification that download progress overwrites under the same id.
     */
    private void setUpNotification() {
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 起通知必须属于一个渠道，否则不显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not duplicate it, so repeated
            // dialogs reuse the same channel.
            mNotificationManager.createNotificationChannel(new NotificationChannel("app_update", "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        mBuilder = new NotificationCompat.Builder(mContext, "app_update");
        mBuilder.setContentTitle("开始下载")
                .setContentText("正在连接服务器")
                .setSmallIcon(R.mipmap.icon)
                .setOngoing(true)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        Notification notification = mBuilder.build();
        mNotificationManager.notify(NOTIFY_ID, notification);
    }

}
