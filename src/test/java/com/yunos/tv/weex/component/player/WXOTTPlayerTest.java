/*
 * Drives real weex pages under Robolectric to check the ott-player and ott-newplayer components
 * from the page's side. Each test writes a one-element page into the temporary data folder and
 * opens it through StartApp with the app's weex URI. It then reaches the component through the
 * page's WXSDKInstance by reflection. The page script is imitated in two ways: call invokes
 * methods through the component's registered binding, and sent reads what the component queued for
 * the script in WXBridgeManager's messages. Init, page loading and playback finish on posted or
 * background work, so each wait goes through runUntil, which keeps advancing the main looper.
 */
package com.yunos.tv.weex.component.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.proxy.VideoViewProxy;
import com.yunos.tv.playvideo.PlayerTestSupport;
import com.yunos.tv.weex.event.GlobalEventMonitor;
import com.yunos.tv.weex.init.WXInitializtion;
import com.yunos.tv.weexsdk.WXFragment;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;
import com.yunos.tv.yingshi.boutique.bundle.weex.WXPageActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A weex page's ott-player, registered as the app registers it, plays its video through the app's player and answers the page. */
@RunWith(RobolectricTestRunner.class)
public class WXOTTPlayerTest {

    /**
     * A fresh directory per test; setUp, answerUps and open all write into it, so pages and player
     * answers from one test never reach another.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Runs before any page opens, so the player the components play through is already set up
        // over this test's folder.
        PlayerTestSupport.installPlayer(data.getRoot());
    }

    @After
    public void tearDown() {
        // Paired with installPlayer in setUp and run after every test, pass or fail.
        PlayerTestSupport.clearProperties();
    }

    /**
     * Polls at most 400 rounds; each round moves the main looper's clock 500 ms, running whatever
     * is due, then sleeps 20 ms of real time so other threads can progress. The worst case is
     * about 200 s of looper time and 8 s of wall time. The condition is checked once more at the
     * end, so false means it never held.
     */
    private static boolean runUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        return condition.call();
    }

    /** The page's component by its ref. */
    private static WXComponent component(Activity activity, String ref) throws Exception {
        // Both fields are private and are read by name, so renaming either in WXPageActivity or
        // WXFragment makes this throw NoSuchFieldException.
        Field fragment = WXPageActivity.class.getDeclaredField("weexFragment");
        fragment.setAccessible(true);
        Field instance = WXFragment.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        return ((WXSDKInstance) instance.get(fragment.get(activity))).getComponent(ref);
    }

    /** Calls the component's method by name as the page does, through its registered binding. */
    private static void call(WXComponent player, String method, Object... args) {
        // Arguments keep their order, matching the positional list the binding hands to the
        // method.
        JSONArray list = new JSONArray();
        for (Object arg : args) {
            list.add(arg);
        }
        // The holder is found by the component's DOM type, such as "ott-player", so the call goes
        // through the same method binding a page script uses rather than a direct Java call.
        WXSDKEngine.getComponentHolder(player.getDomObject().getType()).getBinding().invoke(player, method, list);
        // Runs the main-looper tasks due now, so UI work the method posted is done before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the component sent to the page's script for that event or callback, or null. */
    private static Object sent(WXComponent player, String target) {
        // Returns the first queued message with a matching target. Events are targeted as ref plus
        // event, for example "player:prepare", and callbacks by the id passed to the method, for
        // example "cbFull".
        for (WXBridgeManager.JSMessage message : WXBridgeManager.getInstance().getMessages(player.getInstanceId())) {
            if (target.equals(message.target)) {
                return message.data;
            }
        }
        return null;
    }

    @Test
    public void thePagesVideoPlaysPausesGoesFullScreenResumesAndStops() throws Exception {
        // Gives the play service an answer for XW1 before the page exists, so autoplay has
        // something to play.
        PlayerTestSupport.answerUps(data.getRoot(), "XW1");
        // videoInfo is a JSON string nested inside the element's JSON, hence the double escaping.
        // Only "prepare" is bound, so that is the event the test waits for.
        Activity activity = open("{\"type\":\"ott-player\",\"ref\":\"player\",\"attr\":{\"autoPlay\":true,\"videoFrom\":7,"
                + "\"videoInfo\":\"{\\\"filed_id\\\":\\\"XW1\\\",\\\"video_type\\\":1}\"},\"event\":[\"prepare\"],"
                + "\"style\":{\"width\":640,\"height\":360}}");
        WXOTTPlayer player = (WXOTTPlayer) component(activity, "player");
        PlayerTestSupport.createSurfaces(player.getHostView());
        // The host view's first child is the WXOTTVideoView; its VideoViewProxy is what the state
        // checks below read.
        VideoViewProxy video = ((WXOTTVideoView) player.getHostView().getChildAt(0)).getVideoView();
        // The failure message carries the player's state, so a timeout shows where playback
        // stopped.
        assertTrue("state " + video.getCurrentState(),
                runUntil(() -> video.isPlaying() && sent(player, "player:prepare") != null));

        call(player, "pause");
        assertTrue(runUntil(() -> video.isPause()));
        // Full screen moves the host view itself onto the window's decor view, checked by identity
        // right after.
        call(player, "fullScreen");
        assertSame(activity.getWindow().getDecorView(), player.getHostView().getParent());
        // "cbFull" is only a callback id; the boolean answer is read back from the bridge under
        // that id.
        call(player, "isFullScreen", "cbFull");
        assertEquals(Boolean.TRUE, sent(player, "cbFull"));
        call(player, "unFullScreen");
        call(player, "resume");
        assertTrue(runUntil(() -> video.isPlaying()));
        // Checked right after call's looper idle, with no polling, unlike pause and resume.
        call(player, "stopPlayback");
        assertFalse(video.isInPlaybackState());
    }

    @Test
    public void aVideoThePlayServiceLacksIsShownFailedAndThePageIsTold() throws Exception {
        // No answerUps for XW2, so the play service has no answer for this video; the "fail" event
        // is what is bound.
        Activity activity = open("{\"type\":\"ott-player\",\"ref\":\"failing\",\"attr\":{\"autoPlay\":true,\"videoFrom\":7,"
                + "\"videoInfo\":\"{\\\"filed_id\\\":\\\"XW2\\\",\\\"video_type\\\":1}\"},\"event\":[\"fail\"],"
                + "\"style\":{\"width\":640,\"height\":360}}");
        WXComponent player = component(activity, "failing");
        PlayerTestSupport.createSurfaces(player.getHostView());
        // The event target is "failing:fail" because the element's ref is "failing".
        assertTrue(runUntil(() -> sent(player, "failing:fail") != null));
        // The error layout is looked up inside this component's host view and must have turned
        // visible.
        assertEquals(View.VISIBLE, player.getHostView().findViewById(R.id.video_error_layout).getVisibility());
    }

    /** ott-newplayer: a page's fullScreen attribute puts it over the whole window and the page takes it back. */
    @Test
    public void theNewPlayerOpensFullScreenAndThePageTakesItBack() throws Exception {
        // Only the fullScreen attribute is given and no video, so the component is over the window
        // as soon as the page is built.
        Activity activity = open("{\"type\":\"ott-newplayer\",\"ref\":\"newplayer\",\"attr\":{\"fullScreen\":true},"
                + "\"style\":{\"width\":640,\"height\":360}}");
        WXComponent player = component(activity, "newplayer");
        assertSame(activity.getWindow().getDecorView(), player.getHostView().getParent());
        call(player, "unFullScreen");
        // The host view must return to the page's root div, the wrapper whose ref open sets to
        // "page".
        assertSame(component(activity, "page").getHostView(), player.getHostView().getParent());
        call(player, "isFullScreen", "cbFull");
        assertEquals(Boolean.FALSE, sent(player, "cbFull"));
    }

    /** ott-newplayer with autoPlay plays the video the page gives it on its TVBoxVideoView, and the page pauses it. */
    @Test
    public void theNewPlayerPlaysTheVideoThePageGivesIt() throws Exception {
        // Answers XW3 in advance, though the video only arrives later through setVideoInfo.
        PlayerTestSupport.answerUps(data.getRoot(), "XW3");
        Activity activity = open("{\"type\":\"ott-newplayer\",\"ref\":\"newplaying\",\"attr\":{\"autoPlay\":true,\"videoFrom\":7},"
                + "\"style\":{\"width\":640,\"height\":360}}");
        WXComponent player = component(activity, "newplaying");
        // The video comes by method call after render rather than by attribute; its argument is a
        // plain JSON string.
        call(player, "setVideoInfo", "{\"filed_id\":\"XW3\",\"video_type\":1}");
        TVBoxVideoView video = player.getHostView().findViewById(R.id.play_list_videoview);
        // Unlike the ott-player test, surfaces are created again on every poll round and not once
        // before waiting.
        assertTrue("state " + video.getCurrentState(), runUntil(() -> {
            PlayerTestSupport.createSurfaces(player.getHostView());
            return video.isPlaying();
        }));
        call(player, "pause");
        assertTrue(runUntil(() -> video.isPause()));
    }

    /** Opens a page of the one element by the app's weex URI, Weex started as the start chain starts it. */
    private Activity open(String element) throws Exception {
        // Weex is started the way the app starts it. Component registration finishes later, so the
        // wait below blocks until ott-newplayer's holder exists before any page uses it.
        WXInitializtion.initWeexIfNeeded(RuntimeEnvironment.getApplication());
        assertTrue(runUntil(() -> WXSDKEngine.getComponentHolder("ott-newplayer") != null));
        // the account thread, as the SDK's init callback starts it (another test may have started the SDK first)
        GlobalEventMonitor.instance().init(RuntimeEnvironment.getApplication());
        // a URL of its own: the page fragment keeps pages by URL
        String url = "http://weex.example/" + JSON.parseObject(element).getString("ref") + ".js";
        File page = new File(data.getRoot(), url.replace("http:/", "http"));
        page.getParentFile().mkdirs();
        // The element becomes the only child of a div with ref "page", which the fullScreen test
        // looks up.
        Files.write(page.toPath(), ("{\"type\":\"div\",\"ref\":\"page\",\"children\":[" + element + "]}")
                .getBytes(StandardCharsets.UTF_8));
        // The page URL travels URI-encoded as the url query parameter of the app's weex URI.
        return StartApp.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yunostv_yingshi://weex?url=" + Uri.encode(url))));
    }
}
