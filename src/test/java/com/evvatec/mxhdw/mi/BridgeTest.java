/*
 * Robolectric tests that start the game through AppTest and drive MainActivity's JS bridge with
 * js(func, data), then check the replies JS receives, the activities and dialogs started, logs and
 * toasts. Each test begins with a running engine, since start runs startGame first. Replies are
 * matched by function name and the callbackId func-id, so n in status(func, n) counts the replies
 * to that one function in order.
 */
package com.evvatec.mxhdw.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Process;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** The game's JS calls on the running app, through the engine. */
public class BridgeTest extends AppTest {

    /**
     * Each test waits here up to the ten-second limit of waitFor for the engine.
     */
    @Before
    public void start() throws Exception {
        startGame();
    }

    /**
     * Registers a package with the shadow package manager by name only, so lookups see it
     * installed but it has no launch activity.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Runs the view's click listener directly, as a tap would.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * init replies with the game page URL; doJsReady replies with native version, platform,
     * version number, system and game language, SDK version and the list of 21 bridge names.
     */
    @Test
    public void initAndJsReady() throws Exception {
        js("init", "{}");
        assertEquals("https://api.gameserver.example/game/index.html", replies("init").get(0).get("url").getAsString());
        js("doJsReady", "{}");
        JsonObject ready = replies("doJsReady").get(0);
        assertEquals("1.0.0", ready.get("nativeVersion").getAsString());
        assertEquals(1, ready.get("platform").getAsInt());
        assertEquals(1000000, ready.get("versionNum").getAsInt());
        // sysLanguage follows the test locale, English by default, while the game language is
        // still empty.
        assertEquals("en", ready.get("sysLanguage").getAsString());
        assertEquals("", ready.get("language").getAsString());
        assertEquals("0.1.14", ready.get("sdkVersion").getAsString());
        assertEquals(21, ready.getAsJsonArray("bridges").size());
    }

    /** The account goes to JS; a login after success is skipped until onNewIntent. */
    @Test
    public void login() throws Exception {
        js("login", "{}");
        JsonObject user = replies("login").get(0);
        assertEquals("1", user.get("status").getAsString());
        assertTrue(user.get("uid").getAsString().matches("\\d+") && user.has("sessionId") && user.get("nikename").getAsString().endsWith(user.get("uid").getAsString()));
        // A second login right after success gets no reply even after 500 ms of main-looper time.
        js("login", "{}");
        idleFor(500);
        assertEquals(1, replies("login").size());
        // onNewIntent alone, with no new js call, produces the second login reply.
        activity.onNewIntent(new Intent());
        idleFor(500);
        assertEquals(2, replies("login").size());
    }

    /** The order goes to Xiaomi billing, which answers unpaid. */
    @Test
    public void pay() {
        // Amount is sent as a string and read back as the int 600; AreaIndex is sent but not
        // checked.
        js("pay", "{\"cpOrderId\":\"order-7\",\"Amount\":\"600\",\"cpUserInfo\":\"role-1\",\"AreaIndex\":2}");
        // lastBuyInfo holds the MiBuyInfo last passed to the billing call.
        MiBuyInfo buy = MiCommplatform.getInstance().lastBuyInfo;
        assertEquals("order-7", buy.getCpOrderId());
        assertEquals("role-1", buy.getCpUserInfo());
        assertEquals(600, buy.getAmount());
    }

