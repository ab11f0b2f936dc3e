/*
 * Exercises the two video bridge calls end to end under Robolectric. A file written into the
 * inherited served folder is loaded into the preload folder. PlayGameVideoActivity then plays it,
 * and the launching activity receives its result so the play call can report a status. Each test
 * starts the game before it sends any JS call, because the calls go through the running game.
 */
package com.evvatec.mxhdw.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.modo.driverlibrary.preload.PreloadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

/** Game videos loaded into the preload folder and played. */
public class GameVideoTest extends AppTest {

    /**
     * Writes fixed content under the served root at the given relative path, creating any missing
     * parent folders first. A later load of "/" plus that path then finds the file, and
     * downloadedVideoPlays compares the preloaded copy against this same content.
     */
    private File serve(String path) throws Exception {
        File file = new File(served.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "video bytes".getBytes("UTF-8"));
        return file;
    }

    @Test
    public void downloadedVideoPlays() throws Exception {
        serve("video/intro.mp4");
        startGame();
        js("modoLoadGameVideo", "{\"path\":\"/video/intro.mp4\"}");
        assertEquals("1", status("modoLoadGameVideo"));
        // The preloaded copy is expected under preloadPath, then a scheme folder, then a host
        // folder, then the request path, so "/video/intro.mp4" lands at
        // "https/<host>/video/intro.mp4".
        File preloaded = new File(PreloadUtil.preloadPath + "https/api.gameserver.example/video/intro.mp4");
        waitFor(preloaded::isFile);
        assertEquals("video bytes", new String(Files.readAllBytes(preloaded.toPath()), "UTF-8"));
        // A leftover .tmp file beside the finished one fails the test, so the load must leave no
        // partial file behind.
        assertFalse(new File(preloaded.getPath() + ".tmp").exists());

        js("modoPlayGameVideo", "{\"path\":\"/video/intro.mp4\"}");
        ShadowActivity.IntentForResult play = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(16641, play.requestCode);
        // The 1000 ms duration lets the 1500 ms idle below run past the end of playback, so the
        // player finishes by itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity player = Robolectric.buildActivity(PlayGameVideoActivity.class, play.intent).setup().get();
        idleFor(1500);
        assertTrue(player.isFinishing());
        // Robolectric does not pass results between activities, so the player's result code is
        // handed to the launching activity by hand. Only then can modoPlayGameVideo report its
        // status.
        shadowOf(activity).receiveResult(play.intent, shadowOf(player).getResultCode(), null);
        assertEquals("1", status("modoPlayGameVideo"));
    }

    /** Missing online, or a path that leaves the preload folder: "0". */
    @Test
    public void unavailableVideos() throws Exception {
        serve("escape.mp4");
        startGame();
        js("modoLoadGameVideo", "{\"path\":\"/video/none.mp4\"}");
        assertEquals("0", status("modoLoadGameVideo", 1));
        // The path climbs out of the preload folder toward the served escape.mp4, and the load
        // must refuse it.
        js("modoLoadGameVideo", "{\"path\":\"/../../../escape.mp4\"}");
        assertEquals("0", status("modoLoadGameVideo", 2));
        // Nothing may appear beside the preload folder, which shows that the refused path wrote no
        // file outside it.
        assertFalse(new File(PreloadUtil.preloadPath).getParentFile().toPath().resolve("escape.mp4").toFile().exists());
    }

    /** Closed early: -1 goes to JS. */
    @Test
    public void videoClosedEarly() throws Exception {
        serve("video/intro.mp4");
        startGame();
        js("modoLoadGameVideo", "{\"path\":\"/video/intro.mp4\"}");
        status("modoLoadGameVideo");
        js("modoPlayGameVideo", "{\"path\":\"/video/intro.mp4\"}");
        ShadowActivity.IntentForResult play = shadowOf(activity).getNextStartedActivityForResult();
        // The 60 s duration keeps the video playing past the 1000 ms idle, so the back press below
        // ends it before completion.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity player = Robolectric.buildActivity(PlayGameVideoActivity.class, play.intent).setup().get();
        idleFor(1000);
        player.onBackPressed();
        shadowOf(activity).receiveResult(play.intent, shadowOf(player).getResultCode(), null);
        // An early close reports "-1", unlike the "1" reported after a full play.
        assertEquals("-1", status("modoPlayGameVideo"));
    }
}
