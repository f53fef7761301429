package com.zalmefen.ad.overlay;

import static com.zalmefen.ad.AdTestSupport.answer;
import static com.zalmefen.ad.AdTestSupport.hitsWith;
import static com.zalmefen.ad.AdTestSupport.newDataDir;
import static com.zalmefen.ad.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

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

import java.io.File;
import java.util.Collections;

/**
 * The mid-roll: MidAdPlugin requests the ads of a mid point ahead of it, announces them within
 * 10 s of it and asks the player to play them from it; three failed requests give the point up.
 */
@RunWith(RobolectricTestRunner.class)
public class MidAdPluginTest {
    private static final int START = 200000;

    private File dir;
    private AdTestSupport.Player player;
    private AdTestSupport.Events events;

    @Before
    public void setUp() throws Exception {
        dir = newDataDir();
        MidAdPlugin.defaultCountdown = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdContextHolder.setContext(activity.getApplicationContext());
        player = new AdTestSupport.Player();
        events = new AdTestSupport.Events();
        SdkAdControl control = new SdkAdControl();
        control.showAd(activity, player, null, container, 1, 0);
        control.setAdListener(events);
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.vid = "v2";
        videoInfo.sessionId = "s2";
        player.listener.onVideoInfoGetted(videoInfo, null, 0);
        MidPoint point = new MidPoint();
        point.start = START;
        point.type = "standard";
        control.setMidPoints(Collections.singletonList(point));
    }

    @After
    public void tearDown() {
        MidAdPlugin.defaultCountdown = 180;
    }

    private void playAt(int position) {
        player.listener.onCurrentPositionChanged(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void midRollIsFetchedAnnouncedAndPlayedAtItsPoint() throws Exception {
        answer(dir, "xad.adhost.example/adv/8.json", "{\"P\":8,\"VAL\":[{\"RS\":\"http://v.example/m.mp4\",\"AL\":15}]}");
        int before = hitsWith("xad_req_success", "8").size();
        playAt(START - 180000);
        waitFor(() -> hitsWith("xad_req_success", "8").size() > before);

        playAt(START - 5000);
        assertEquals(1, events.midAdInfo.getAdvItemList().size());
        playAt(START);
        assertEquals("play:8:" + START, events.events.get(events.events.size() - 1));
    }

    @Test
    public void threeFailedRequestsGiveThePointUp() {
        int before = hitsWith("xad_req_fail", "8").size();
        for (int second = 20; second < 30; second++) {
            playAt(second * 1000);
        }
        assertEquals(3, hitsWith("xad_req_fail", "8").size() - before);
        assertFalse(events.events.contains("info:8"));
    }
}
