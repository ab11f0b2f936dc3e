/*
 * Small replacement for the JS bridge of the game driver library (com.modo.driverlibrary), which
 * can't be had here. The game's JS calls the engine handler "sendToNative" with one JSON message
 * {"func": name, "callbackId": id, "data": {...}}; the callback method of that name gets the data
 * as its bean (null without data) or as the data fields named like its parameters. Each reply goes
 * back through the engine's "sendToJS" as {"func", "callbackId", "data": {"status", ...}}.
 */
package com.modo.driverlibrary;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import com.modo.driverlibrary.view.MainView;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JConnectN {

    public interface JConnectNCallback {
        void init(ConnectionBean connectionBean);

        void requestSdk();

        void initEngine(NativeConfigBean nativeConfigBean, String url);

        void showConversation(String extData);

        void accountCreate(String playerId);

        void roleLogin(Long roleId, String roleName, String zone, Long level, String extJson);

        void roleCreate(Long roleId, String roleName, String zone, Long level);

        void roleLevelUp(String roleId, String roleName, Long newLevel);

        void loadVideo(ConnectionBean connectionBean, LoadVideoBean loadVideoBean);

        void playVideo(ConnectionBean connectionBean, PlayVideoBean playVideoBean);

        void modoScore(ConnectionBean connectionBean);

        void gotoBonbon(ConnectionBean connectionBean, PackNameBean packNameBean);

        void gotoBonbonWeb(ConnectionBean connectionBean, UrlBean urlBean);

        void checkBonbonPackage(ConnectionBean connectionBean, PackNameBean packNameBean);

        void modoLoadGameVideo(ConnectionBean connectionBean, ModoPlayGameVideoBean modoPlayGameVideoBean);

        void modoPlayGameVideo(ConnectionBean connectionBean, ModoPlayGameVideoBean modoPlayGameVideoBean);

        void modoDisposeAccount(ConnectionBean connectionBean);

        void modoCancellation(ConnectionBean connectionBean, CancellationProtectionBean cancellationInfoBean);

        void modoSaveImgToLocal(ConnectionBean connectionBean, String bitStr);

        void modoQueryAppAgreement(ConnectionBean connectionBean);

        void modoShowAppAgreement(ConnectionBean connectionBean, ShowAppAgreementBean showAppAgreementBean);

        void modoAgreeAppAgreement(ConnectionBean connectionBean, Integer agreeType);

        void loginSuc();

        void loginFail(String msg);

        void login(ConnectionBean connectionBean);

        void accountLogin();

        void certification(ConnectionBean connectionBean);

        void playVideoErr(ConnectionBean connectionBean, Integer statusCode, String adId);

        void runProgress(int total, int progress, String msg, String serviceName);

        void closeLoading();

        void share(ConnectionBean connectionBean, Integer shareChannel, String extJson);

        void sdk2Adjust(String eventJson);

        void pay(String cpOrderId, String Amount, String cpUserInfo, int AreaIndex, int AreaServerIndex, int columnAmount, String packageName, String Did, String orderUid);

        void reloadGame();

        void exitGame();

        void doJsReady(ConnectionBean connectionBean);

        void onError(String errMsg);

        void onJSError(String errMsg);
    }

    private static final Gson GSON = new Gson();
    private final Activity activity;
    private final MainView mainView;
    private JConnectNCallback callback;
    private View loadingView;
    private EgretNativeAndroid engine;
    private boolean init;
    private boolean haveWriteExtPermisson;

    public JConnectN(Activity activity, MainView mainView) {
        this.activity = activity;
        this.mainView = mainView;
        PreloadUtil.preloadPath = activity.getFilesDir().getAbsolutePath() + "/preload/";
    }

    public void setJCNCallback(JConnectNCallback callback) {
        this.callback = callback;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setHaveWriteExtPermisson(boolean haveWriteExtPermisson) {
        this.haveWriteExtPermisson = haveWriteExtPermisson;
    }

    /** The init data arrived: once init is set, the engine loads the game url. */
    public void getSdkDataSuc(InitBean initBean) {
        if (init) {
            callback.initEngine(initBean.data == null ? null : initBean.data.nativeConfig, initBean.url);
        }
    }

    /** The init data failed: the loading screen shows why, and a tap on it asks again. */
    public void getSdkDataFail(String msg) {
        mainView.showTips(msg);
        loadingView.setOnClickListener(v -> callback.requestSdk());
    }

    public void setExternalInterface(EgretNativeAndroid engine) {
        this.engine = engine;
        engine.setExternalInterface("sendToNative", message -> activity.runOnUiThread(() -> onJsMessage(message)));
    }

    private void onJsMessage(String message) {
        Method method = null;
        Object[] args;
        try {
            JsonObject json = JsonParser.parseString(message).getAsJsonObject();
            String func = json.get("func").getAsString();
            JsonElement id = json.get("callbackId");
            JsonElement data = json.get("data");
            for (Method candidate : JConnectNCallback.class.getMethods()) {
                if (candidate.getName().equals(func)) {
                    method = candidate;
                }
            }
            if (method == null) {
                callback.onError("unknown func: " + func);
                return;
            }
            args = args(method, new ConnectionBean(func, id == null || id.isJsonNull() ? null : id.getAsString()),
                    data != null && data.isJsonObject() ? data.getAsJsonObject() : null);
        } catch (RuntimeException e) {
            callback.onError("bad message: " + message);
            return;
        }
        if ("runProgress".equals(method.getName())) {
            mainView.setProgress((int) args[0], (int) args[1], (String) args[2]);
        } else if ("closeLoading".equals(method.getName())) {
            loadingView.setVisibility(View.GONE);
        }
        try {
            method.invoke(callback, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        }
    }

    private static Object[] args(Method method, ConnectionBean connectionBean, JsonObject data) {
        Parameter[] parameters = method.getParameters();
        Object[] args = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            Class<?> type = parameters[i].getType();
            JsonElement value = data == null ? null : data.get(parameters[i].getName());
            if (type == ConnectionBean.class) {
                args[i] = connectionBean;
            } else if (type.getName().startsWith("com.modo.driverlibrary.bean.")) {
                args[i] = data == null ? null : GSON.fromJson(data, type);
            } else if (value == null || value.isJsonNull()) {
                args[i] = type.isPrimitive() ? GSON.fromJson("0", type) : null;
            } else if (type == String.class && !value.isJsonPrimitive()) {
                args[i] = value.toString();
            } else {
                args[i] = GSON.fromJson(value, type);
            }
        }
        return args;
    }

    private void send(ConnectionBean connectionBean, Object status, Object... namesAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", status);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            data.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("func", connectionBean.func);
        message.put("callbackId", connectionBean.callbackId);
        message.put("data", data);
        engine.callExternalInterface("sendToJS", GSON.toJson(message));
    }

    public void initCallback(ConnectionBean connectionBean, String url) {
        send(connectionBean, "1", "url", url);
    }

    public void loginSuccess(ConnectionBean connectionBean, Userinfo userinfo) {
        JsonObject user = GSON.toJsonTree(userinfo).getAsJsonObject();
        send(connectionBean, "1", "uid", user.get("uid"), "sessionId", user.get("sessionId"), "nikename", user.get("nikename"));
        callback.loginSuc();
    }

    public void doJsReadyCallback(ConnectionBean connectionBean, String nativeVersion, int platform, Integer versionNum,
                                  String sysLanguage, String language, String sdkVersion, List<String> bridges) {
        send(connectionBean, "1", "nativeVersion", nativeVersion, "platform", platform, "versionNum", versionNum,
                "sysLanguage", sysLanguage, "language", language, "sdkVersion", sdkVersion, "bridges", bridges);
    }

    public void modoStatusCallback(ConnectionBean connectionBean, String status) {
        send(connectionBean, status);
    }

    public void modoScoreCallback(ConnectionBean connectionBean, String status) {
        send(connectionBean, status);
    }

    public void modoLoadGameVideoCallback(ConnectionBean connectionBean, String status) {
        send(connectionBean, status);
    }

    public void modoPlayGameVideoCallback(ConnectionBean connectionBean, String status) {
        send(connectionBean, status);
    }

    public void savePhotoCallback(ConnectionBean connectionBean, String status) {
        send(connectionBean, status);
    }

    public void modoQueryCallback(ConnectionBean connectionBean, String status, String agreeText) {
        send(connectionBean, status, "agreeText", agreeText);
    }

    public void modoLoadVideoFailCallback(ConnectionBean connectionBean, String status, int errorCode, String errorMsg) {
        send(connectionBean, status, "errorCode", errorCode, "errorMsg", errorMsg);
    }
}
