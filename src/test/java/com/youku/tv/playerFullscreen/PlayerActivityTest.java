package com.youku.tv.playerFullscreen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.playvideo.PlayerTestSupport;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The full-screen player opened by its play URI plays the URL the URI gives; BACK leaves it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @After
    public void tearDown() {
        PlayerTestSupport.clearProperties();
    }

    @Test
    public void playsTheUrlOfItsUri() throws Exception {
        PlayerTestSupport.installPlayer(data.getRoot());
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "yunostv_yingshi://play/uri?name=Clip&videoUrl=" + Uri.encode("http://video.example/clip.mp4"))));
        assertTrue(activity instanceof PlayerActivity);
        TVBoxVideoView videoView = (TVBoxVideoView) activity.findViewById(R.id.player_videoview);
        // the window's first focus starts the play, as on a device
        activity.onWindowFocusChanged(true);
        PlayerTestSupport.createSurfaces(videoView);
        StartApp.settle();
        assertTrue("state " + videoView.getCurrentState(), videoView.isPlaying());
        // BACK closes the page (its play stops with the page's pause, which the test's finish doesn't drive)
        StartApp.press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }
}
