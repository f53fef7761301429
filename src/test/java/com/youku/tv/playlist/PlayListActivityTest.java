package com.youku.tv.playlist;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.playvideo.PlayerTestSupport;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The play-list page opened by its URI loads its list from the list service and plays the first video. */
@RunWith(RobolectricTestRunner.class)
public class PlayListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        PlayerTestSupport.clearProperties();
    }

    @Test
    public void loadsItsListAndPlaysTheFirstVideo() throws Exception {
        PlayerTestSupport.installPlayer(folder.getRoot());
        PlayerTestSupport.answerUps(folder.getRoot(), "v1");
        File mtop = new File(folder.getRoot(), "mtop");
        mtop.mkdirs();
        Files.write(new File(mtop, "mtop.wenyu.video.playlist.ottnav.get.json").toPath(),
                ("{\"curPlayListId\": \"p1\", \"type\": \"1\", \"playList\": [{\"playListId\": \"p1\", \"playListName\": \"Cats\"}],"
                        + " \"videos\": [{\"videoId\": \"v1\", \"title\": \"First\", \"from\": \"7\"}, {\"videoId\": \"v2\", \"title\": \"Second\"}]}")
                        .getBytes(StandardCharsets.UTF_8));

        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://playlist?playListId=p1")));
        assertTrue(activity instanceof PlayListActivity);
        // the window's first focus loads the list (checkUIReady), as on a device
        activity.onWindowFocusChanged(true);
        StartApp.settle();
        // the first video's cell holds the page's video view, which plays it
        TVBoxVideoView videoView = (TVBoxVideoView) activity.findViewById(R.id.play_list_videoview);
        PlayerTestSupport.createSurfaces(videoView);
        StartApp.settle();
        assertTrue("state " + videoView.getCurrentState(), videoView.isPlaying());
        activity.finish();
    }
}
