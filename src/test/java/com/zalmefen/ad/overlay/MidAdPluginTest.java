/*
 * Exercises the mid-roll timeline by feeding playback positions to the fake player's listener and
 * draining the main looper after each one. setUp gives the control one standard mid point at START
 * and zeroes MidAdPlugin.defaultCountdown, a static that tearDown resets to 180 for whatever runs
 * next. Each test counts the request hits for 8 before acting and asserts on the difference, so
 * only the hits it causes are counted.
 */
package com.zalmefen.ad.overlay;

import static com.zalmefen.ad.AdTestSupport.answer;
import static com.zalmefen.ad.AdTestSupport.hitsWith;
import static com.zalmefen.ad.AdTestSupport.newDataDir;
import static com.zalmefen.ad.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.youku.xadsdk.base.nav.PicLandingPageActivity;
import com.yunos.tv.yingshi.boutique.StartApp;
import com.zalmefen.ad.AdTestSupport;
import com.zalmefen.ad.api.SdkAdControl;
import com.zalmefen.ad.constant.AdContextHolder;
import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.model.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

/**
 * The mid-roll: MidAdPlugin requests the ads of a mid point ahead of it, announces them within
 * 10 s of it and asks the player to play them from it; three failed requests give the point up.
 * OK over a playing ad that navigates to a picture opens the picture's landing page.
 */
@RunWith(RobolectricTestRunner.class)
public class MidAdPluginTest {
    /**
     * Tests place positions relative to this: START - 180000 sets off the request, START - 5000 is
     * the announcement check, and START itself is where play is asked for.
     */
    private static final int START = 200000;

    private File dir;
    private AdTestSupport.Player player;
    private AdTestSupport.Events events;
    private SdkAdControl control;

    @Before
    public void setUp() throws Exception {
        dir = newDataDir();
        // A static shared by every MidAdPlugin, so tearDown must restore it.
        MidAdPlugin.defaultCountdown = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdContextHolder.setContext(activity.getApplicationContext());
        player = new AdTestSupport.Player();
        events = new AdTestSupport.Events();
        control = new SdkAdControl();
        control.init(activity, player, null, container, 1, 0);
        control.setAdListener(events);
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.vid = "v2";
        videoInfo.sessionId = "s2";
        player.listener.onVideoInfoGetted(videoInfo, null, 0);
        MidPoint point = new MidPoint();
        point.start = START;
        point.type = "standard";
        // A single point; anAnswerWithoutAnAdGivesUpItsPointAlone later replaces this list with
        // one later point.
        control.setMidPoints(Collections.singletonList(point));
    }

    @After
    public void tearDown() {
        MidAdPlugin.defaultCountdown = 180;
    }

    /**
     * Idling the main looper runs whatever the position change posted; without it, announcement
     * and play events could still be pending when the test asserts.
     */
    private void playAt(int position) {
        player.listener.onCurrentPositionChanged(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void midRollIsFetchedAnnouncedAndPlayedAtItsPoint() throws Exception {
        answer(dir, "xad.adhost.example/adv/8.json", "{\"P\":8,\"VAL\":[{\"RS\":\"http://v.example/m.mp4\",\"AL\":15}]}");
        int before = hitsWith("xad_req_success", "8").size();
        playAt(START - 180000);
        // The fetch is awaited through a new success hit for type 8 before any later position is
        // played.
        waitFor(() -> hitsWith("xad_req_success", "8").size() > before);

        playAt(START - 5000);
        // At START - 5000 the listener has been given midAdInfo, holding the one item of the
        // answer.
        assertEquals(1, events.midAdInfo.getAdvItemList().size());
        playAt(START);
        // At START the last recorded event is play:8 with the point's start, here play:8:200000.
        assertEquals("play:8:" + START, events.events.get(events.events.size() - 1));
    }

    @Test
    public void okOverAPictureAdOpensItsLandingPage() throws Exception {
        // Same item as above plus a CUF of 20 and a picture URL as CU; the steps that follow
        // repeat the first test up to playing the ad.
        answer(dir, "xad.adhost.example/adv/8.json", "{\"P\":8,\"VAL\":[{\"RS\":\"http://v.example/m.mp4\",\"AL\":15,"
                + "\"CUF\":20,\"CU\":\"http://img.example/p.png\"}]}");
        int before = hitsWith("xad_req_success", "8").size();
        playAt(START - 180000);
        waitFor(() -> hitsWith("xad_req_success", "8").size() > before);
        playAt(START - 5000);
        playAt(START);
        // the player plays the ad and counts it down
        player.listener.onAdBegin(8, 0);
        player.listener.onAdCountUpdate(1);
        player.listener.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent carries the CU value as imageUrl, and StartApp.open with that intent
        // yields a PicLandingPageActivity.
        assertEquals("http://img.example/p.png", next.getStringExtra("imageUrl"));
        assertTrue(StartApp.open(next) instanceof PicLandingPageActivity);
    }

    @Test
    public void anAnswerWithoutAnAdGivesUpItsPointAlone() throws Exception {
        // The body is the JSON literal null, a reply that holds no ad.
        answer(dir, "xad.adhost.example/adv/8.json", "null");
        int before = hitsWith("xad_req", "8").size();
        playAt(START - 180000);
        playAt(START - 170000);
        // Moving from START - 180000 to START - 170000 adds only one request hit, so an answer
        // with no ad is not retried for this point.
        assertEquals(1, hitsWith("xad_req", "8").size() - before);

        MidPoint later = new MidPoint();
        later.start = START + 300000;
        later.type = "standard";
        // Replacing the points with one at START + 300000 and playing 60000 before it makes a
        // second request, so only the first point was given up.
        control.setMidPoints(Collections.singletonList(later));
        playAt(later.start - 60000);
        assertEquals(2, hitsWith("xad_req", "8").size() - before);
    }

    @Test
    public void threeFailedRequestsGiveThePointUp() {
        int before = hitsWith("xad_req_fail", "8").size();
        // No answer is set up, so every request fails. Positions 20000 to 29000 in steps of 1000
        // start at START - 180000; of these ten steps only three may yield failure hits, and
        // info:8 must never be reported.
        for (int second = 20; second < 30; second++) {
            playAt(second * 1000);
        }
        assertEquals(3, hitsWith("xad_req_fail", "8").size() - before);
        assertFalse(events.events.contains("info:8"));
    }
}
