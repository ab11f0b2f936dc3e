/*
 * Plain stand-in for the Egret native engine (game runtime and renderer), which can't be had
 * here. It renders nothing: its root view only names the game url it was given. It keeps the
 * handlers registered for JS and every message sent to JS, so that a run can play the game's
 * JavaScript side.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EgretNativeAndroid {

    public interface INativeInterface {
        void callback(String message);
    }

    public static class Config {
        public boolean useCutout;
        public boolean immersiveMode;
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public final Config config = new Config();
    /** Handlers the app registered, by name: the game's JS calls them. */
    public final Map<String, INativeInterface> externalInterfaces = new ConcurrentHashMap<>();
    /** Messages the app sent to the game's JS, as "name:message". */
    public final List<String> messagesToJs = new CopyOnWriteArrayList<>();
    public String url;
    public boolean running;
    private final FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
        rootFrameLayout.setBackgroundColor(Color.rgb(0x20, 0x60, 0x30));
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        rootFrameLayout.addView(label);
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        this.url = url;
        running = true;
        ((TextView) rootFrameLayout.getChildAt(0)).setText(url);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = url != null;
    }

    public void setExternalInterface(String name, INativeInterface handler) {
        externalInterfaces.put(name, handler);
    }

    public void callExternalInterface(String name, String message) {
        messagesToJs.add(name + ":" + message);
    }
}