    @Test
    public void customerService() {
        // extData is sent as JSON, so the page URL carries the quoted form-encoded string: quotes
        // become %22 and the space becomes +.
        js("showConversation", "{\"extData\":\"role 1\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Builds the started activity from the captured intent, since Robolectric does not launch
        // it on its own.
        WebView web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get().findViewById(R.id.webview);
        assertEquals("https://service.example/customer/to/page?data=%22role+1%22", shadowOf(web).getLastLoadedUrl());
    }

    /** Each loaded tag "1"; play "1" on reward then "-1" on close; a tag never loaded "0". */
    @Test
    public void rewardedVideo() throws Exception {
        js("loadVideo", "{\"tag\":[\"unit-a\",\"unit-b\"]}");
        // loadVideo replies once per tag, in array order.
        assertEquals("1", status("loadVideo", 1));
        assertEquals("1", status("loadVideo", 2));
        js("playVideo", "{\"tag\":\"unit-b\"}");
        assertEquals("1", status("playVideo", 1));
        // The second reply to the same playVideo call comes when the video closes.
        assertEquals("-1", status("playVideo", 2));
        js("playVideo", "{\"tag\":\"unit-c\"}");
        // unit-c was never loaded, so the third playVideo reply is 0.
        assertEquals("0", status("playVideo", 3));
    }

    /** With the Xiaomi market the rating page opens this app there; JS gets "1". */
    @Test
    public void storeRating() throws Exception {
        install("com.xiaomi.market");
        js("modoScore", "{}");
        assertEquals("1", status("modoScore"));
        // modoScore starts ScoreActivity, which in turn starts the market intent and finishes.
        Intent score = shadowOf(activity).getNextStartedActivity();
        ShadowActivity shadow = shadowOf(Robolectric.buildActivity(ScoreActivity.class, score).setup().get());
        Intent market = shadow.getNextStartedActivity();
        // The details link names this app's own package, taken from getPackageName.
        assertEquals("market://details?id=com.evvatec.mxhdw.mi", market.getDataString());
        assertEquals("com.xiaomi.market", market.getPackage());
    }

    @Test
    public void otherApp() throws Exception {
        install("cn.other.app");
        js("checkBonbonPackage", "{\"packageName\":\"cn.other.app\"}");
        // 1 for an installed package, 0 for a missing one.
        assertEquals("1", status("checkBonbonPackage", 1));
        js("checkBonbonPackage", "{\"packageName\":\"cn.missing.app\"}");
        assertEquals("0", status("checkBonbonPackage", 2));
        // installed, but without a launcher: "1" as the code counts it
        js("gotoBonbon", "{\"packageName\":\"cn.other.app\"}");
        assertEquals("1", status("gotoBonbon", 1));
        // The URL opens as a plain view intent whose data string is the URL unchanged.
        js("gotoBonbonWeb", "{\"url\":\"https://bonbon.example/app\"}");
        assertEquals("1", status("gotoBonbonWeb"));
        assertEquals("https://bonbon.example/app", shadowOf(activity).getNextStartedActivity().getDataString());
        // JSON null as data gives status 0 and a toast.
        js("gotoBonbon", "null");
        assertEquals("0", status("gotoBonbon", 2));
        // Lets the main looper run so the toast is shown before it is read.
        idleFor(10);
        assertEquals("未传参数", ShadowToast.getTextOfLatestToast());
    }

    /** Agreement, confirm: "1", the success dialog restarts the app; cancel: "0". */
    @Test
    public void accountDisposal() throws Exception {
        js("modoDisposeAccount", "{}");
        // The first dialog shows the agreement page from the game server's agreement path.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("https://api.gameserver.example/agreement/dispose.html",
                shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
        // Confirming the agreement opens a second dialog; cancelling that one replies 0.
        click(agreement, R.id.confirm_btn);
        click(ShadowDialog.getLatestDialog(), R.id.cancel_btn);
        assertEquals("0", status("modoDisposeAccount", 1));
        js("modoDisposeAccount", "{}");
        // Second round: confirm the agreement, then confirm again, which replies 1.
        click(ShadowDialog.getLatestDialog(), R.id.confirm_btn);
        click(ShadowDialog.getLatestDialog(), R.id.confirm_btn);
        assertEquals("1", status("modoDisposeAccount", 2));
        // After success a dialog with confirm hidden remains; its cancel finishes this activity
        // and starts MainActivity anew.
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, success.findViewById(R.id.confirm_btn).getVisibility());
        click(success, R.id.cancel_btn);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** isDispose 1 shows the dispose time and may go on; 0 only closes. */
    @Test
    public void cancellationProtection() throws Exception {
        js("modoCancellation", "{\"isDispose\":1,\"disposeTime\":\"2027-01-08 12:00\"}");
        Dialog pending = ShadowDialog.getLatestDialog();
        // The message ends with the disposeTime passed in.
        assertTrue(((TextView) pending.findViewById(R.id.message_tv)).getText().toString().endsWith("2027-01-08 12:00"));
        // Confirming replies 1 and keeps the game running.
        click(pending, R.id.confirm_btn);
        assertEquals("1", status("modoCancellation"));
        assertFalse(activity.isFinishing());
        js("modoCancellation", "{\"isDispose\":0}");
        Dialog disposed = ShadowDialog.getLatestDialog();
        // With isDispose 0 only cancel remains, and it finishes the activity without a reply, so
        // the count stays 1.
        assertEquals(View.GONE, disposed.findViewById(R.id.confirm_btn).getVisibility());
        click(disposed, R.id.cancel_btn);
        assertTrue(activity.isFinishing());
        assertEquals(1, replies("modoCancellation").size());
    }

    @Test
    public void saveImage() throws Exception {
        // A 4x4 PNG sent as a data URL, whose prefix StringToBitMap drops at the first comma.
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        js("modoSaveImgToLocal", "{\"bitStr\":\"data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");
        assertEquals("1", status("modoSaveImgToLocal", 1));
        // The second payload has no data-URL prefix and is expected to fail with 0.
        js("modoSaveImgToLocal", "{\"bitStr\":\"bm90IGFuIGltYWdl\"}");
        assertEquals("0", status("modoSaveImgToLocal", 2));
    }

    /** Query, agree and show the app agreement from JS. */
    @Test
    public void appAgreementFromJs() throws Exception {
        String agreeText = app.getString(R.string.agree_text);
        js("modoQueryAppAgreement", "{}");
        // Reads -1 at first even though launch stored the startup agreement, then 1 after
        // modoAgreeAppAgreement.
        assertEquals("-1", status("modoQueryAppAgreement", 1));
        assertEquals(agreeText, replies("modoQueryAppAgreement").get(0).get("agreeText").getAsString());
        js("modoAgreeAppAgreement", "{\"agreeType\":1}");
        assertEquals("1", status("modoAgreeAppAgreement"));
        js("modoQueryAppAgreement", "{}");
        assertEquals("1", status("modoQueryAppAgreement", 2));
        // showAgreeBtn becomes the show_agreebtn extra of the activity started for a result.
        js("modoShowAppAgreement", "{\"showAgreeBtn\":1}");
        ShadowActivity.IntentForResult policy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, policy.intent.getIntExtra("show_agreebtn", 0));
        // -1 is RESULT_OK, the agree button's result, and replies 1; below, 0 is RESULT_CANCELED
        // and replies -1.
        shadowOf(activity).receiveResult(policy.intent, -1, null);
        assertEquals("1", status("modoShowAppAgreement", 1));
        js("modoShowAppAgreement", "{\"showAgreeBtn\":0}");
        policy = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(policy.intent, 0, null);
        assertEquals("-1", status("modoShowAppAgreement", 2));
        // With null data the extra is absent or 1, so the agree button shows.
        js("modoShowAppAgreement", "null");
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("show_agreebtn", 1));
        // from JS a refusal does not end the process
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void reloadGame() {
        // Restarts by finishing this activity and starting MainActivity again.
        js("reloadGame", "{}");
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Exit from JS or the back key ends the process on 10001. */
    @Test
    public void exit() {
        js("exitGame", "{}");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Clears the kill record so the back-key check stands on its own.
        ShadowProcess.clearKilledProcesses();
        // The back key's down event alone kills the process.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void loadingProgress() {
        // The bar holds the raw progress 50, while the label shows 50 of 200 as 25%.
        js("runProgress", "{\"total\":200,\"progress\":50,\"msg\":\"资源加载中\",\"serviceName\":\"s1\"}");
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.progress_pb)).getProgress());
        assertEquals("25%", ((TextView) activity.findViewById(R.id.progress_tv)).getText().toString());
        assertEquals("资源加载中", ((TextView) activity.findViewById(R.id.tips_tv)).getText().toString());
        // closeLoading hides the whole loading view.
        js("closeLoading", "{}");
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    /** Each reaches its callback. */
    @Test
    public void logOnlyCalls() {
        String[] calls = {"accountCreate", "roleLogin", "roleCreate", "roleLevelUp", "loginSuc", "loginFail", "accountLogin",
                "certification", "playVideoErr", "share", "sdk2Adjust", "onError", "onJSError"};
        for (String call : calls) {
            // The same data object goes to all 13 calls.
            js(call, "{\"playerId\":\"p1\",\"roleId\":9,\"roleName\":\"r\",\"zone\":\"z\",\"level\":3,\"newLevel\":4,\"msg\":\"m\",\"statusCode\":1,\"errMsg\":\"e\"}");
        }
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            logs.append(item.msg).append('\n');
        }
        // Only five of these calls log under the MainActivity tag, and those lines must come last,
        // in call order; loginFail logs its msg, m.
        assertTrue(logs.toString(), logs.toString().endsWith("调用accountCreate\n调用roleCreate\n调用roleLevelUp\n调用loginSuc\nmainactivity 登录失败:m\n"));
        // None of these calls shows a toast.
        assertNull(ShadowToast.getLatestToast());
    }
}
