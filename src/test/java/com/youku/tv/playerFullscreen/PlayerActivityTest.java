/*
 * Opens the full-screen player through its play URIs with the app's start helper, and checks what
 * each kind of URI plays and how keys, broadcasts and idle time act on the play. Before each test
 * a player is installed under a temporary folder with an answer for file f1, and write adds answer
 * files for other requests to the same folder. Several tests set aliplayercore.duration.ms to
 * shorten or lengthen the clip, or set start.seconds before key presses; tearDown clears the
 * helper's properties and start.seconds. StartApp.settle is called wherever the next state is
 * reached only after posted work has run.
 */
package com.youku.tv.playerFullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.youku.tv.detail.activity.DetailActivity;
import com.youku.tv.detail.manager.PlayerVideoManager;
import com.youku.tv.detail.menu.PlayerMenuDialog;
import com.youku.tv.detail.view.XuanjiDialog;
import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.playvideo.PlayerTestSupport;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.quality.QualityUtils;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The full-screen player opened by its play URIs: it plays, its keys drive the play, BACK leaves it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Root for the installed player and the answer files; JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The player is installed first and the f1 answer written after it, into the same root.
        PlayerTestSupport.installPlayer(data.getRoot());
        PlayerTestSupport.answerUps(data.getRoot(), "f1");
    }

    @After
    public void tearDown() {
        PlayerTestSupport.clearProperties();
        // start.seconds is set only by the key-press tests, so it is cleared here on its own.
        System.clearProperty("start.seconds");
    }

    /** Opens the play URI; the window's first focus starts the play, as on a device (the launcher gives it and the surface). */
    private Activity play(String uri) throws Exception {
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        // Every test that uses play fails here first if the URI led to some other page.
        assertTrue(activity instanceof PlayerActivity);
        return activity;
    }

    /**
     * Uri.encode escapes the video URL's colon and slashes, so the URL stays a single videoUrl
     * query value.
     */
    private static final String CLIP = "yunostv_yingshi://play/uri?name=Clip&videoUrl=" + Uri.encode("http://video.example/clip.mp4");

    @Test
    public void playsTheUrlOfItsUri() throws Exception {
        Activity activity = play(CLIP);
        TVBoxVideoView videoView = (TVBoxVideoView) activity.findViewById(R.id.player_videoview);
        // The message shows the view's state number if the play has not started.
        assertTrue("state " + videoView.getCurrentState(), videoView.isPlaying());
        // BACK closes the page (its play stops with the page's pause, which the test's finish doesn't drive)
        StartApp.press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okPausesAndResumesRightSeeksAndMenuOpensThePlayerMenu() throws Exception {
        Activity activity = play(CLIP);
        TVBoxVideoView videoView = (TVBoxVideoView) activity.findViewById(R.id.player_videoview);
        // Each OK press toggles the play: the first pauses it and the second resumes it.
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(videoView.isPause());
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(videoView.isPlaying());
        // the first RIGHT shows the controller, the second (while it shows) seeks ahead, beyond the 2 s that the presses play
        System.setProperty("start.seconds", "1");
        // The position is in milliseconds, so the check asks for a jump of more than 6 seconds
        // between the two reads.
        int before = videoView.getCurrentPosition();
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue("from " + before + " to " + videoView.getCurrentPosition(), videoView.getCurrentPosition() - before > 6000);
        // MENU opens the player's menu (and not the app's global menu)
        StartApp.press(activity, KeyEvent.KEYCODE_MENU);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PlayerMenuDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aProgramListPlaysTheNextProgramAtAnEndAndThePickedOne() throws Exception {
        // A 6000 ms clip ends within one settle, which is how the next program comes to play.
        System.setProperty("aliplayercore.duration.ms", "6000");
        // The list is written with single quotes inside the Java string; they become double quotes
        // before the JSON is encoded into program_list.
        String list = "[{'id': '101', 'name': 'One', 'fileId': 'f1', 'from': 7}, {'id': '102', 'name': 'Two', 'fileId': 'f2', 'from': 7},"
                + " {'id': '103', 'name': 'Three', 'fileId': 'f3', 'from': 7}]";
        Activity activity = play("yunostv_yingshi://play/zixun?program_id=101&program_list=" + Uri.encode(list.replace('\'', '"')));
        VideoManager player = ((PlayerActivity) activity).videoManager;
        assertTrue(player.isVideoPlaying() && "f1".equals(player.getCurrentFileId()));
        // at its end the list's next program plays (its view reaches the playing state, 3)
        StartApp.settle();
        assertTrue(player.isVideoPlaying() && "f2".equals(player.getCurrentFileId()) && player.getVideoView().getCurrentState() == 3);
        // DOWN opens the list of programs; the one picked while the second plays (the third) plays
        System.setProperty("start.seconds", "1");
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        Dialog xuanji = ShadowDialog.getLatestDialog();
        assertTrue(xuanji instanceof XuanjiDialog && xuanji.isShowing());
        // The dialog's content holds the program row, and that row's child at index 2 is the third
        // program, f3.
        ViewGroup programs = (ViewGroup) ((ViewGroup) xuanji.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) programs.getChildAt(0)).getChildAt(2).performClick();
        StartApp.settle();
        assertTrue(player.isVideoPlaying() && "f3".equals(player.getCurrentFileId()) && player.getVideoView().getCurrentState() == 3);
    }

    @Test
    public void theScreenSaverPausesThePlayAndItsEndResumesIt() throws Exception {
        Activity activity = play(CLIP);
        TVBoxVideoView videoView = (TVBoxVideoView) activity.findViewById(R.id.player_videoview);
        // State 1 is sent before the pause is checked and state 0 before the resume; each settle
        // lets the broadcast reach the player before the check.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION_SCREEN_SAVER").putExtra("screen_saver_state", 1));
        StartApp.settle();
        assertTrue(videoView.isPause());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION_SCREEN_SAVER").putExtra("screen_saver_state", 0));
        StartApp.settle();
        assertTrue(videoView.isPlaying());
    }

    @Test
    public void fiveHoursWithoutAKeyPauseThePlayWithATipWhoseDismissResumesIt() throws Exception {
        // 36,000,000 ms is 10 hours, so the clip is still playing when the clock is moved 5 hours
        // on.
        System.setProperty("aliplayercore.duration.ms", "36000000");
        Activity activity = play(CLIP);
        TVBoxVideoView videoView = (TVBoxVideoView) activity.findViewById(R.id.player_videoview);
        // Idling five hours with no key press is what brings up the tip and pauses the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(5));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof AlertDialog2 && tip.isShowing() && videoView.isPause());
        // Dismissing the tip and then settling must bring the play back.
        tip.dismiss();
        StartApp.settle();
        assertTrue(videoView.isPlaying());
    }

    @Test
    public void aPlaybackUriPlaysTheChannelsPlaybackAndThePageClosesAtItsEnd() throws Exception {
        System.setProperty("aliplayercore.duration.ms", "6000");
        // The playback URL request is answered with an HTTP address for the player; with the 6000
        // ms duration the play ends within settle, and the page then finishes.
        write("mtop/mtop.wenyu.video.playback.url.json", "{'result': {'httpUrl': 'http://video.example/back.m3u8'}}");
        Activity activity = play("yunostv_yingshi://play/playback?channelId=c1&channelKey=k1&billName=Evening&playbackUrl=x");
        assertTrue(((TVBoxVideoView) activity.findViewById(R.id.player_videoview)).isPlaying());
        StartApp.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    public void aShowsVideoPlaysWithTheShowsOtherVideosWhichDownOffersInTheMenuToPick() throws Exception {
        // The related-videos answer lists f2 and f3; together with the URI's own f1 the player
        // holds three videos, which is the size checked below.
        write("mtop/mtop.wenyu.video.relate.json", "{'result': [{'extVideoStrId': 'f2', 'title': 'Two'}, {'extVideoStrId': 'f3', 'title': 'Three'}]}");
        Activity activity = play("yunostv_yingshi://play/youku?showId=s1&fileId=f1&name=One");
        PlayerVideoManager player = (PlayerVideoManager) ((PlayerActivity) activity).videoManager;
        assertTrue(player.isVideoPlaying() && player.getRecommendVideos().size() == 3);
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof PlayerMenuDialog && menu.isShowing());
        // its episode tab lists the related videos; the one picked plays
        RecyclerView choices = (RecyclerView) menu.findViewById(R.id.player_menu_list);
        assertTrue(StartApp.shows(choices, "One") && StartApp.shows(choices, "Two") && StartApp.shows(choices, "Three"));
        // Position 1 is the second entry, Two, so f2 plays and the selected index becomes 1.
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        StartApp.settle();
        assertTrue(player.isVideoPlaying() && "f2".equals(player.getCurrentVideo().fileId) && player.getSelectedIndex() == 1);
    }

    @Test
    public void aShowsVideoKeepsTheUrisFourKAndHiddenQualityList() throws Exception {
        write("mtop/mtop.wenyu.video.relate.json", "{'result': [{'extVideoStrId': 'f2', 'title': 'Two'}]}");
        // play4K=1 and hideQuality=1 are read from the URI into the manager's default definition
        // and its hideHuazhiList flag.
        Activity activity = play("yunostv_yingshi://play/youku?showId=s1&fileId=f1&name=One&play4K=1&hideQuality=1");
        VideoManager player = ((PlayerActivity) activity).videoManager;
        // The expected definition is whatever the priority table holds at position 6.
        assertTrue(player.hideHuazhiList && player.defaultDefinition == QualityUtils.HUAZHI_PRIORITY_TO_INDEX[6]);
    }

    /**
     * Writes an answer file under the temporary root, creating its folders, after turning the
     * JSON's single quotes into double quotes.
     */
    private void write(String path, String json) throws Exception {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aYingshiUriOpensTheProgramsDetailPageToPlay() throws Exception {
        // This URI is not played by the player page: the page opened is DetailActivity, with
        // program_id passed on as its id query parameter.
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://play/yingshi?program_id=1001")));
        assertTrue(activity instanceof DetailActivity);
        assertEquals("1001", activity.getIntent().getData().getQueryParameter("id"));
    }
}
