/*
 * Hosts a game that runs in an Egret native engine, and answers the calls its JavaScript makes
 * through a JConnectN bridge. onCreate builds the views and the bridge in findView, then
 * requestData fetches init data. Once the stored agreement flag is set, or the agreement page
 * returns RESULT_OK, init hands that data to the bridge and starts the ad SDK, and the bridge
 * later asks initEngine to load the game URL. The callbacks in setJCNCallback handle login,
 * payment, rewarded ads, agreement pages, account cancellation dialogs and game video checks. Each
 * answer goes back through mJConnectN with the ConnectionBean that came with the request. State
 * shared by these paths sits in fields such as mInitBean, mIsLogin, isFirstLogin, the saved beans
 * and the three video flags.
 */
package com.evvatec.mxhdw.mi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evvatec.mxhdw.mi.http.BaseHttp;
import com.evvatec.mxhdw.mi.http.InitHttp;
import com.evvatec.mxhdw.mi.utils.Android5497Util;
import com.evvatec.mxhdw.mi.utils.CheckPag;
import com.evvatec.mxhdw.mi.utils.FileUtil;
import com.evvatec.mxhdw.mi.utils.RandomNumUtils;
import com.evvatec.mxhdw.mi.utils.SavePhotoUtil;
import com.evvatec.mxhdw.mi.utils.StringToBitMap;
import com.evvatec.mxhdw.mi.widget.CancelAgreementDialog;
import com.evvatec.mxhdw.mi.widget.CancellationDialog;
import com.modo.driverlibrary.JConnectN;
import com.modo.driverlibrary.bean.CancellationProtectionBean;
import com.modo.driverlibrary.bean.ConnectionBean;
import com.modo.driverlibrary.bean.InitBean;
import com.modo.driverlibrary.bean.LoadVideoBean;
import com.modo.driverlibrary.bean.ModoPlayGameVideoBean;
import com.modo.driverlibrary.bean.NativeConfigBean;
import com.modo.driverlibrary.bean.PackNameBean;
import com.modo.driverlibrary.bean.PlayVideoBean;
import com.modo.driverlibrary.bean.ShowAppAgreementBean;
import com.modo.driverlibrary.bean.UrlBean;
import com.modo.driverlibrary.bean.Userinfo;
import com.modo.driverlibrary.preload.PreloadUtil;
import com.modo.driverlibrary.util.CommonUtil;
import com.modo.driverlibrary.util.ConsoleLogUtil;
import com.modo.driverlibrary.util.FirstStartUtil;
import com.modo.driverlibrary.util.LogUtil;
import com.modo.driverlibrary.util.SPUtil;
import com.modo.driverlibrary.util.Session0Util;
import com.modo.driverlibrary.util.ToastUtil;
import com.modo.driverlibrary.view.MainView;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;
import zlc.season.rxdownload2.function.Utils;

public class MainActivity extends CheckPermissionsActivity {
    /**
     * Static, so it outlives the instance that reloadGame finishes. It starts true and only
     * modoShowAppAgreement clears it. After that, onActivityResult treats every agreement result
     * as a request from the game rather than as the launch prompt, for the rest of the process.
     */
    private static boolean isFirstLoad = true;
    /**
     * Set by initEgret to the protocol and host of the game URL. The game video paths from JS are
     * appended to it, both to build download URLs and to build the local folder layout under the
     * preload path.
     */
    public static String mGameDomain;
    protected ScrollView mScrollView;
    private MainView mMainView;
    private EgretNativeAndroid nativeAndroid;
    private final String TAG = "MainActivity";
    private boolean isExit = false;
    private RelativeLayout rl_content;
    /**
     * Message codes for mHandler. FINISH_APP only resets isExit. MODO_LOGIN carries a
     * ConnectionBean that is passed on to modoLogin.
     */
    private final int FINISH_APP = 4;
    private final int DELAY_TIME = 6;
    /**
     * Delay in milliseconds before a queued MODO_LOGIN message runs. It is used for every login
     * after the first one and for the login replayed by onNewIntent.
     */
    private final long DELAY_LOGIN_TIME = 200;
    private final int MODO_LOGIN = 7;
    private Long startTime;
    private JConnectN mJConnectN;
    private RelativeLayout loading_pb;
    private ImageView mLoadingIv;
    int locale = 1;
    /**
     * Passed to the bridge in init. The permission callbacks set it true when a storage permission
     * is granted and false when one is denied, so with mixed answers the last storage answer
     * processed decides the value.
     */
    private boolean isHaveWriteExtPermisson = true;
    /**
     * Becomes true only after a code-0 login that returns account info. While it is true modoLogin
     * does nothing; onNewIntent and the failure codes in login set it back to false.
     */
    private boolean mIsLogin = false;
    /**
     * The ad callbacks write both holders with setValue, which LiveData requires to run on the
     * main thread. onAdShown resets mAd to null once an ad is on screen.
     */
    private MutableLiveData<MMRewardVideoAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    private final String LOCAL_USER = "local_user";
    private Userinfo mUserinfo;
    /**
     * Holds the bean of a bridge login request until login succeeds, so onNewIntent can replay
     * that request. A failed login leaves it set.
     */
    private ConnectionBean mLoginConnnectionBean;
    /**
     * Saved by modoShowAppAgreement so that onActivityResult can answer that same request when the
     * agreement page returns.
     */
    private ConnectionBean mAgreementConnnectionBean;
    /**
     * True from onCreate until the first successful login. While it is true the bridge login runs
     * at once; after that, each login goes through mHandler with DELAY_LOGIN_TIME.
     */
    private boolean isFirstLogin = true;
    /**
     * Gates requestSdk retries. The permission answers, the pre-Marshmallow branch and a failed
     * init request set it; when all permissions were already granted it stays false.
     */
    private boolean isCheckPermission = false;
    private CancelAgreementDialog cancelAgreementDialog;

    private final int ANTI_ADDICTION = 8;
    private final int ANTI_ADDICTION_TIME = 10*1000;
    private String anti_addiction_string = "anti_addiction_string";
    private Context mContext = MainActivity.this; // 上下文
    private BiReport biReport;
    private AlertDialog alert_Dialog = null;
    private String mUrl;//初始化url
    private InitBean mInitBean;
    private Map<String, Boolean> antiMap;
    /**
     * Video state from the most recent modoLoadGameVideo: whether the file is in the app assets,
     * whether its URL answered 200, and whether it is already on storage under the preload path.
     * PlayGameVideoActivity receives the values as they stand, and they carry over between videos.
     */
    private boolean isResExists = true;
    private boolean isNetworkExists = true;
    private boolean isSdExists = true;
    /**
     * Built when the activity is constructed on the main thread, so its messages run there.
     * Returning false lets Handler's default handleMessage also see the message.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            if (what == FINISH_APP) {
                isExit = false;
            } else if (what == MODO_LOGIN) {
                ConnectionBean connectionBean = (ConnectionBean) msg.obj;
                modoLogin(connectionBean);
            }
            return false;
        }
    });
    /**
     * Set by both game video callbacks. onActivityResult with request code 16641 returns the video
     * page's result code to JS with this bean.
     */
    private ConnectionBean mPlayGameVideoConnectionBean;//rect 页面打开会回调，需要传此标量给js
    private ConnectionBean mNoticeConnnectionBean;
    /**
     * Relative video path from the latest game video request. It is appended to "game" for the
     * asset lookup and to mGameDomain for the URL. mDownloadHandler reads it when its message is
     * delivered, so it always uses the newest request's path.
     */
    private String beanPath = "";
    private Disposable disposable;
    /**
     * External files folder of the app with a trailing slash. It stays null when
     * getExternalFilesDir returns null, and findView and downLoadPage check for that before using
     * it.
     */
    private static String SAVE_LOADPAGE_PATH;
    private static final String LOADPAGE_IMAGE_NAME = "xm_loading.jpg";
    private static final String LOADPAGE_SP_KEY = "load_page_sp";
    private final String packageName = "cn.modocommunity.android";
    private final String WebUrl = "https://h5coml.vivo.com.cn/h5coml/appdetail_h5/browser_v2/index.html?appId=3372795";
    private final String MarketName = "com.xiaomi.market";

