package com.evvatec.mxhdw.mi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.modo.driverlibrary.util.FirstStartUtil;
import com.modo.driverlibrary.util.SPUtil;

import gameserver.GameServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app as its launcher does, against the game server stand-in, and plays the game's JS. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    protected Context app;
    protected MainActivity activity;
    protected EgretNativeAndroid engine;

    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    @Before
    public void resetProcess() {
        app = RuntimeEnvironment.getApplication();
        GameServer.initJson = new File("stubs/gameserver/init.json");
        GameServer.filesDir = served.getRoot();
        GameServer.requests.clear();
        // a new process: the app's statics start again
        ReflectionHelpers.setStaticField(MainActivity.class, "isFirstLoad", true);
        ReflectionHelpers.setStaticField(SPUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(FirstStartUtil.class, "firstStart", null);
    }

    /** The launcher activity of the manifest, with the agreement stored or not. */
    protected MainActivity launch(boolean agreed) throws Exception {
        app.getSharedPreferences("userAgreementResult", 0).edit().putBoolean("userAgreementResult", agreed).commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activity = (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
        return activity;
    }

    /** Launched with the agreement stored, until the engine runs the game. */
    protected void startGame() throws Exception {
        launch(true);
        waitFor(() -> engine() != null);
        engine = engine();
    }

    protected EgretNativeAndroid engine() {
        return ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** The game's JS calls native. */
    protected void js(String func, String data) {
        engine.externalInterfaces.get("sendToNative").callback("{\"func\":\"" + func + "\",\"callbackId\":\"" + func + "-id\",\"data\":" + data + "}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of each reply the game's JS got for func. */
    protected List<JsonObject> replies(String func) {
        List<JsonObject> replies = new ArrayList<>();
        for (String message : engine.messagesToJs) {
            JsonObject json = JsonParser.parseString(message.substring("sendToJS:".length())).getAsJsonObject();
            if (json.get("func").getAsString().equals(func) && json.get("callbackId").getAsString().equals(func + "-id")) {
                replies.add(json.getAsJsonObject("data"));
            }
        }
        return replies;
    }

    /** The status of the n-th reply to func, once there is one. */
    protected String status(String func, int n) throws InterruptedException {
        waitFor(() -> replies(func).size() >= n);
        return replies(func).get(n - 1).get("status").getAsString();
    }

    protected String status(String func) throws InterruptedException {
        return status(func, 1);
    }

    /** Runs the main looper on for ms milliseconds of its clock. */
    protected void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
