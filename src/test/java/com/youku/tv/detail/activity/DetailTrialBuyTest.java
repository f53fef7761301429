/*
 * Checks a paid series for a user who has no rights to it. The detail answer from
 * DetailEpisodePlayTest.serveProgram gets a charge object, the play service's answer for v1 is
 * rewritten to carry a time-type ad info of 360, and the player core's duration is set to 360000
 * ms. The test waits for the trial to play, then advances the main looper past the trial's end and
 * checks that play stopped on v1. Finally ENTER on the VIP button must start the cashier.
 */
package com.youku.tv.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.youku.tv.detail.video.YingshiVideoManager;
import com.yunos.tv.playvideo.PlayerTestSupport;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A paid program without rights plays only its trial, and its VIP button opens the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class DetailTrialBuyTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @After
    public void tearDown() {
        PlayerTestSupport.clearProperties();
    }

    @Test
    public void aPaidProgramPlaysItsTrialOnlyAndTheVipButtonOpensTheCashier() throws Exception {
        // The extra text is appended after the show object in the detail JSON, so charge sits
        // beside show at the top level of the answer.
        DetailEpisodePlayTest.serveProgram(data.getRoot(), ", 'charge': {'isPay': true, 'chargeType': 3, 'isBelongTBO': true}");
        // the play service gives the unpaid user a six-minute trial stream
        PlayerTestSupport.answerUps(data.getRoot(), "v1");
        // Every host folder under http gets the edit, so whichever host the player asks answers
        // with the trial. The "liveInfo" key is the anchor: adInfo is inserted just before it.
        for (File host : new File(data.getRoot(), "http").listFiles()) {
            File file = new File(host, "ups/get.json");
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Files.write(file.toPath(), json.replace("\"liveInfo\"", "\"adInfo\":{\"type\":\"time\",\"value\":\"360\"},\"liveInfo\"")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // 360000 ms matches the 360 seconds written into adInfo above, that is six minutes.
        System.setProperty("aliplayercore.duration.ms", "360000");
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://yingshi_detail?id=1001")));
        PlayerTestSupport.createSurfaces(activity.getWindow().getDecorView());
        StartApp.settle();
        YingshiVideoManager player = DetailEpisodePlayTest.player(activity);
        assertTrue(player.isVideoPlaying() && player.isTrialPlaying());

        // the trial's end ends the play: the next episode doesn't follow
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(400));
        StartApp.settle();
        assertFalse(player.isVideoPlaying());
        assertEquals("v1", player.getCurrentVideoId());

        activity.findViewById(R.id.vip_btn).requestFocus();
        // press returns the activity that the key started, and the host of its URI names the
        // cashier.
        Activity cashier = StartApp.press(activity, KeyEvent.KEYCODE_ENTER);
        assertEquals("vip_cashier_desk_vip_buy", cashier.getIntent().getData().getHost());
    }
}
