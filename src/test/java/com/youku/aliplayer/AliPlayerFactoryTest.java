/*
 * Tests the factory's Android player with time driven by Robolectric's main looper. listenedPlayer
 * builds a player whose listeners log prepared, completed and error events into a shared list, and
 * its prepared listener starts playback. One test plays a URL through pause and resume to
 * completion by advancing looper time. The other prepares a missing file and expects an error
 * event and the error state.
 */
package com.youku.aliplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.youku.aliplayercore.AliPlayerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AliPlayerFactoryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();

    private AliPlayer listenedPlayer() {
        final AliPlayer player = AliPlayerFactory.createAliPlayer(app, AliPlayerType.AliPlayerType_Android, new AliPlayerCallback() {
            @Override
            public void onP2PInfo(String version, String url, boolean enable) {
            }
        });
        player.setOnPreparedListener(new AliPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(AliPlayer mp) {
                events.add("prepared");
                // Because playback starts from onPrepared, prepareAsync alone leads to the playing
                // state the first test asserts.
                mp.start();
            }
        });
        player.setOnCompletionListener(new AliPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(AliPlayer mp) {
                events.add("completed");
            }
        });
        player.setOnErrorListener(new AliPlayer.OnErrorListener() {
            @Override
            public boolean onError(AliPlayer mp, int what, int extra) {
                events.add("error " + what + " " + extra);
                return true;
            }
        });
        return player;
    }

    @Test
    public void playsUrlToCompletionThroughListeners() throws Exception {
        // the native core can't load here: the core type gives no player, the Android type does
        assertNull(AliPlayerFactory.createAliPlayer(app, AliPlayerType.AliPlayerType_Core, null));
        AliPlayer player = listenedPlayer();
        player.setDataSource(app, Uri.parse("http://cdn.example/video.m3u8"), new HashMap<String, String>());
        player.prepareAsync();
        // Idling runs the prepare work posted to the main looper, so the prepared event is logged
        // before the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals("[prepared]", events.toString());
        assertEquals(AliPlayer.STATE_PLAYING, player.getCurrentState());
        assertTrue(player.isPlaying());
        int duration = player.getDuration();
        assertTrue(duration > 0);

        // Advancing looper time by 1 s moves the position to 1000 ms. While paused, another second
        // leaves it at 1000. After start, advancing by duration milliseconds reaches the end and
        // fires completion.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1000, player.getCurrentPosition());
        player.pause();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1000, player.getCurrentPosition());
        player.start();
        ShadowLooper.idleMainLooper(duration, TimeUnit.MILLISECONDS);
        assertEquals("[prepared, completed]", events.toString());
        assertEquals(AliPlayer.STATE_COMPLETION, player.getCurrentState());
        // At completion the position equals the duration read before playback advanced.
        assertEquals(duration, player.getCurrentPosition());
    }

    @Test
    public void unreadableSourceReportsErrorState() throws Exception {
        AliPlayer player = listenedPlayer();
        File missing = new File(app.getCacheDir(), "missing.mp4");
        player.setDataSource(app, Uri.fromFile(missing), null);
        player.prepareAsync();
        ShadowLooper.idleMainLooper();
        // 1 and -1004 match MediaPlayer's unknown-error code and IO extra, formatted by the error
        // listener above.
        assertEquals("[error 1 -1004]", events.toString());
        assertEquals(AliPlayer.STATE_ERROR, player.getCurrentState());
    }
}
