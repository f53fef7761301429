/*
 * Builds an SdkAdControl on a real activity's content frame with a test player, then drives it
 * through the player's listener. Video info comes first, then position changes in milliseconds,
 * and hasAdOfType reports whether an ad of a given type is on screen. The bottom floating ad comes
 * from an answer file and needs the main looper run; the streaming ad comes inside the video
 * info's adJson.
 */
package com.youku.xadsdk.c.floatview;

import static com.zalmefen.ad.AdTestSupport.answer;
import static com.zalmefen.ad.AdTestSupport.newDataDir;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.zalmefen.ad.AdTestSupport;
import com.zalmefen.ad.api.SdkAdControl;
import com.zalmefen.ad.constant.AdContextHolder;
import com.zalmefen.ad.model.VideoInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The floating ads of a full-screen video: the bottom floating ad shows in its seconds of the
 * video, and the streaming ads of the play answer (BFVAL) in theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class AdContextTest {
    private File dir;
    private AdTestSupport.Player player;
    private SdkAdControl control;

    @Before
    public void setUp() throws Exception {
        dir = newDataDir();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdContextHolder.setContext(activity.getApplicationContext());
        player = new AdTestSupport.Player();
        control = new SdkAdControl();
        control.init(activity, player, null, container, 1, 0);
    }

    @Test
    public void bottomFloatingAdShowsInItsSeconds() throws Exception {
        // Type 24's answer holds one image ad at second 30 lasting 15, so the test expects it
        // hidden at 29 s, shown at 31 s and gone again by 50 s.
        answer(dir, "xad.adhost.example/adv/24.json",
                "{\"VAL\":[{\"RS\":\"http://img.example/b.png\",\"AL\":15}],\"LOC\":{\"timeList\":[30],\"duration\":15}}");
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.vid = "v3";
        player.listener.onVideoInfoGetted(videoInfo, null, 0);
        // Lets the ad request's answer be delivered before any position is reported.
        shadowOf(Looper.getMainLooper()).idle();
        player.listener.onCurrentPositionChanged(29000);
        assertFalse(control.hasAdOfType(10001));
        player.listener.onCurrentPositionChanged(31000);
        assertTrue(control.hasAdOfType(10001));
        player.listener.onCurrentPositionChanged(50000);
        assertFalse(control.hasAdOfType(10001));
    }

    @Test
    public void streamingAdOfThePlayAnswerShowsWhileItPlays() throws Exception {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.vid = "v4";
        // One streaming item starts at second 10 with AL 5; the test expects it shown at 11 s and
        // gone at 16 s, with no request and so no looper run.
        videoInfo.adJson = new JSONObject("{\"BFVAL\":[{\"RS\":\"http://v.example/s.mp4\",\"AL\":5,\"DOT\":{\"STA\":10}}]}");
        player.listener.onVideoInfoGetted(videoInfo, null, 0);
        player.listener.onCurrentPositionChanged(11000);
        assertTrue(control.hasAdOfType(27));
        player.listener.onCurrentPositionChanged(16000);
        assertFalse(control.hasAdOfType(27));
    }
}
