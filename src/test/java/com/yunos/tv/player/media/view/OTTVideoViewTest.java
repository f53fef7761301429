/*
 * Drives the player's video view end to end under Robolectric. Each test writes a play-info (UPS)
 * answer as a JSON file under a temporary folder that ServerData's system property points at, and
 * installPlayer boots the player SDK. play then builds a view in a fresh activity, and runUntil
 * pumps the main looper while listeners record "prepared", "completed" and "error <code>" into the
 * shared events list. The answer file must exist before play starts the request, and
 * createSurfaces runs after start so the started view gets its surface. clearServer removes the
 * system properties and the facade's static fields so the next test boots afresh.
 */
package com.yunos.tv.player.media.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.PluginApplication;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.media.MediaPlayerCore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerData;

import static org.robolectric.Shadows.shadowOf;

/** A program plays in the player's video view: the UPS answer, prepare, start, completion. */
@RunWith(RobolectricTestRunner.class)
public class OTTVideoViewTest {

    /**
     * The folder root is the server's data directory; answerUps writes under its "http/<host>/..."
     * paths and JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    /**
     * Listener callbacks append here in order and tests compare its toString, so "[prepared,
     * completed]" means exactly those two events in that order; runUntil polls it for the awaited
     * event.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void installPlayer() throws Exception {
        // Points the server data lookup at this test's folder; it is set before the SDK boots so
        // requests resolve to the files written by answerUps.
        System.setProperty(ServerData.PROPERTY, data.getRoot().getPath());
        // Gives the media core a 3000 ms duration; tests that need the program to stay prepared
        // without completing raise it to 600000 before play.
        System.setProperty("aliplayercore.duration.ms", "3000");
        // As the player SDK's boot job loads it: host, base context, then onCreate.
        PluginApplication app = new PluginApplication();
        app.setHostApplication(RuntimeEnvironment.getApplication());
        // attachBaseContext is protected, so it is reached by reflection and called before
        // onCreate, keeping the boot order named above.
        java.lang.reflect.Method attach = PluginApplication.class.getDeclaredMethod("attachBaseContext", android.content.Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        app.onCreate();
        OTTPlayerConfig config = new OTTPlayerConfig();
        config.ccode = "01010101";
        // Installs the player implementation behind the facade; OTTPlayer.getInstance() in
        // answerUps is used only after this has run.
        OTTPlayerProxy.getInstance().init(RuntimeEnvironment.getApplication(), config, false, null);
    }

    @After
    public void clearServer() throws Exception {
        System.clearProperty(ServerData.PROPERTY);
        System.clearProperty("aliplayercore.duration.ms");
        // The app's player facade forgets the installed player, as before the boot job.
        for (String name : new String[] {"stProxy", "stInstance"}) {
            // The two static fields hold the facade and its implementation; nulling them makes the
            // next test's getInstance and init start from nothing.
            java.lang.reflect.Field field = OTTPlayerProxy.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private void answerUps(String json) throws Exception {
        // The file path follows the host the player will ask; an empty domain falls back to the
        // default host name so the file is still found.
        String host = OTTPlayer.getInstance().getUpsDomain();
        File file = new File(data.getRoot(), "http/" + (host.isEmpty() ? "ups.youku.com" : host) + "/ups/get.json");
        file.getParentFile().mkdirs();
        // Wraps the given data object in the envelope the player reads, with a cost field and the
        // payload under "data".
        Files.write(file.toPath(), ("{\"cost\":0.1,\"data\":" + json + "}").getBytes(StandardCharsets.UTF_8));
    }

    private void answerUps(String vid, String url) throws Exception {
        // Builds a minimal answer with one mp4hd2 stream of 1280x720 lasting 3000 ms (3.0 s in the
        // header), a default-language DRM entry naming the vid, and a psid of "ps" plus the vid,
        // e.g. "psXV1".
        answerUps("{\"vid\":\"" + vid + "\",\"header\":{\"vid\":\"" + vid + "\",\"duration\":3.0,\"types\":[\"mp4hd2\"]},"
                + "\"urls\":[{\"streamType\":\"mp4hd2\",\"language\":\"default\",\"url\":\"" + url + "\","
                + "\"width\":1280,\"height\":720,\"millisecondsVideo\":3000}],"
                + "\"drmInfo\":{\"languageList\":[{\"lang\":\"guoyu\",\"language\":\"default\",\"fileId\":\"" + vid + "\"}]},"
                + "\"liveInfo\":{\"code\":0},\"dataStatus\":{\"psid\":\"ps" + vid + "\"},\"security\":{\"uid\":\"\",\"vip\":false}}");
    }

    private OTTVideoView play(String vid) {
        return play(vid, null);
    }

    private OTTVideoView play(String vid, String preAd) {
        // Each play gets its own set-up activity so the view is attached to a window before start.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OTTVideoView view = new OTTVideoView(activity);
        activity.setContentView(view);
        view.setOnPreparedListener(new MediaPlayerCore.PreparedListener() {
            @Override
            public void onPrepared(Object player) {
                events.add("prepared");
            }
        });
        view.setOnCompletionListener(new MediaPlayerCore.CompletionListener() {
            @Override
            public void onCompletion(Object player) {
                events.add("completed");
            }
        });
        view.setOnErrorListener(new MediaPlayerCore.ErrorListener() {
            @Override
            public boolean onError(ErrorInfo error) {
                // Records the code so tests can wait on, e.g., "error 1"; returning true marks the
                // error as handled.
                events.add("error " + error.getCode());
                return true;
            }
        });
        PlaybackInfo info = new PlaybackInfo();
        // The keys are used as the view reads them, including the "filed_id" spelling.
        info.putString("filed_id", vid);
        info.putInt("video_type", 1);
        if (preAd != null) {
            // With an ad, the pre-roll JSON and an empty ad-params object go into the bundle;
            // playPreRoll passes such JSON.
            info.putString("pre_ad_info", preAd);
            info.getBundle().putSerializable("ad_video_params", new com.alibaba.fastjson.JSONObject());
        }
        view.setVideoInfo(info);
        // start comes before createSurfaces, so the surface callbacks fire on an already started
        // view.
        view.start();
        createSurfaces(view);
        return view;
    }

    /** The window system gives the video surface, as a device does once the view is shown. */
    private static void createSurfaces(android.view.View view) {
        if (view instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                    shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            // Iterates over a copy so a callback that adds or removes callbacks while being called
            // cannot disturb the loop.
            for (android.view.SurfaceHolder.Callback callback : new ArrayList<android.view.SurfaceHolder.Callback>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Walks the view tree depth first so a SurfaceView nested anywhere inside the video
            // view gets its surfaceCreated call.
            for (int i = 0; i < group.getChildCount(); i++) {
                createSurfaces(group.getChildAt(i));
            }
        }
    }

    /**
     * Runs the main looper until the event comes or the wall time is up. Its clock goes ten times the
     * wall clock, so the media core's timed completion and the retry delays come soon, while the
     * UPS requests, on their own threads, take their real time.
     */
    private void runUntil(String event, long wallMillis) throws InterruptedException {
        // Returns quietly when the time is up; the caller's assertion then shows which events did
        // come.
        long end = System.currentTimeMillis() + wallMillis;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            // Each round moves looper time on by 200 ms but sleeps only 20 ms of wall time, so
            // 20000 ms of wall time allows up to about 200 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    @Test
    public void aProgramPlaysFromItsUpsAnswerToCompletion() throws Exception {
        answerUps("XV1", "http://cdn.example/hd2.m3u8");
        play("XV1");
        // The 3000 ms duration is reached after about 15 rounds of 200 ms looper time.
        runUntil("completed", 20000);
        assertEquals("[prepared, completed]", events.toString());
    }

    @Test
    public void aSourceThatCannotBeReadReachesTheErrorListener() throws Exception {
        // A file URL to a path that does not exist makes the core's read fail.
        answerUps("XV2", "file:///no/such/hd2.m3u8");
        OTTVideoView view = play("XV2");
        final List<Integer> retries = new ArrayList<Integer>();
        // Set after play returns but before runUntil pumps the looper, so the retries that follow
        // are reported to it.
        view.setRetryEventCallBack(new com.yunos.tv.player.callback.RetryEventCallBack() {
            @Override
            public void onRetry(int type, int times) {
                retries.add(times);
            }

            @Override
            public boolean onNeedRetry(int code) {
                // Returning true asks for a retry of every code offered.
                return true;
            }
        });
        runUntil("error 1", 30000);
        // The core's read error (what 1, extra -1004), one the app wants retried, is retried as
        // often as the player's config allows (3 by default) before the error listener hears of
        // it, and the error is kept. The app is told of each retry when it is set for later and
        // again when it plays.
        assertEquals("[error 1]", events.toString());
        // Each retry number appears twice, once when it is scheduled and once when it runs, so
        // three retries give six entries.
        assertEquals("[1, 1, 2, 2, 3, 3]", retries.toString());
        // The kept error is stored as "<what>_<extra>" under this preferences file and key.
        assertEquals("1_-1004", RuntimeEnvironment.getApplication()
                .getSharedPreferences("ott_player_error_code", android.content.Context.MODE_PRIVATE)
                .getString("player_error_code", null));
    }

    @Test
    public void aPreparingTimeoutAfterTheSkippedAdPreparesTheProgramAgain() throws Exception {
        // A long duration keeps the program from completing, so the second prepare is not mixed
        // with a completion.
        System.setProperty("aliplayercore.duration.ms", "600000");
        answerUps("XV3", "http://cdn.example/hd2.m3u8");
        OTTVideoView view = play("XV3");
        runUntil("prepared", 20000);
        // No ad was answered, so the ad is over: the view's own retry asks for the program again.
        events.clear();
        // Fires the preparing timeout directly instead of waiting for it to elapse.
        view.dispatchPreparingTimeout();
        runUntil("prepared", 20000);
        assertEquals("[prepared]", events.toString());
    }

    @Test
    public void aSourceChangeWithNoHeadersOpensTheNewUrl() throws Exception {
        // The long duration keeps completion out of the events while the source changes.
        System.setProperty("aliplayercore.duration.ms", "600000");
        answerUps("XV7", "http://cdn.example/hd2.m3u8");
        OTTVideoView view = play("XV7");
        runUntil("prepared", 20000);
        events.clear();
        // Passes stream type 3, the new URL, a position of 1000 and null headers; the view then
        // prepares again and reports the new URL as the current one.
        view.changeDataSource(3, "http://cdn.example/hd3.m3u8", 1000, null);
        runUntil("prepared", 20000);
        assertEquals("[prepared]", events.toString());
        assertEquals("http://cdn.example/hd3.m3u8", view.getCurrentPlayUrl());
    }

    @Test
    public void thePlayReportKeepsTheFirstSourceOfThePlay() throws Exception {
        answerUps("XV4", "http://cdn.example/hd2.m3u8");
        play("XV4");
        runUntil("prepared", 20000);
        // The UPS request, the open and the prepare each name a source ("isCDN"); only the first stands.
        java.lang.reflect.Field data = com.yunos.tv.player.ut.vpm.VpmLogManager.class.getDeclaredField("vpmData");
        data.setAccessible(true);
        Object info = ((com.yunos.tv.player.ut.vpm.PlayMetricsSource) data.get(com.yunos.tv.player.ut.vpm.VpmLogManager.getInstance())).getVideoInfo();
        // optString gives "" for a missing key, so a report without isCDN fails here too.
        assertEquals("5", ((com.yunos.tv.player.ut.vpm.JsonInfoBase) info).getJson().optString("isCDN"));
    }

    @Test
    public void anAdPreloadWithoutUpsAdInfoAsksForTheAdThenPreloadsTheVideo() throws Exception {
        // The video info is missing, so the ad is asked of the ad service; its answer has no ads.
        File ad = new File(data.getRoot(), "http/xad.adhost.example/adv/7.json");
        ad.getParentFile().mkdirs();
        ad.createNewFile();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("programId", "XV8");
        PlaybackInfo info = new PlaybackInfo();
        info.putString("filed_id", "XV8");
        info.getBundle().putSerializable("ad_video_params", new com.alibaba.fastjson.JSONObject());
        // The Runnable is what runs once the ad step is done; its event is what the test waits on.
        com.yunos.tv.player.media.impl.MediaPreloadManager.getInstance().preloadAdInfoToCache(null, info, bundle, new Runnable() {
            @Override
            public void run() {
                events.add("video preload");
            }
        });
        runUntil("video preload", 10000);
        assertEquals("[video preload]", events.toString());
    }

    /** Plays the program after a pre-roll of the play info and returns once the ad plays. */
    private OTTVideoView playPreRoll(String vid) throws Exception {
        answerUps(vid, "http://cdn.example/hd2.m3u8");
        // Pre-roll JSON with one ad clip of length 3 and an all-in-one playlist URL; the view
        // plays the latter while the ad runs, as the next test checks.
        OTTVideoView view = play(vid, "{\"P\":7,\"VAL\":[{\"RS\":\"http://ad.example/a1.mp4\",\"AL\":3}],\"RSALL\":\"http://ad.example/all.m3u8\"}");
        long end = System.currentTimeMillis() + 20000;
        // Shorter 50 ms looper steps let the loop stop soon after the ad begins, before it can
        // finish and the program start.
        while (!view.isAdPlaying() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return view;
    }

    @Test
    public void aPreRollPlaysBeforeTheProgramAndGivesThePlayUrl() throws Exception {
        OTTVideoView view = playPreRoll("XV5");
        // No listener event yet: the ad's preparation is not reported to the program's prepared
        // listener.
        assertEquals("[]", events.toString());
        assertEquals("http://ad.example/all.m3u8", view.getCurrentPlayUrl());
        runUntil("prepared", 20000);
        assertEquals("http://cdn.example/hd2.m3u8", view.getCurrentPlayUrl());
    }

    @Test
    public void aPausedPreRollGoesOnWhereItStoodOnStart() throws Exception {
        OTTVideoView view = playPreRoll("XV6");
        view.pause(true);
        // Idling 200 ms lets the pause take effect before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        int position = view.getCurrentPosition();
        assertTrue(!view.isAdPlaying());
        view.start();
        // start resumes the ad rather than the program: the URL is still the ad playlist and the
        // position is no less than at the pause.
        assertTrue(view.isAdPlaying());
        assertEquals("http://ad.example/all.m3u8", view.getCurrentPlayUrl());
        assertTrue(view.getCurrentPosition() >= position);
        runUntil("prepared", 20000);
        assertEquals("http://cdn.example/hd2.m3u8", view.getCurrentPlayUrl());
    }
}
