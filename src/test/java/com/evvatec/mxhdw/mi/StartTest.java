/*
 * Checks the app's start-up path under Robolectric against a game server that records each request
 * in GameServer.requests. It covers the loading screen and its image, and the pack/init request
 * built from device data. It also covers the first-run agreement flow through PolicyActivity, the
 * engine set up from the native config, and a failed init retried by a tap on the loading view.
 * Tests read the recorded requests by index, with the init request expected first and report
 * events after it. Some tests replace GameServer.initJson before launching to change the init
 * reply.
 */
package com.evvatec.mxhdw.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvatec.mxhdw.mi.http.BaseHttp;
import com.evvatec.mxhdw.mi.http.InitHttp;
import com.modo.driverlibrary.preload.PreloadUtil;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

public class StartTest extends AppTest {

    /** The README's start: the cached loading image, pack/init with the device, the game loaded. */
    @Test
    public void appStartsTheGame() throws Exception {
        // A red 8x8 image saved as the cached loading image lets the wait below tell it apart from
        // the placeholder by its red channel.
        Bitmap cached = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cached.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(app.getExternalFilesDir(null), "xm_loading.jpg"))) {
            cached.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        startGame();
        ImageView loading = activity.findViewById(R.id.loading_iv);
        // The image may arrive later, so the check polls. It accepts a red channel above 200
        // rather than exactly 255 because JPEG compression can shift pure red.
        waitFor(() -> loading.getDrawable() instanceof BitmapDrawable
                && Color.red(((BitmapDrawable) loading.getDrawable()).getBitmap().getPixel(4, 4)) > 200);
        String init = GameServer.requests.get(0);
        // The assertion message is the request itself. The width 320 is what Robolectric's default
        // screen reports.
        assertTrue(init, init.startsWith("/pack/init {") && init.contains("\"screenWidth\":\"320\""));
        // stored consent: the real device id, no agreement screen
        assertFalse(init.contains("\"deviceId\":\"mxhdw"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("https://api.gameserver.example/game/index.html", engine.url);
        View decor = activity.getWindow().getDecorView();
        // Renders the whole window to target/start.png so it can be looked at by eye; no assertion
        // reads this file.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("sent: " + init + "\ngame url in the engine: " + engine.url + "\nscreen: target/start.png");
        // Glide keeps a process-wide singleton, so it is torn down here to keep its state out of
        // the next test.
        Glide.tearDown();
    }

    /** Native config applied, zip mode preloads, the engine view in the ScrollView, bars hidden. */
    @Test
    public void engineLoadsWithNativeConfig() throws Exception {
        startGame();
        // The bridge sets PreloadUtil.preloadPath when it is built, so the engine config must
        // carry that same path.
        assertEquals(PreloadUtil.preloadPath, engine.config.preloadPath);
        assertTrue(PreloadUtil.preloadPath.endsWith("/preload/") && engine.config.immersiveMode && engine.config.fpsLogTime == 30);
        // The engine's root layout must be the direct child of the ScrollView.
        assertSame(activity.findViewById(R.id.scrollView), engine.getRootFrameLayout().getParent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollView).getVisibility());
        assertEquals("YOUR_MIMO_APP_ID", MiMoNewSdk.appId);
        // The hide-navigation bit is checked only after a simulated focus gain, so the activity
        // must set it when focus arrives.
        activity.onWindowFocusChanged(true);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    /** The first run's agreement screen, its result from PolicyActivity. */
    private int agreement(int button) throws Exception {
        launch(false);
        // The agreement screen may start later, so the test polls for it with peek. Peek leaves
        // the intent queued for the get on the next line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4864, started.requestCode);
        assertEquals("https://api.gameserver.example/agreement/user.html", started.intent.getStringExtra("agreement_url"));
        // PolicyActivity is built from the very intent the main activity started, so it sees the
        // agreement_url extra checked above.
        Activity policy = Robolectric.buildActivity(PolicyActivity.class, started.intent).setup().get();
        policy.findViewById(button).performClick();
        assertTrue(policy.isFinishing());
        // The result is delivered by hand, since Robolectric does not route it from PolicyActivity
        // back to the main activity.
        shadowOf(activity).receiveResult(started.intent, shadowOf(policy).getResultCode(), null);
        // Returns the code PolicyActivity set: RESULT_OK after confirm and RESULT_CANCELED after
        // cancel, as the two tests below expect.
        return shadowOf(policy).getResultCode();
    }

    /** Agreeing saves consent and loads the game; the events reach pack/report. */
    @Test
    public void firstRunAgreed() throws Exception {
        assertEquals(Activity.RESULT_OK, agreement(R.id.confirm_btn));
        waitFor(() -> engine() != null);
        assertTrue(app.getSharedPreferences("userAgreementResult", 0).getBoolean("userAgreementResult", false));
        // Here the device id is a generated one: "mxhdw" followed by ten lower-case letters or
        // digits. In appStartsTheGame, by contrast, that prefix must be absent.
        assertTrue(GameServer.requests.get(0).matches(".*\"deviceId\":\"mxhdw[a-z0-9]{10}\".*"));
        // The three requests arrive in order: init, then the "show" report, then the "agree"
        // report.
        waitFor(() -> GameServer.requests.size() == 3);
        String shown = GameServer.requests.get(1);
        String agreed = GameServer.requests.get(2);
        assertTrue(shown, shown.startsWith("/pack/report ") && shown.contains("\"event\":\"app_agreement\"")
                && shown.contains("\"gameId\":\"83\"") && shown.contains("\"clId\":\"321\"")
                && shown.contains("\"is_first_start\":true") && shown.contains("\"deviceId\":\"mxhdw") && shown.contains("\"action\":\"show\""));
        assertTrue(agreed, agreed.contains("\"action\":\"agree\""));
    }

    /** Refusing the agreement ends the process. */
    @Test
    public void firstRunRefused() throws Exception {
        assertEquals(Activity.RESULT_CANCELED, agreement(R.id.cancel_btn));
        // ShadowProcess only records the kill, so the test JVM goes on and can still check the
        // report sent afterwards.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        waitFor(() -> GameServer.requests.size() == 3);
        assertTrue(GameServer.requests.get(2).contains("\"action\":\"refuse\""));
        // No engine exists, because the game never loaded after the refusal.
        assertNull(engine());
    }

    /** Without an agreement url the game loads at once. */
    @Test
    public void firstRunWithoutAgreementUrl() throws Exception {
        File init = served.newFile("init.json");
        // The regular expression drops the text from the agreementUrl key to the end of its line,
        // so the init reply carries no agreement url.
        Files.write(init.toPath(), new String(Files.readAllBytes(GameServer.initJson.toPath()), "UTF-8")
                .replaceAll("\"agreementUrl\".*\n", "").getBytes("UTF-8"));
        GameServer.initJson = init;
        launch(false);
        waitFor(() -> engine() != null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** A failed init shows why; a tap asks requestSdk, which sends the init request again. */
    @Test
    public void initFailureShowsOnLoadingScreen() throws Exception {
        // A file that doesn't exist makes the server answer 404, which the loading screen must
        // show as "HTTP 404".
        GameServer.initJson = new File("missing.json");
        launch(true);
        TextView tips = activity.findViewById(R.id.tips_tv);
        waitFor(() -> tips.getText().toString().equals("HTTP 404"));
        // no cached loading image: the placeholder
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.loading_iv)).getDrawable()).getBitmap();
        // The top-left pixel must have the placeholder's colour, since no cached image was written
        // in this test.
        assertEquals(Color.rgb(0x1E, 0x3A, 0x5F), shown.getPixel(0, 0));
        // The good init reply is restored before the tap so the retry succeeds. The request count
        // of two is then the failed init plus the retry.
        GameServer.initJson = new File("stubs/gameserver/init.json");
        activity.findViewById(R.id.loading_view).performClick();
        waitFor(() -> engine() != null);
        assertEquals(2, GameServer.requests.size());
    }

    /** The init url query, its version padded to 1000000. */
    @Test
    public void initUrlQuery() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        // Called directly, without an activity. The callback stores either the body or "fail "
        // plus the message, so the wait below ends on success or on failure.
        InitHttp.queryInitUrl(2, new BaseHttp.RequestCallback() {
            @Override
            public void success(String msg) {
                body.set(msg);
            }

            @Override
            public void fail(String msg) {
                body.set("fail " + msg);
            }
        });
        waitFor(() -> body.get() != null);
        // The recorded request is the path, a space, then the body, and this query's body is
        // empty, hence the trailing space.
        assertEquals("/game/init/mdcl/c321/mdgid/83/type/2/groupVersion/1000000 ", GameServer.requests.get(0));
        assertEquals("{\"status\":\"1\",\"resUrl\":\"https://api.gameserver.example/game/index.html\"}", body.get());
    }
}
