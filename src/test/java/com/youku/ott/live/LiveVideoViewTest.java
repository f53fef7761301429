/*
 * Exercises a live video view and LiveUrlCallback against canned gateway answers, written as JSON
 * files under a temporary data root that PlayerTestSupport installs. setUp inflates the view from
 * the live window layout inside a started activity and writes the room's full-info answer. Each
 * test then writes a play-control answer with its chosen status before it acts. runUntil advances
 * the main looper and real time until a condition holds, and createSurfaces fires surfaceCreated
 * on every SurfaceView in the tree.
 */
package com.youku.ott.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tv.player.callback.ICommonBizCallback;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.playvideo.PlayerTestSupport;
import com.yunos.tv.yingshi.boutique.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * A live room in the live video view: its information and play control from the gateway, its
 * stream played; the player's live URL through LiveUrlCallback; a refused play control.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoViewTest {

    /**
     * Holds the canned answers, and each test gets a fresh root.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LiveVideoView videoView;

    @Before
    public void setUp() throws Exception {
        // Installed first, so the player is pointed at this test's data root before any view
        // exists.
        PlayerTestSupport.installPlayer(data.getRoot());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the room's video window, as its holder inflates it
        ViewGroup window = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.video_window_live_layout, null);
        videoView = (LiveVideoView) window.findViewById(R.id.item_video);
        // Attaching the inflated window to the activity means the view is attached when a test
        // enters a room.
        activity.setContentView(window);
        // The full-info answer names the room Final, which the first test hears, and lists one
        // default stream with sceneId 0, the scene that the play-control answer repeats.
        write("mtop/mtop.youku.live.com.livefullinfo.json", "{\"status\":200,\"now\":1700000000000,\"data\":{\"liveId\":\"L7\","
                + "\"name\":\"Final\",\"liveStatus\":1,\"isPlay\":1,\"stream\":[{\"sceneId\":\"0\",\"isDefault\":true}]}}");
    }

    @After
    public void tearDown() {
        // Exits the room the tests entered and resets the properties the player install set.
        videoView.exitRoom();
        PlayerTestSupport.clearProperties();
    }

    private void write(String path, String body) throws Exception {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only the status varies: 200 for a served answer, 403 for a refusal. Quality 2 (HD) has a URL
     * and quality 4 (1080P) has an empty one. dq is 2, the quality the tests see play when 4 is
     * asked for, and endTime 9000 is the value LiveUrlCallback returns as endTimeMs.
     */
    private void answerPlayControl(int status) throws Exception {
        write("mtop/mtop.youku.live.com.livePlayControlV2.json", "{\"status\":" + status + ",\"msg\":\"ok\",\"data\":{"
                + "\"liveId\":\"L7\",\"sceneId\":\"0\",\"liveStatus\":1,\"dq\":2,\"startTime\":1000,\"endTime\":9000,"
                + "\"qualities\":[{\"quality\":2,\"name\":\"HD\",\"playUrl\":\"http://live.example/L7/hd.m3u8\"},"
                + "{\"quality\":4,\"name\":\"1080P\",\"playUrl\":\"\"}]}}");
    }

    /**
     * Polls for up to 20 s of wall time, each round advancing the main looper 200 ms and sleeping
     * 20 ms. It returns the condition's final value rather than throwing, so the callers assert on
     * it.
     */
    private static boolean runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        return condition.call();
    }

    /** The window system gives the video surface, as a device does once the view is shown. */
    private static void createSurfaces(View view) {
        // The callback list is copied before iterating, so a callback that adds or removes
        // callbacks during surfaceCreated does not disturb the loop.
        if (view instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                    shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof android.view.ViewGroup) {
            // Recurses through view groups, so a SurfaceView nested anywhere in the layout is
            // reached.
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void aRoomPlaysItsStreamAndAQualityWithoutRightIsRefused() throws Exception {
        answerPlayControl(200);
        final List<String> heard = new ArrayList<>();
        // Records each full-info callback, and only the first one is checked, for the room name
        // Final.
        videoView.setFullLiveInfoListener(info -> heard.add("info " + info.name));
        // Asks for quality 4, whose URL is empty in the play-control answer.
        videoView.enterRoom("L7", new JSONObject().put("quality", 4));
        createSurfaces(videoView);
        assertTrue(runUntil(() -> videoView.isPlaying()));
        assertEquals("info Final", heard.get(0));
        // 1080P has no URL for this user: the default quality plays
        assertEquals(2, videoView.getCurQuality());
    }

    @Test
    public void thePlayerGetsTheLivesUrlFromItsPlayControl() throws Exception {
        answerPlayControl(200);
        final Map<String, Object> answer = new HashMap<>();
        // The request carries the live id, the quality as a string and, under the key
        // ICommonBizCallback, the callback that receives the result.
        HashMap<String, Object> request = new HashMap<>();
        request.put("liveId", "L7");
        request.put("quality", "4");
        // The result arrives later, so it is stored in the map and polled for.
        request.put("ICommonBizCallback", (ICommonBizCallback) (type, result) -> {
            answer.put("result", result);
            return null;
        });
        new LiveUrlCallback().commonBizCallback(0, request);
        assertTrue(runUntil(() -> answer.containsKey("result")));
        Map<?, ?> result = (Map<?, ?>) answer.get("result");
        assertNotNull(result);
        assertEquals("http://live.example/L7/hd.m3u8", result.get("url"));
        // Although quality 4 was asked for, the HD URL comes back because 1080P has none.
        // endTimeMs is compared with 9000L because a boxed Integer 9000 would not equal a Long.
        assertEquals(9000L, result.get("endTimeMs"));
    }

    @Test
    public void aRefusedPlayControlReachesTheErrorListenerWithTheServersStatus() throws Exception {
        answerPlayControl(403);
        final List<ErrorInfo> errors = new ArrayList<>();
        // Records the error and, through || true, always returns true from the listener.
        videoView.setOnErrorListener(error -> errors.add(error) || true);
        // another room: the room loaded a moment ago would come from the load manager's cache
        videoView.enterRoom("L9", null);
        assertTrue(runUntil(() -> !errors.isEmpty()));
        // The code is checked as a fixed value, and the server's status 403 comes through in the
        // extra field.
        assertEquals(230000002, errors.get(0).getCode());
        assertEquals(403, errors.get(0).getExtra());
    }
}