    /**
     * Receives what == 1 from the worker thread in isNetworkFileExists, so the download is started
     * from the main thread. It rechecks isNetworkExists because the flag is shared with later
     * requests.
     */
    Handler mDownloadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1) {
                ConnectionBean connectionBean = (ConnectionBean) msg.obj;
                if (isNetworkExists) {
                    Log.d("TAG", "isLocalExists4=" + isNetworkExists);
                    downloadVideoFile(connectionBean, beanPath);
                }
            }
            return false;
        }
    });
    /**
     * Preferences file "userAgreementResult", holding the userAgreementResult and permissionCheck
     * flags. onCreate assigns it before requestData reads it.
     */
    SharedPreferences sp = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstLogin = true;
        setContentView(R.layout.activity_main);
        // Fullscreen and keep-screen-on are set on the window right after the layout is inflated,
        // before any loading view is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //WindowManager.LayoutParams.FLAG_FULLSCREEN  去掉顶部状态Bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//常亮
        sp = getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);

        // findView must run before requestData, because the request callbacks use mJConnectN,
        // which findView creates.
        findView();
        requestData();//同意用户协议之后再init
    }

    /**
     * On the first run, asks for permissions and sets the permissionCheck flag straight away.
     * Later launches go directly to init, whatever the permission answers were.
     */
    private void doRequestPermission() {
        if (!sp.getBoolean("permissionCheck", false)) {
            permissionCheck();
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("permissionCheck", true);
            editor.apply();
        } else {
            init();
        }
    }

    /**
     * Shows one non-cancelable explanation dialog at a time. The alert_Dialog null check stops a
     * second copy from stacking, and pressing continue clears the field so the dialog can be shown
     * again later.
     */
    private void authExplainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,R.style.publicDialogStyle);
        View view = View.inflate(MainActivity.this, R.layout.auth_explain_dialog, null);
        if (alert_Dialog == null) {
            if (biReport != null){
                biReport.AppAuthorizationReport(MainActivity.this,"show");
            }
            alert_Dialog = builder.create();
            alert_Dialog.setView(view);
            alert_Dialog.show();
            alert_Dialog.setCancelable(false);
            Window window = alert_Dialog.getWindow();
            Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // The dialog takes 80 percent of the display width, so a 1080 px wide display gives a
            // dialog 864 px wide.
            lp.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕的80%
            window.setAttributes(lp);
            Button confirm_btn = view.findViewById(R.id.confirm_btn);
            confirm_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (biReport != null){
                        biReport.AppAuthorizationReport(MainActivity.this,"continue");
                    }
                    // permissionCheck starts before the dialog is cancelled. The permission
                    // answers later reach init through the callbacks set up in permissionCheck.
                    permissionCheck();
                    alert_Dialog.cancel();
                    alert_Dialog = null;
                }
            });
        }
    }

    /**
     * Opens the fixed community package if it is installed. If it is not installed, or cannot be
     * opened, it falls back to the market and then to the browser page.
     */
    private void OpenApp() {
        if (CheckPag.checkApkExist(this, packageName)) {
            if (!CheckPag.openPackage(this, packageName)) {
                OpenMarket();
            }
        } else {
            // 跳转到应用市场
            OpenMarket();
        }
    }

    /**
     * Answers JS with "1" only when packName is installed but openPackage reports failure. A
     * missing package, or one that opened, gives "0".
     */
    private void OpenApp(ConnectionBean connectionBean, String packName) {
        String status = "0";
        if (CheckPag.checkApkExist(this, packName)) {
            if (!CheckPag.openPackage(this, packName)) {
                status = "1";
            }
        }

        mJConnectN.modoStatusCallback(connectionBean,status);
    }

    /**
     * Tries the market app on the page for the packageName field, and opens WebUrl in a browser if
     * there is no market app or it fails to open.
     */
    private void OpenMarket() {
        if (CheckPag.checkApkExist(this, MarketName)) {
            if (!CheckPag.openMarket(this, MarketName, packageName)) {
                OpenWebUrl();
            }
        } else {
            OpenWebUrl();
        }
    }

    /**
     * The market page is always the one for the packageName field; packName is used only by the
     * browser fallback. When the market opens, no status goes back to JS; only the browser branch
     * answers.
     */
    private void OpenMarket(ConnectionBean connectionBean, String packName) {
        if (CheckPag.checkApkExist(this, MarketName)) {
            if (!CheckPag.openMarket(this, MarketName, packageName)) {
                OpenWebUrl(connectionBean,packName);
            }
        } else {
            OpenWebUrl(connectionBean,packName);
        }
    }

    private void OpenWebUrl() {
        CheckPag.openChrome(this, WebUrl);
    }

    /**
     * Passes packName to openChrome as the address to open, and reports "1" when openChrome
     * returns true and "0" otherwise.
     */
    private void OpenWebUrl(ConnectionBean connectionBean, String packName) {
        String status = "0";
        if (CheckPag.openChrome(this, packName)) {
            status = "1";
        }
        mJConnectN.modoStatusCallback(connectionBean,status);
    }

    /**
     * 初始化 MiCommplatform
     */
    private void alertUserAgreement() {
        Log.d(TAG, "alertUserAgreement: ");

        // Reads the same key that requestData and onActivityResult use, so agreeing here also
        // makes later launches skip the agreement page.
        SharedPreferences sharedPreferences = getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
        boolean userAgreementResult = sharedPreferences.getBoolean("userAgreementResult", false);
        if (!userAgreementResult) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("重要提示");
            builder.setMessage("请同意用户协议");
            // Agreeing informs MiCommplatform first and then saves the flag with apply, which
            // writes to disk asynchronously.
            builder.setPositiveButton("同意", (dialog, which) -> {
                MiCommplatform.getInstance().onUserAgreed(MainActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("userAgreementResult", true);
                editor.apply();
                dialog.dismiss();
            });
            // Refusing kills the app process, so nothing after the dialog runs.
            builder.setNegativeButton("拒绝", (dialog, which) -> {
                dialog.dismiss();
                Process.killProcess(Process.myPid());
            });
            AlertDialog dialog = builder.create();
            dialog.show();

            Log.d(TAG, "alertUserAgreement: show");
        } else {
            MiCommplatform.getInstance().onUserAgreed(MainActivity.this);
            Log.d(TAG, "alertUserAgreement: agreed");
        }
    }

    private void findView() {

        //处理刘海区域适配
        boolean hasNotchScreen = CommonUtil.hasNotchScreen(this);

        rl_content = findViewById(R.id.content);
        RelativeLayout loading_bg = findViewById(R.id.loading_view);
        ProgressBar progress_pb = findViewById(R.id.progress_pb);
        TextView progress_tv = findViewById(R.id.progress_tv);
        TextView tips_tv = findViewById(R.id.tips_tv);
        loading_pb = findViewById(R.id.loading_pb);
        mLoadingIv = findViewById(R.id.loading_iv);
        TextView tv_memory = findViewById(R.id.tv_memory);
        Button console_btn = findViewById(R.id.console_btn);
        mMainView = new MainView(this);
        mMainView.setLoadingView(progress_pb, progress_tv, tips_tv);
        mMainView.setDebugView(tv_memory, console_btn, "1.0.0");
        mMainView.setLogoView(loading_pb, null, hasNotchScreen);
        // The bridge wraps mMainView and needs setJCNCallback to run before any game request
        // arrives; both happen here, before requestData.
        mJConnectN = new JConnectN(this, mMainView);
        mScrollView = findViewById(R.id.scrollView);
        setJCNCallback();
        mJConnectN.setLoadingView(loading_bg);
        // getExternalFilesDir is called twice. When it returns null, SAVE_LOADPAGE_PATH keeps its
        // earlier value, which is null on a first start.
        if (mContext.getExternalFilesDir(null) != null) {
            SAVE_LOADPAGE_PATH = mContext.getExternalFilesDir(null).getAbsolutePath() + "/";
        }

        // With a null path, string concatenation gives the name "nullxm_loading.jpg". The null
        // check on the next line then sends control to the default image.
        File imageFile = new File(SAVE_LOADPAGE_PATH + LOADPAGE_IMAGE_NAME);
        if (SAVE_LOADPAGE_PATH != null && imageFile.exists()) {
            showLoadingImg(imageFile);
        } else {
            // Without a saved image, the stored loading-page URL is cleared so that no earlier
            // download is recorded as present.
            mLoadingIv.setImageResource(R.mipmap.loading_bg);
            SPUtil.getInstance(mContext).putString(LOADPAGE_SP_KEY, "");
        }
    }

    /**
     * Runs from several paths: requestData, the permission answers, and onActivityResult. Each run
     * repeats onUserAgreed, setInit and initAd. If the init request failed, mInitBean is null and
     * only the bridge flag and the ad SDK are set.
     */
    private void init() {
        MiCommplatform.getInstance().onUserAgreed(MainActivity.this);
        mJConnectN.setInit(true);
        if (mInitBean != null) {
            mUrl = mInitBean.url;//初始化url
            mJConnectN.setHaveWriteExtPermisson(isHaveWriteExtPermisson);
            mJConnectN.getSdkDataSuc(mInitBean);
        }
        // The package name goes in as the appKey argument of initAd.
        initAd(MainActivity.this, "YOUR_MIMO_APP_ID", getPackageName());
    }

    /**
     * Callers are onCreate and the requestSdk retry. Each call sends a new packInit request and
     * replaces mInitBean and biReport with the new result.
     */
    private void requestData() {
        boolean userAgreementResult = sp.getBoolean("userAgreementResult", false);
        final String sessionRandom = Session0Util.getInstance().getSessionRandom();
        // Before the agreement is accepted, no device id is read. The request carries a throwaway
        // "mxhdw" id with a random suffix, and biReport is created with that same id.
        final String deviceId = userAgreementResult ? getSavedDeviceId() : "mxhdw" + RandomNumUtils.getRandomString(10);
        InitHttp.packInit(MainActivity.this, deviceId, sessionRandom, new BaseHttp.RequestCallback() {
            @Override
            public void success(final String msg) {
                // The HTTP callbacks start activities and touch the bridge, so both of them hop
                // back to the UI thread first.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The raw JSON is kept next to the parsed bean; Gson returns null for an
                        // empty body, which the checks below allow for.
                        mInitBeanMsg = msg;
                        Gson gson = new Gson();
                        mInitBean = gson.fromJson(msg, InitBean.class);
                        // biReport is created only when the response has data. The not-yet-agreed
                        // branch below checks the same condition before it calls biReport.
                        if (mInitBean != null && mInitBean.data !=null){
                            // Reports carry the same id that packInit sent.
                            biReport = BiReport.getInstance(sessionRandom,mInitBean.data.gameId, mInitBean.data.clId,deviceId);
                        }
                        // The agreement was already accepted on an earlier run, so the game starts
                        // without the agreement page.
                        if (userAgreementResult) {
                            MiCommplatform.getInstance().onUserAgreed(MainActivity.this);//同意用户协议,必须设置好,才能启动游戏
                            init();
                        } else {
                            if (mInitBean != null && mInitBean.data !=null){
                                biReport.AppAgreementReport(MainActivity.this,FirstStartUtil.getFirstStart(MainActivity.this),"show");
                                String agreement = mInitBean.data.agreementUrl;
                                if (agreement != null) {
                                    Intent intent = new Intent(MainActivity.this, PolicyActivity.class);
                                    intent.putExtra("agreement_url", agreement);
                                    // Request code 4864 is shared with modoShowAppAgreement.
                                    // onActivityResult tells the two apart with isFirstLoad.
                                    startActivityForResult(intent, 4864);
                                } else {
                                    init();
                                }
                            }else{
                                // Without init data, init runs without any agreement page, and the
                                // userAgreementResult flag is not saved.
                                init();
                            }

                        }
                    }
                });
            }

            @Override
            public void fail(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed init request leaves mInitBean null. init later skips
                        // getSdkDataSuc in that case. The retry through requestSdk is let through.
                        isCheckPermission = true;
                        mJConnectN.getSdkDataFail(msg);
                    }
                });
            }
        });
    }

    /**
     * Looks the id up in this order: the cached SPUtil value, then CommonUtil.getDeviceId, then a
     * generated UUID. It writes the result back each time, so the first value found stays the same
     * on later launches.
     */
    private String getSavedDeviceId() {
        String deviceId = SPUtil.getInstance(this).getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CommonUtil.getDeviceId(this);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = CommonUtil.getMyUUID();
            }
        }
        SPUtil.getInstance(this).putString("deviceId", deviceId);
        return deviceId;
    }

    String mInitBeanMsg = "";

    /**
     * A new intent while a bridge login is still pending clears mIsLogin and replays that login
     * after DELAY_LOGIN_TIME. Without a pending bean, the intent has no effect here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (mLoginConnnectionBean != null) {
            mIsLogin = false;//为了再走客户端登录
            Message message = Message.obtain();
            message.what = MODO_LOGIN;
            message.obj = mLoginConnnectionBean;
            mHandler.sendMessageDelayed(message,DELAY_LOGIN_TIME);
        }
    }

    private void initEgret(NativeConfigBean nativeConfigBean, String url) {
        nativeAndroid = new EgretNativeAndroid(this);
        // The engine is handed to the bridge before the GL check, so the bridge holds it even when
        // this method returns early.
        mJConnectN.setExternalInterface(nativeAndroid);
        // On a device without OpenGL ES 2.0, only a toast appears. mGameDomain stays unset and no
        // engine view is added.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        // Taken before initialize, so the video paths resolve against the game host even if the
        // engine then fails to load.
        mGameDomain = getDomain(url);
        if (nativeConfigBean != null) {
            nativeAndroid.config.useCutout = true; // 是否支持刘海屏,建议开启。
            nativeAndroid.config.immersiveMode = true;
            nativeAndroid.config.showFPS = nativeConfigBean.showFPS; //是否显示FPS帧率
            nativeAndroid.config.fpsLogTime = nativeConfigBean.fpsLogTime; //性能日志打印间隔帧数
            nativeAndroid.config.disableNativeRender = nativeConfigBean.disableNativeRender; //是否禁止原生视频层,默认false
            nativeAndroid.config.clearCache = nativeConfigBean.clearCache;
            nativeAndroid.config.loadingTimeout = nativeConfigBean.loadingTimeout;
            // Requires mInitBean and its data to be present whenever a config bean is passed. With
            // zip mode, the engine preloads from the folder shared with PreloadUtil.
            if (mInitBean.data.configUrl != null && "zip".equals(mInitBean.data.configUrl.mode)) {
                nativeAndroid.config.preloadPath = PreloadUtil.preloadPath;//把整个文件夹路径改为egret路径
            }
        } else {
            nativeAndroid.config.useCutout = true; // 是否支持刘海屏,建议开启。
            nativeAndroid.config.immersiveMode = true;
            nativeAndroid.config.showFPS = false; //是否显示FPS帧率
            nativeAndroid.config.fpsLogTime = 30; //每隔30帧打印一次性能日志
            nativeAndroid.config.disableNativeRender = false; //是否禁止原生视频层,默认false
            nativeAndroid.config.clearCache = false;
            nativeAndroid.config.loadingTimeout = 0;
        }

        ConsoleLogUtil.logI("加载的地址：" + url, "login", 2);
        // If initialize fails, the failure is logged to the console and the engine view is never
        // attached.
        if (!nativeAndroid.initialize(url)) {
            ConsoleLogUtil.logE("原生引擎加载失败：" + url, "login", 2);
            return;
        }
        // 将原生引擎中控制UI渲染的FrameLayout对象作为View添加到app视图结构中
        FrameLayout rootFrameLayout = nativeAndroid.getRootFrameLayout();
        // From API 30 the engine view is placed in the ScrollView and Android5497Util is attached
        // to the activity. Index 0 in either parent draws the engine first, so the loading views
        // added in the layout stay on top.
        if (Build.VERSION.SDK_INT >= 30 && mScrollView != null) {
            // Android 11 及以上放入 ScrollView
            mScrollView.addView(rootFrameLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mScrollView.setVisibility(View.VISIBLE);
            Android5497Util.assistActivity(this);
        } else {
            rootFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rl_content.addView(rootFrameLayout, 0);
        }
    }

    /**
     * 根据url获取域名（协议 + 主机）
     *
     * @param url
     * @return
     */
    public static String getDomain(String url) {
        String domain = "";
        try {
            URL mURL = new URL(url);
            domain = mURL.getProtocol() + "://" + mURL.getHost();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return domain;
    }

    /**
     * Debug and staging mode are off. The result of the config init is only logged, and nothing
     * waits for it.
     */
    public void initAd(Context context, String appId, String appKey) {
        MiMoNewSdk.init(context, appId, appKey,
                new MIMOAdSdkConfig.Builder()
                        .setDebug(false)
                        .setStaging(false)
                        .build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        MLog.d(TAG, "mediation config init success");
                    }

                    @Override
                    public void onFailed(int code) {
                        MLog.d(TAG, "mediation config init failed");
                    }
                });
    }

    /**
     * Drops the request while a login has already succeeded. onNewIntent and the failure branches
     * clear mIsLogin so that a later request goes through.
     */
    private void modoLogin(ConnectionBean connectionBean) {
        if (mIsLogin) {
            return;
        }
        login(connectionBean);
    }

    /**
     * 小米账号登录
     */
    private void login(ConnectionBean connectionBean) {
        // The listener sends only a success to the bridge. On failure codes no callback reaches
        // JS, and mLoginConnnectionBean is kept so onNewIntent can try again.
        MiCommplatform.getInstance().miLogin(this, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                // Code 0 with null account info changes nothing and sends no answer to JS.
                switch (code) {
                    case 0:
                        //登录成功
                        if (accountInfo != null) {
                            // isFirstLogin turns false here, so every later bridge login goes
                            // through the delayed handler path.
                            isFirstLogin = false;
                            mIsLogin = true;
                            mUserinfo = new Userinfo();
                            mUserinfo.setUid(accountInfo.getUid());
                            mUserinfo.setSessionId(accountInfo.getSessionId());
                            mUserinfo.setNikename(accountInfo.getNikename());
                            mJConnectN.loginSuccess(connectionBean, mUserinfo);
                            mLoginConnnectionBean = null;
                        }
                        break;
                    case -12:
                        mIsLogin = false;
                        Log.e("denglushibai", String.valueOf(code));
                        break;
                    case -18006:
                        Log.e("denglushibai", String.valueOf(code));
                        mIsLogin = false;
                        break;
                    // -102 starts a new login at once with the same bean, and does so again each
                    // time -102 comes back.
                    case -102:
                        //重新发起登录
                        mIsLogin = false;
                        Log.e("denglushibai", String.valueOf(code));
                        login(connectionBean);
                        break;
                    default:
                        //登录失败
                        mIsLogin = false;
                        Log.e("denglushibai", String.valueOf(code));
                        break;
                }
            }
        });
    }

    /**
     * 调起小米支付
     *
     * @param cpOrderId 游戏方订单号
     * @param Amount 金额
     * @param cpUserInfo 游戏方私有信息
     */
    private void xiaoMiPay(String cpOrderId, String Amount, String cpUserInfo, int AreaIndex, int AreaServerIndex, int columnAmount, String packageName, String Did, String orderUid) {
        // Of the pay arguments, only the order id, the user info and the amount reach MiBuyInfo;
        // the area, column, package, device and order-user values are not used.
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(cpOrderId);
        miBuyInfo.setCpUserInfo(cpUserInfo);
        // Amount must be an integer string, for example "600" becomes 600. Any other string throws
        // NumberFormatException up through the bridge pay call.
        miBuyInfo.setAmount(Integer.parseInt(Amount));

        // The pay result code is ignored, and no pay status is sent back to JS from here.
        MiCommplatform.getInstance().miUniPay(MainActivity.this, miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
            }
        });
    }


    /**
     * Left-pads a version part to three digits: "1" becomes "001", "12" becomes "012", and "123"
     * or longer parts are returned unchanged. An empty string is returned as "".
     */
    private String getVersionNum(String mVersionNum) {
        String dataFomatStr = "";
        switch (mVersionNum.length()) {
            case 1:
                dataFomatStr = "00" + mVersionNum;
                break;
            case 2:
                dataFomatStr = "0" + mVersionNum;
                break;
            default:
                dataFomatStr = mVersionNum;
        }
        return dataFomatStr;
    }

    /**
     * Every method here runs in answer to a bridge call from the game. Most of them reply through
     * mJConnectN with the ConnectionBean they received.
     */
    private void setJCNCallback() {
        mJConnectN.setJCNCallback(new JConnectN.JConnectNCallback() {
            @Override
            public void init(ConnectionBean connectionBean) {
                // mUrl is null until init has run with init data, so an init request that comes
                // earlier gets null as the URL.
                mJConnectN.initCallback(connectionBean, mUrl);
            }

            @Override
            public void requestSdk() {
                // isCheckPermission is set by the permission callbacks, on pre-23 devices and when
                // the init request failed; until then a retry is ignored.
                if (isCheckPermission) {
                    requestData();
                }
            }

            // 加载游戏引擎
            @Override
            public void initEngine(NativeConfigBean nativeConfigBean, String url) {
                initEgret(nativeConfigBean, url);
            }
            // 显示客服页面
            @Override
            public void showConversation(String extData) {
                // extData is turned into JSON and then URL-encoded. The string abc becomes "abc"
                // with quotes, which is sent as %22abc%22. If the encoding fails, the data
                // parameter is sent empty.
                String mExtData = "";
                try {
                    mExtData = URLEncoder.encode(new Gson().toJson(extData), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String url = "https://service.example/customer/to/page?data=" + mExtData;
                WebviewActivity.open(MainActivity.this,  url);
            }

            // 账户创建
            @Override
            public void accountCreate(String playerId) {
                LogUtil.i(TAG, "调用accountCreate");
            }

            // 角色登录
            @Override
            public void roleLogin(Long roleId, String roleName, String zone, Long level, String extJson) {
            }

            // 角色创建
            @Override
            public void roleCreate(Long roleId, String roleName, String zone, Long level) {
                LogUtil.i(TAG, "调用roleCreate");
            }

            // 角色升级
            @Override
            public void roleLevelUp(String roleId, String roleName, Long newLevel) {
                LogUtil.i(TAG, "调用roleLevelUp");

            }

            @Override
            public void loadVideo(ConnectionBean connectionBean, LoadVideoBean loadVideoBean) {
                // Null or empty tags load nothing and send no reply. Each tag sends its own load
                // reply on the same bean, so JS can receive one answer per tag.
                ArrayList<String> tags = loadVideoBean.getTag();
                if (tags != null && tags.size() > 0) {
                    for (int i = 0; i < tags.size(); i++) {
                        String adUnitId = tags.get(i);
                        // Each tag gets its own MMAdRewardVideo. The mAdRewardVideo field keeps only
                        // the last one, while each load callback stores its result by its own unit id.
                        mAdRewardVideo = new MMAdRewardVideo(getApplication(), adUnitId);
                        LoadRewardedAd(connectionBean, mAdRewardVideo, adUnitId);
                    }
                }
            }
            @Override
            public void playVideo(ConnectionBean connectionBean, PlayVideoBean playVideoBean) {
                String tag = playVideoBean.getTag();
                try {
                    // Both ShowRewardedAd and this catch send "0" when showing the ad throws.
                    ShowRewardedAd(connectionBean, tag);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mJConnectN != null) {
                        mJConnectN.modoStatusCallback(connectionBean, "0");
                    }
                }
            }

            @Override
            public void modoScore(ConnectionBean connectionBean) {//商店评价页
                // JS always gets "1", whether or not the market app exists and the score page
                // opened.
                if (CheckPag.checkApkExist(MainActivity.this, MarketName)) {
                    ScoreActivity.open(MainActivity.this);
                }
                if (mJConnectN != null) {
                    mJConnectN.modoScoreCallback(connectionBean, "1");
                }
            }

            @Override
            public void gotoBonbon(ConnectionBean connectionBean, PackNameBean packNameBean) {
                // A missing PackNameBean shows a toast and answers "0" right away. Otherwise
                // OpenApp sends the status.
                if (packNameBean != null) {
                    OpenApp(connectionBean, packNameBean.packageName);
                } else {
                    ToastUtil.showMsg(MainActivity.this, "未传参数");
                    mJConnectN.modoStatusCallback(connectionBean, "0");
                }
            }

            @Override
            public void gotoBonbonWeb(ConnectionBean connectionBean, UrlBean urlBean) {
                if (urlBean != null) {
                    OpenMarket(connectionBean, urlBean.url);
                } else {
                    ToastUtil.showMsg(MainActivity.this, "未传参数");
                    mJConnectN.modoStatusCallback(connectionBean, "0");
                }
            }

            @Override
            public void checkBonbonPackage(ConnectionBean connectionBean, PackNameBean packNameBean) {
                // Answers "1" only when the named package is installed, and "0" when it is missing
                // or when no bean was given.
                String status = "0";
                if (packNameBean != null) {
                    if (CheckPag.checkApkExist(MainActivity.this, packNameBean.packageName)) {
                        status = "1";
                    }
                    mJConnectN.modoStatusCallback(connectionBean, status);
                } else {
                    ToastUtil.showMsg(MainActivity.this, "未传参数");
                    mJConnectN.modoStatusCallback(connectionBean, "0");
                }
            }


            @Override
            public void modoLoadGameVideo(ConnectionBean connectionBean, ModoPlayGameVideoBean modoPlayGameVideoBean) {
                mPlayGameVideoConnectionBean = connectionBean;
                beanPath = modoPlayGameVideoBean.path;
                // For a path such as /v/intro.mp4 this checks the asset game/v/intro.mp4. The
                // network check and the download run only when the asset is missing.
                isResExists = isAssetsFileExists("game"+beanPath);//true只有不存在才下载
                Log.d("MainActivitt", "beanPath == " + mGameDomain + beanPath);
                // The reply to JS comes later, from isNetworkFileExists or downloadVideoFile,
                // depending on the asset and network results.
                isNetworkFileExists(connectionBean, mGameDomain + beanPath);

            }

            @Override
            public void modoPlayGameVideo(ConnectionBean connectionBean, ModoPlayGameVideoBean modoPlayGameVideoBean) {
                mPlayGameVideoConnectionBean = connectionBean;
                beanPath = modoPlayGameVideoBean.path;
                // Opens the player with the flags left by the latest load request, without
                // checking the file again. A play request made while a download is still running
                // therefore gets isSdExists as false.
                PlayGameVideoActivity.open(MainActivity.this, isResExists, isNetworkExists, isSdExists, beanPath);
            }

            @Override
            public void modoDisposeAccount(ConnectionBean connectionBean) {
                // url stays null when init failed; the dialog receives it as given.
                String url = null;
                if (mInitBean != null && mInitBean.data != null){
                    url = mInitBean.data.disposeAccountAgreementUrl;
                }
                // The dialog is created once and reused. Its listener is replaced on each request,
                // so the buttons always answer the newest bean.
                if (null == cancelAgreementDialog) {
                    cancelAgreementDialog = new CancelAgreementDialog(mContext, url);
                }
                if (!cancelAgreementDialog.isShowing()) {
                    cancelAgreementDialog.show();
                }
                // Cancelling the agreement dialog sends no reply to JS. Confirming opens a second
                // dialog whose buttons send "1" or "0".
                cancelAgreementDialog.setAgreementListener(new CancelAgreementDialog.AgreementListener() {
                    @Override
                    public void onAgreementCancel(View v) {
                        cancelAgreementDialog.dismiss();
                    }

                    @Override
                    public void onAgreementcConfirm(View v) {
                        cancelAgreementDialog.dismiss();
                        CancellationDialog dialog = new CancellationDialog(mContext);
                        dialog.setMessage(getResources().getString(R.string.cancellation_explian))
                                .setTitle("账号注销")
                                .setConfirmButton("确认注销", v1 -> {
                                    if (null != mJConnectN) {
                                        // "1" is sent before the success dialog appears. Pressing
                                        // its button then finishes this activity and relaunches
                                        // the app through restartApp.
                                        mJConnectN.modoStatusCallback(connectionBean, "1");
                                    }
                                    dialog.dismiss();

                                    // The success dialog has only a cancel-style button, because
                                    // setConfirmBtnGone hides the confirm button.
                                    CancellationDialog sucDialog = new CancellationDialog(mContext);
                                    sucDialog.setTitle("账号注销")
                                            .setMessage(getResources().getString(R.string.cancellation_suc_explian))
                                            .setCancelButton("确定", v2 -> {
                                                sucDialog.dismiss();
                                                finish();
                                                restartApp(MainActivity.this);

                                            }).setConfirmBtnGone()
                                            .show();
                                }).setCancelButton("取消", v3 -> {
                                    dialog.dismiss();
                                    if (null != mJConnectN) {
                                        mJConnectN.modoStatusCallback(connectionBean, "0");
                                    }
                                }).show();
                    }
                });
            }

            @Override
            public void modoCancellation(ConnectionBean connectionBean, CancellationProtectionBean cancellationInfoBean) {
                // isDispose 1 shows the cancellation notice followed by disposeTime. Continue
                // answers "1"; close finishes the activity without sending a reply. Values other
                // than 0 and 1 show nothing and send no reply.
                if (1 == cancellationInfoBean.isDispose) {//已申请注销
                    StringBuffer msgBuffer = new StringBuffer();
                    msgBuffer.append(getResources().getString(R.string.cancellation_protection_explian))
                            .append(cancellationInfoBean.disposeTime);
                    CancellationDialog dialog = new CancellationDialog(mContext);
                    dialog.setTitle("温馨提示")
                            .setMessage(msgBuffer.toString())
                            .setCancelButton("关闭", v -> {
                                dialog.dismiss();
                                finish();
                            }).setConfirmButton("继续登录", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != mJConnectN) {
                                        mJConnectN.modoStatusCallback(connectionBean, "1");
                                    }
                                    dialog.dismiss();
                                }
                            }).show();

                } else if (0 == cancellationInfoBean.isDispose) {//已注销
                    // For isDispose 0 the notice has only a close button, which finishes the
                    // activity without a reply to JS.
                    CancellationDialog dialog = new CancellationDialog(mContext);
                    dialog.setTitle("温馨提示")
                            .setMessage(getResources().getString(R.string.cancellationed_explian))
                            .setCancelButton("关闭", v -> {
                                dialog.dismiss();
                                finish();
                            }).setConfirmBtnGone().show();
                }
            }


            @Override
            public void modoSaveImgToLocal(ConnectionBean connectionBean, String bitStr) {
                // Failure at either step, decoding the string or saving to the gallery, sends "0";
                // only a completed save sends "1".
                StringToBitMap stringToBitMap = new StringToBitMap();
                stringToBitMap.stringtoBitmap(bitStr, new StringToBitMap.StringToBitmapCallbace() {
                    @Override
                    public void success(Bitmap bitmap) {
                        SavePhotoUtil savePhotoUtil = new SavePhotoUtil();
                        savePhotoUtil.saveToSystemGallery(MainActivity.this, bitmap, new SavePhotoUtil.SaveToSystemCallback() {

                            @Override
                            public void success() {
                                if (mJConnectN != null) {
                                    mJConnectN.savePhotoCallback(connectionBean, "1");
                                }
                            }

                            @Override
                            public void fail() {
                                if (mJConnectN != null) {
                                    mJConnectN.savePhotoCallback(connectionBean, "0");
                                }
                            }
                        });
                    }

                    @Override
                    public void fail() {
                        if (mJConnectN != null) {
                            mJConnectN.savePhotoCallback(connectionBean, "0");
                        }
                    }

                });

            }

            @Override
            public void modoQueryAppAgreement(ConnectionBean connectionBean) {
                // Answers "1" or "-1" from the isAgreePolicy flag that modoShowAppAgreement,
                // modoAgreeAppAgreement and onActivityResult keep up to date.
                if (SPUtil.getInstance(mContext).getBoolean("isAgreePolicy")) {
                    if (null != mJConnectN) {
                        mJConnectN.modoQueryCallback(connectionBean, "1", getBaseContext().getResources().getString(R.string.agree_text));
                    }
                } else {
                    if (null != mJConnectN) {
                        mJConnectN.modoQueryCallback(connectionBean, "-1", getBaseContext().getResources().getString(R.string.agree_text));
                    }
                }
            }

            @Override
            public void modoShowAppAgreement(ConnectionBean connectionBean, ShowAppAgreementBean showAppAgreementBean) {
                mAgreementConnnectionBean = connectionBean;
                if (showAppAgreementBean!=null){
                    // getShowAgreeBtn of 1 stores isAgreePolicy as false, and any other value
                    // stores true. The flag is saved before the page opens, and a later agreement
                    // result can change it.
                    boolean isAgree  = !(showAppAgreementBean.getShowAgreeBtn() == 1);
                    SPUtil.getInstance(MainActivity.this).putBoolean("isAgreePolicy", isAgree);
                }
                String agreementUrl;
                // This needs successful init data. After a failed init nothing opens and JS gets
                // no callback. Without a bean the agreement page shows its agree button.
                if ((mInitBean != null) && (mInitBean.data != null)) {//初始化失败再玩一次,此时mInitBean为null
                    isFirstLoad = false;
                    if (biReport != null){
                        biReport.AppAgreementReport(MainActivity.this,false,"show");
                    }
                    agreementUrl = mInitBean.data.agreementUrl;
                    Intent intent = new Intent(MainActivity.this, PolicyActivity.class);
                    intent.putExtra("agreement_url",agreementUrl);
                    if (showAppAgreementBean != null) {
                        intent.putExtra("show_agreebtn",showAppAgreementBean.getShowAgreeBtn());
                    }
                    startActivityForResult(intent, 4864);
                }
            }

            @Override
            public void modoAgreeAppAgreement(ConnectionBean connectionBean, Integer agreeType) {
                // 1 stores agreement and 0 stores refusal. Any other value leaves the flag as it
                // is, but "1" is still sent back.
                if (agreeType == 1){//同意
                    SPUtil.getInstance(mContext).putBoolean("isAgreePolicy",true);
                }else if (agreeType == 0){//拒绝
                    SPUtil.getInstance(mContext).putBoolean("isAgreePolicy",false);
                }
                if (mJConnectN != null) {
                    mJConnectN.modoStatusCallback(connectionBean, "1");
                }

            }


            // 登录接口
            @Override
            public void loginSuc() {
                LogUtil.i(TAG, "调用loginSuc");

            }

            // 登录接口失败
            @Override
            public void loginFail(String msg) {
                LogUtil.i("MainActivity", "mainactivity 登录失败:" + msg);

            }

            // 用户登录,调用MODO示例游戏login接口
            @Override
            public void login(ConnectionBean connectionBean) {

                // The bean is kept so onNewIntent can replay the request until a login succeeds.
                mLoginConnnectionBean = connectionBean;
                if (isFirstLogin) {
                    modoLogin(connectionBean);
                } else {
                    Message message = Message.obtain();
                    message.what = MODO_LOGIN;
                    message.obj = connectionBean;
                    mHandler.sendMessageDelayed(message, DELAY_LOGIN_TIME);
                }
            }

            @Override
            public void accountLogin() {

            }

            @Override
            public void certification(ConnectionBean connectionBean) {

            }

            @Override
            public void playVideoErr(ConnectionBean connectionBean, Integer statusCode, String adId) {

            }


            // 进度条
            @Override
            public void runProgress(int total, int progress, String msg, String serviceName) {
                LogUtil.i(TAG, "调用runProgress");

            }

            // 隐藏进度条
            @Override
            public void closeLoading() {
                LogUtil.i(TAG, "调用closeLoading");

            }

            @Override
            public void share(ConnectionBean connectionBean, Integer shareChannel, String extJson) {

            }

            // sdk 打点数据
            @Override
            public void sdk2Adjust(String eventJson) {

            }


            // 用户支付
            @Override
            public void pay(String cpOrderId, String Amount, String cpUserInfo, int AreaIndex, int AreaServerIndex, int columnAmount, String packageName, String Did, String orderUid) {
                LogUtil.i(TAG, "遊戲調用支付");
                // All nine arguments are forwarded, though xiaoMiPay uses only three of them.
                xiaoMiPay(cpOrderId, Amount, cpUserInfo, AreaIndex, AreaServerIndex, columnAmount, packageName, Did, orderUid);
            }
            // 重启游戏
            @Override
            public void reloadGame() {
                // Finishing and then starting a new instance reruns onCreate from the start.
                // Static state such as isFirstLoad and mGameDomain carries over to the new
                // instance.
                finish();
                Intent intent2 = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent2);
            }

            // 退出游戏
            @Override
            public void exitGame() {
                LogUtil.i(TAG, "调用exitGame");
                // Leaving the game goes through the same SDK exit dialog as the back key.
                onAppExit();
            }

            // js 加载完成
            @Override
            public void doJsReady(ConnectionBean connectionBean) {

                LogUtil.i(TAG, "调用doJsReady");
                // "1.0.0" splits into "1", "0" and "0". The last two are padded to "000", which
                // gives "1000000" and the number 1000000. 1001001 is kept only if the parse
                // throws.
                String nativeVersionStr = "1.0.0";
                String[] nativeVersionArr = nativeVersionStr.split("\\.");
                String version1Num = nativeVersionArr[0];
                String version2Num = nativeVersionArr[1];
                String version3Num = nativeVersionArr[2];
                String dataFomatStr2 = getVersionNum(version2Num);
                String dataFomatStr3 = getVersionNum(version3Num);
                Integer intVersion = 1001001;
                try {
                    intVersion = Integer.parseInt(version1Num + dataFomatStr2 + dataFomatStr3);
                } catch (Exception e) {
                }
                // The list of bridge names this client supports is sent to JS together with the
                // versions and languages.
                List<String> bridges = Arrays.asList("share","evaluate","custService","bindPhone","androidBtnBack","invite","screenShot","setLang","setGameArea"
                        ,"playVideo","bindAccount","appAgreement","saveImageToLocal","enterFanPage","loadVideo","clearResCache","setVolume","sdkOnEvent","notifyAuth","probe","gameVideo");
                String sysLanguage = CommonUtil.getSysLanguage(MainActivity.this);
                String language = SPUtil.getInstance(MainActivity.this).getString("LANGUAGE_CACHE");
                mJConnectN.doJsReadyCallback(connectionBean, "1.0.0", 1, intVersion, sysLanguage, language, "0.1.14", bridges);

            }


            @Override
            public void onError(String errMsg) {

            }

            @Override
            public void onJSError(String errMsg) {

            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The engine is paused and resumed only once initEgret has created it.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (nativeAndroid != null) {
            // resume is called from both onStart and onResume, so bringing the activity to the
            // front resumes the engine twice.
            nativeAndroid.resume();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
    }

    /**
     * Holds only the most recent loader. The loaded ads are kept in mRewardVideoAdMap, keyed by
     * unit id; a reload replaces the entry, and showing an ad does not remove it.
     */
    private MMAdRewardVideo mAdRewardVideo;
    private HashMap<String, MMRewardVideoAd> mRewardVideoAdMap = new HashMap<>();


    /**
     * 加载激励视频
     *
     */
    public void LoadRewardedAd(ConnectionBean connectionBean, MMAdRewardVideo adRewardVideo, final String unitIdStr) {
        //创建广告参数配置
        MMAdConfig adConfig = new MMAdConfig();
        // Deep links are allowed, and this activity is given to the SDK as the host for the reward
        // video.
        adConfig.supportDeeplink = true;
        adConfig.setRewardVideoActivity(this);
        adRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                // A null ad is treated as an error with code -100, and JS receives code 1003.
                if (ad != null) {
                    mAd.setValue(ad);
                    mRewardVideoAdMap.put(unitIdStr, ad);
                    if (mJConnectN != null) {
                        mJConnectN.modoStatusCallback(connectionBean, "1");
                    }
                } else {
                    mAdError.setValue(new MMAdError(-100));
                    if (mJConnectN != null) {
                        mJConnectN.modoLoadVideoFailCallback(connectionBean, "0", 1003, "广告列表为空");
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                // JS receives the SDK error code, and the message carries both the external code
                // and the SDK text.
                mAdError.setValue(error);
                if (mJConnectN != null) {
                    mJConnectN.modoLoadVideoFailCallback(connectionBean, "0", error.errorCode, "externalErrorCode = " + error.externalErrorCode + ",errorMessage = " + error.errorMessage);
                }
            }
        });
    }

    /**
     * 播放激励视频
     *
     */
    public void ShowRewardedAd(ConnectionBean connectionBean, String unitIdStr) {
        // A unit id that was never loaded makes the map lookup return null. The exception from
        // that is caught below and answered with "0".
        try {
            //等待广告展示回调
            mRewardVideoAdMap.get(unitIdStr).setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {

                @Override
                public void onAdShown(MMRewardVideoAd ad) {
                    // mAd is cleared once the ad is on screen; the map entry stays.
                    mAd.setValue(null);
                }

                @Override
                public void onAdClicked(MMRewardVideoAd ad) {

                }

                @Override
                public void onAdClosed(MMRewardVideoAd ad) {//只要关闭都调-1
                    // Closing or skipping sends "-1" and a reward sends "1". Each callback answers
                    // on the same bean independently, so one viewing can produce more than one
                    // reply.
                    if (mJConnectN != null) {
                        mJConnectN.modoStatusCallback(connectionBean, "-1");
                    }
                }

                @Override
                public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                    if (mJConnectN != null) {
                        mJConnectN.modoLoadVideoFailCallback(connectionBean, "0", error.errorCode, "externalErrorCode = " + error.externalErrorCode + ",errorMessage = " + error.errorMessage);
                    }
                }

                @Override
                public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {//获得奖励调1
                    if (mJConnectN != null) {
                        mJConnectN.modoStatusCallback(connectionBean, "1");
                    }
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd ad) {

                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd ad) {
                    if (mJConnectN != null) {
                        mJConnectN.modoStatusCallback(connectionBean, "-1");
                    }
                }
            });


            //展示广告
            mRewardVideoAdMap.get(unitIdStr).showAd(this);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while setting the listener or showing the ad is answered with "0".
            if (mJConnectN != null) {
                mJConnectN.modoStatusCallback(connectionBean, "0");
            }

        }

    }

    /**
     * Counts the answers to the permission request, granted or denied. It is never reset, and init
     * runs once the count reaches the number requested; with three permissions, the third answer
     * starts init.
     */
    int requestPermissionCount;

    private void permissionCheck() {
        // Below Android 6.0 permissions are granted at install time, so the app marks the check
        // done and calls init at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] needPermissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            };

            //是否有未授权的权限
            if (!checkPermission(needPermissions)) {
                //检查权限结果回调
                final int needPermissionsLength = needPermissions.length;
                ConsoleLogUtil.logI("验证授权：checkPermission");
                setPremissionsCallback(new PremissionsCallback() {

                    @Override
                    public void premissionSuccess(String permission) {
                        //单个权限授权成功
                        isCheckPermission = true;
                        // Granted and denied answers both move the counter, so init waits for all
                        // answers whatever they are.
                        requestPermissionCount++;
                        ConsoleLogUtil.logI("授权成功：" + permission + ",requestPermissionCount:" + requestPermissionCount + ",needPermissionsLength:" + needPermissionsLength);

                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            isHaveWriteExtPermisson = true;
                        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            isHaveWriteExtPermisson = true;
                        }

                        if (requestPermissionCount >= needPermissionsLength) {
                            init();
                        }
                    }

                    @Override
                    public void premissionFailed(String permission) {
                        // 部分权限授权失败(拒绝)
                        isCheckPermission = true;
                        requestPermissionCount++;
                        ConsoleLogUtil.logI("授权失败：" + permission + ",requestPermissionCount:" + requestPermissionCount + ",needPermissionsLength:" + needPermissionsLength);

                        // A denied read or write permission sets the write flag to false. If the
                        // other storage permission is granted later, it sets the flag back to
                        // true.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            isHaveWriteExtPermisson = false;
                        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            isHaveWriteExtPermisson = false;
                        }

                        if (requestPermissionCount >= needPermissionsLength) {
                            init();
                        }
                    }
                });
                //请求授权
                requestPermissions("读取手机存储权限", needPermissions);
            } else {
                //所有权限已申请授权
                init();
            }
        } else {
            isCheckPermission = true;
            init();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Request code 4864 comes from both agreement launches. isFirstLoad decides whether this
        // is the launch prompt, which saves the flag and starts init, or a game request, which is
        // answered through mAgreementConnnectionBean.
        if (requestCode == 4864) {
            if (resultCode == RESULT_OK) {//同意
                // The launch prompt saves the agreement and calls init directly; permissionCheck
                // is not run on this path.
                if (isFirstLoad) {
                    if (biReport != null){
                        biReport.AppAgreementReport(MainActivity.this,FirstStartUtil.getFirstStart(MainActivity.this),"agree");
                    }
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("userAgreementResult", true);
                    editor.apply();
                    init();
                } else {
                    // A game request that is agreed sets isAgreePolicy to true and replies "1" to
                    // the saved bean.
                    if (null != mJConnectN) {
                        if (biReport != null){
                            biReport.AppAgreementReport(MainActivity.this,false,"agree");
                        }
                        SPUtil.getInstance(mContext).putBoolean("isAgreePolicy",true);
                        mJConnectN.modoStatusCallback(mAgreementConnnectionBean, "1");
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {//拒绝
                // Refusing the launch prompt ends the process. Refusing a later game request
                // answers "-1". Result codes other than OK and CANCELED are ignored.
                if (isFirstLoad) {
                    if (biReport != null){
                        biReport.AppAgreementReport(MainActivity.this,FirstStartUtil.getFirstStart(MainActivity.this),"refuse");
                    }
                    Process.killProcess(Process.myPid());
                } else {
                    if (null != mJConnectN) {
                        if (biReport != null){
                            biReport.AppAgreementReport(MainActivity.this,false,"refuse");
                        }
                        mJConnectN.modoStatusCallback(mAgreementConnnectionBean, "-1");
                    }
                }
            }
        }else if (requestCode == 16641) {
            // The video page's result code is sent back as text; RESULT_OK, whose value is -1,
            // arrives as "-1".
            if (null != mPlayGameVideoConnectionBean) {
                if (mJConnectN != null){
                    mJConnectN.modoPlayGameVideoCallback(mPlayGameVideoConnectionBean,String.valueOf(resultCode));
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press opens the exit dialog. Repeated events from
        // holding the key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onAppExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onAppExit() {
        MiCommplatform.getInstance().miAppExit(this, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only code 10001 from the SDK exit dialog kills the process; any other code
                // leaves the game running.
                if (code == 10001) {
                    Process.killProcess(Process.myPid());
                }
            }
        });
    }

    /**
     * 隐藏导航栏，也可以在配置文件里面配置全屏
     *
     * @param hasFocus 绑定的窗体是否获取焦点或者失去焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    private void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        // Sticky immersive mode hides both system bars. The bars can be revealed by a swipe and
        // hide again on their own.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//隐藏导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN//隐藏状态栏
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        // When the status bar comes back, which clears the FULLSCREEN bit, the same flags are
        // applied again. Every focus gain installs this listener again.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            // 状态栏重新显示时再次隐藏
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(uiOptions);
            }
        });
    }

    private void downLoadPage(String url) {
        // Does nothing without external storage.
        if (null == SAVE_LOADPAGE_PATH) return;
        // The target is the folder itself. File.delete removes it only if it is empty, and the
        // image is then downloaded into that folder.
        File file = new File(SAVE_LOADPAGE_PATH);
        if (file.exists()) {
            file.delete();
        }
        StringBuilder builder = new StringBuilder(url);
        builder.append("zh_").append("640x1386.jpg");
        // Up to three threads and two retries are used. Progress is sampled every 500 ms and
        // delivered on the main thread.
        RxDownload.getInstance(mContext)
                .maxThread(3)
                .maxRetryCount(2)
                .download(builder.toString(), LOADPAGE_IMAGE_NAME, file.getAbsolutePath())
                .subscribeOn(Schedulers.io())
                .sample(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadStatus>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(DownloadStatus status) {                                 //下载中
                        LogUtil.e(TAG, "下载进度：" + status.getPercent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "下载失败：" + e.getMessage());
                        SPUtil.getInstance(mContext).putString(LOADPAGE_SP_KEY, "");
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.e(TAG, "下载完成：");
                        // The URL is recorded only after a finished download; an error clears it
                        // to "".
                        SPUtil.getInstance(mContext).putString(LOADPAGE_SP_KEY, url);
                        Utils.dispose(disposable);//终止下载
                    }
                });
    }

    /**
     * 展示加载页图片
     *
     * @param file
     */
    private void showLoadingImg(File file) {
        // Memory and disk caches are skipped, so a new file saved under the same name is read from
        // storage each time.
        Glide.with(mContext)
                .load(file)
                .apply(new RequestOptions()
                        .dontAnimate()
                        //跳过内存缓存
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                )
                .into(mLoadingIv);//显示到界面的控件
    }

    /**
     * 获取文件名
     *
     * @param pathandname
     * @return
     */
    private String getFileName(String pathandname) {
        // Returns the part after the last slash, so "a/b/c.mp4" gives "c.mp4". With no slash,
        // lastIndexOf gives -1 and the whole string is returned.
        return pathandname.substring(pathandname.lastIndexOf("/") + 1);
    }

    private void downloadVideoFile(ConnectionBean connectionBean, String beanPath) {
        // The URL and the local file path are both built from mGameDomain and beanPath.
        String urlStr = mGameDomain + beanPath;
        String subUrlStr = mGameDomain.replace("://", "/");
        String pathname = PreloadUtil.preloadPath + subUrlStr + beanPath;
        String path = pathname.replace(getFileName(pathname), "");
        File file = new File(pathname);
        // A path that resolves outside the preload folder, for example through "..", is answered
        // with "0", and nothing is downloaded or written.
        if (!isInsideFolder(new File(PreloadUtil.preloadPath), file)) {
            isSdExists = false;
            if (mJConnectN != null) {
                mJConnectN.modoLoadGameVideoCallback(connectionBean, "0");
            }
            return;
        }
        // A missing file is downloaded on a new thread, while the reply at the end of this method
        // is sent straight away without waiting for the download to finish.
        if (!file.exists()) {
            isSdExists = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    boolean isChange = false;
                    HttpURLConnection httpURLConnection = null;
                    try {
                        // Data goes first to a fresh .tmp file, and any existing target is
                        // deleted, so a broken download never leaves a partial file under the
                        // final name.
                        File tempFile = FileUtil.recreateFile(file.getPath()+".tmp");
                        FileUtil.deleteFileIfExists(file.getPath());
                        URL url = new URL(urlStr);
                        httpURLConnection = (HttpURLConnection) url.openConnection();
                        int contentLength = httpURLConnection.getContentLength();
                        int responseCode = httpURLConnection.getResponseCode();
                        // Any response code other than 200 writes nothing, so isChange stays
                        // false.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            inputStream = httpURLConnection.getInputStream();
                            fileOutputStream = new FileOutputStream(tempFile, true);
                            byte[] buff = new byte[4096];
                            int len = 0;
                            long currentLength = 0;
                            int progress = 0;
                            while ((len = inputStream.read(buff)) != -1) {
                                currentLength += len;
                                progress = (int) (100 * currentLength / contentLength);
                                // 将获取到的流写入文件中
                                fileOutputStream.write(buff, 0, len);
                            }
                            // The finished .tmp file is renamed to the final name; isChange
                            // records whether the rename worked.
                            isChange = tempFile.renameTo(file);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (httpURLConnection != null) {
                                httpURLConnection.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    if (isChange) {
                        LogUtil.e(TAG, "下载完成");
                        FileUtil.copyFile(pathname + ".tmp", pathname);
                        FileUtil.deleteFileIfExists(pathname+".tmp");
                    }

                }
            }).start();
        } else {
            // The file is already on storage, so only the flag is updated and the reply below is
            // sent.
            isSdExists = true;
        }
        // JS gets "1" whenever the URL check found the file, including when the download has only
        // just started.
        if (mJConnectN != null) {
            mJConnectN.modoLoadGameVideoCallback(connectionBean,isNetworkExists?"1":"0");
        }
    }

    private void isNetworkFileExists(ConnectionBean connectionBean, String urlStr) {
        // Only when the asset is missing does a worker thread check the URL. If the asset is
        // present, "1" is sent at once.
        if (!isResExists) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder().url(urlStr).get().build();
                    try {
                        Response response = okHttpClient.newCall(request).execute();
                        // Any response code other than 200 counts as missing, and the response is
                        // closed before the flag is used.
                        isNetworkExists = response.code() == 200;
                        response.close();
                        // On 200 the download is started on the main thread through
                        // mDownloadHandler, which also sends the reply to JS.
                        if (isNetworkExists) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = connectionBean;
                            mDownloadHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isNetworkExists = false;
                    }

                    // A missing file or a failed request is answered with "0" straight from the
                    // worker thread.
                    if (!isNetworkExists) {
                        /**
                         * call js
                         */
                        if (null != mJConnectN) {
                            mJConnectN.modoLoadGameVideoCallback(connectionBean, "0");
                        }
                    }


                    Log.d("TAG", "isLocalExists3=" + isNetworkExists);

                }
            }).start();
        } else {
            /**
             * call js
             */
            if (null != mJConnectN) {
                mJConnectN.modoLoadGameVideoCallback(connectionBean, "1");
            }
        }
    }

    private boolean isInsideFolder(File base, File file) {
        try {
            // Canonical paths resolve ".." and symbolic links before the two paths are compared.
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator is appended before the prefix test, so a base of /x/pre does not match
            // /x/preload/f.mp4. The base folder itself also counts as inside.
            return filePath.equals(basePath) || filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * The opened stream is closed at once. Only whether it opens matters.
     */
    private boolean isAssetsFileExists(String filePath) {
        // Starts as true and becomes false only when the asset cannot be opened.
        boolean isLocalExists = true;
        try {
            getAssets().open(filePath).close();
        } catch (IOException e) {
            isLocalExists = false;
        }
        return isLocalExists;
    }

    /**
     * Starts the app's launch activity again. It does nothing if there is no PackageManager or no
     * launch intent.
     */
    public static void restartApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) return;

        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent != null){
            // CLEAR_TOP clears any activities above an existing launch activity in its task, so
            // the app starts again from its entry screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }


}
