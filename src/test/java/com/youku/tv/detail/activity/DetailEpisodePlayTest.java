package com.youku.tv.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.youku.tv.detail.video.YingshiVideoManager;
import com.youku.tv.detail.widget.sequence.EpisodeItemView;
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
import org.robolectric.annotation.Config;

/** The detail page plays the episode chosen in its episode list in the small window, focus staying on it; ENTER on the window plays it full screen, BACK returns; a failed play shows the error. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class DetailEpisodePlayTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @After
    public void tearDown() {
        PlayerTestSupport.clearProperties();
    }

    /** Writes the detail service's answer for program 1001 (a youku series, from 7: two episodes, v1 and v2) and installs the player over it. */
    public static void serveProgram(File dir, String extra) throws Exception {
        serveProgram(dir, 7, extra);
    }

    /** The same series played by the path of its show's from (7: the play service; 0 or 1: the play-URL service). */
    static void serveProgram(File dir, int from, String extra) throws Exception {
        serveDetail(dir, "{'programId': '1001', 'show': {'showId': '1001', 'showName': 'Cats', 'showType': 1, 'from': " + from + ","
                + " 'episodeTotal': 2}" + extra + ", 'videoGroup': [{'groupType': 1, 'video': {'data': ["
                + "{'videoId': 'v1', 'sequence': 1, 'title': 'Cats 1', 'videoType': 1},"
                + "{'videoId': 'v2', 'sequence': 2, 'title': 'Cats 2', 'videoType': 1}]}}]}");
        PlayerTestSupport.installPlayer(dir);
    }

    /** Writes json as the detail service's answer. */
    static void serveDetail(File dir, String json) throws Exception {
        File file = new File(dir, "mtop/mtop.wenyu.video.show.detail.firstpage.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The page's video view: the player of the form's manager. */
    static YingshiVideoManager player(Activity activity) throws Exception {
        java.lang.reflect.Field form = DetailActivity.class.getDeclaredField("form");
        form.setAccessible(true);
        return (YingshiVideoManager) ((com.youku.tv.detail.form.DetailForm) form.get(activity)).getVideoManager();
    }

    @Test
    public void theChosenEpisodePlaysInTheWindowAndKeepsFocusEnterGoesFullScreenAndBackReturns() throws Exception {
        serveProgram(data.getRoot(), "");
        PlayerTestSupport.answerUps(data.getRoot(), "v1");
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://yingshi_detail?id=1001")));
        PlayerTestSupport.createSurfaces(activity.getWindow().getDecorView());
        StartApp.settle();
        YingshiVideoManager player = player(activity);
        assertTrue(player.isVideoPlaying() && "v1".equals(player.getCurrentVideoId()));

        // ENTER on the window plays it full screen, BACK returns to the window and it plays on
        StartApp.press(activity, KeyEvent.KEYCODE_ENTER);
        assertTrue(player.isFullScreen());
        StartApp.press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(player.isFullScreen());
        assertFalse(activity.isFinishing());
        assertTrue(player.isVideoPlaying() && "v1".equals(player.getCurrentVideoId()));

        // down to the episode list, right to episode 2: it plays in the window, and focus stays on
        // it while the list is bound again for the new play, so ENTER acts on the episode
        PlayerTestSupport.answerUps(data.getRoot(), "v2");
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        StartApp.settle();
        assertTrue(player.isVideoPlaying());
        assertEquals("v2", player.getCurrentVideoId());
        View focused = activity.getWindow().getDecorView().findFocus();
        assertTrue(focused instanceof EpisodeItemView && StartApp.shows(focused, "2"));
        StartApp.press(activity, KeyEvent.KEYCODE_ENTER);
        assertFalse(player.isFullScreen());
        assertTrue(player.isVideoPlaying() && "v2".equals(player.getCurrentVideoId()));

        // the 全屏 button plays full screen; BACK gives it the focus again (the page's full-screen listener)
        View button = activity.findViewById(R.id.fullscreen_btn);
        button.requestFocus();
        StartApp.press(activity, KeyEvent.KEYCODE_ENTER);
        assertTrue(player.isFullScreen());
        StartApp.press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(button.isFocused());
    }

    /** A show of the play-URL service (from 0) plays each episode's own answer, which gives all four definitions. */
    @Test
    public void aPlayUrlServiceShowPlaysEachEpisodesOwnUrl() throws Exception {
        serveProgram(data.getRoot(), 0, "");
        for (String vid : new String[] {"v1", "v2"}) {
            File file = new File(data.getRoot(), "http/acs.youku.com/gw/mtop.yunos.tv.player.getplayurl/1.0/index#videoId=" + vid);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("{'ret': ['SUCCESS::ok'], 'data': {'result': {'programId': '1001', 'free': true, 'duration': 600000,"
                    + " 'sourceInfo': {'v320': 'http://cdn.example/" + vid + "_320.m3u8', 'v480': 'http://cdn.example/" + vid + "_480.m3u8',"
                    + " 'v720': 'http://cdn.example/" + vid + "_720.m3u8', 'v1080': 'http://cdn.example/" + vid + "_1080.m3u8'}}}}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://yingshi_detail?id=1001")));
        PlayerTestSupport.createSurfaces(activity.getWindow().getDecorView());
        StartApp.settle();
        YingshiVideoManager player = player(activity);
        assertTrue(player.isVideoPlaying() && player.getVideoView().getCurrentPlayUrl().startsWith("http://cdn.example/v1_"));

        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        StartApp.settle();
        assertTrue(player.isVideoPlaying() && player.getVideoView().getCurrentPlayUrl().startsWith("http://cdn.example/v2_"));
    }

    /** A variety show lists its issues; the issue chosen there plays in the window. */
    @Test
    public void aVarietyShowListsItsIssuesAndTheChosenOnePlays() throws Exception {
        serveDetail(data.getRoot(), "{'programId': '1001', 'show': {'showId': '1001', 'showName': 'Cats', 'showType': 4, 'from': 7}, 'videoGroup': [{'groupType': 1, 'video': {'data': ["
                + "{'videoId': 'v1', 'sequence': 1, 'title': 'Cats 1', 'videoType': 1},"
                + "{'videoId': 'v2', 'sequence': 2, 'title': 'Cats 2', 'videoType': 1}]}}]}");
        PlayerTestSupport.installPlayer(data.getRoot());
        PlayerTestSupport.answerUps(data.getRoot(), "v1");
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://yingshi_detail?id=1001")));
        PlayerTestSupport.createSurfaces(activity.getWindow().getDecorView());
        StartApp.settle();
        YingshiVideoManager player = player(activity);
        assertTrue(player.isVideoPlaying() && "http://cdn.example/mp4hd2.m3u8".equals(player.getVideoView().getCurrentPlayUrl()));
        assertTrue(StartApp.shows(activity.findViewById(R.id.zongyi_general_list), "Cats 2"));

        // the second issue's stream has its own address
        PlayerTestSupport.answerUps(data.getRoot(), "v2", "mp4hd3");
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        StartApp.press(activity, KeyEvent.KEYCODE_ENTER);
        PlayerTestSupport.createSurfaces(activity.getWindow().getDecorView());
        StartApp.settle();
        assertTrue(player.isVideoPlaying() && "http://cdn.example/mp4hd3.m3u8".equals(player.getVideoView().getCurrentPlayUrl()));
    }

    /** A play that the play service keeps failing is retried, then the window shows the player's error. */
    @Test
    public void aFailedPlayShowsTheErrorAfterItsRetries() throws Exception {
        serveProgram(data.getRoot(), "");
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://yingshi_detail?id=1001")));
        String error = activity.getString(R.string.error_tips_normal);
        for (int i = 0; i < 12 && !StartApp.shows(activity.getWindow().getDecorView(), error); i++) {
            StartApp.settle();
        }
        assertTrue(StartApp.shows(activity.findViewById(R.id.error_tips), error));
    }
}
