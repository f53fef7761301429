package com.youku.tv.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.ut.mini.UTTracker;
import com.youku.tv.playlist.video.PlayListVideoManager;
import com.yunos.tv.playvideo.PlayerTestSupport;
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

/** The play-list page opened by its URI: it loads its list from the list service, plays, switches and plays on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class PlayListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;

    @After
    public void tearDown() {
        PlayerTestSupport.clearProperties();
        if (activity != null) {
            activity.finish();
        }
    }

    /** The list service answers list id (of the catalogs Cats p1 and Dogs p2) with the videos. */
    private void serveList(String id, String... videos) throws Exception {
        serve("ottnav", "\"curPlayListId\": \"" + id + "\"", videos);
    }

    /** The category list service answers the channel's videos of list id, under its channels Pets (c1) and Cars (c2). */
    private void serveChannel(String channelId, String id, String... videos) throws Exception {
        serve("categorynav", "\"curPlayListId\": \"" + id + "\", \"curPlayListCategoryId\": \"" + channelId
                + "\", \"categoryList\": [{\"id\": \"c1\", \"name\": \"Pets\"}, {\"id\": \"c2\", \"name\": \"Cars\"}]", videos);
    }

    private void serve(String api, String head, String... videos) throws Exception {
        StringBuilder list = new StringBuilder();
        for (String video : videos) {
            list.append(list.length() == 0 ? "" : ", ").append("{\"videoId\": \"").append(video).append("\", \"title\": \"")
                    .append(video).append("\", \"from\": \"7\"}");
        }
        File file = new File(folder.getRoot(), "mtop/mtop.wenyu.video.playlist." + api + ".get.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{" + head + ", \"type\": \"1\", \"playList\": [{\"playListId\": \"p1\","
                + " \"playListName\": \"Cats\"}, {\"playListId\": \"p2\", \"playListName\": \"Dogs\"}], \"videos\": [" + list + "]}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Opens the URI over the served list (each video lasting durationMs); once its window has focus the page loads
     * the list (checkUIReady) and plays the first video, v1 (the launcher gives the focus and the video's surface).
     */
    private PlayListVideoManager open(String uri, String durationMs) throws Exception {
        PlayerTestSupport.installPlayer(folder.getRoot());
        System.setProperty("aliplayercore.duration.ms", durationMs);
        PlayerTestSupport.answerUps(folder.getRoot(), "v1");
        activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        assertTrue(activity instanceof PlayListActivity);
        PlayListVideoManager player = player();
        assertPlays(player, "v1");
        return player;
    }

    /** Lets the page run. */
    private PlayListVideoManager settle() throws Exception {
        StartApp.settle();
        return player();
    }

    private PlayListVideoManager player() throws Exception {
        java.lang.reflect.Field field = PlayListActivity.class.getDeclaredField("videoManager");
        field.setAccessible(true);
        return (PlayListVideoManager) field.get(activity);
    }

    /** The play service answers videoId; after the keys (or none) that video plays. */
    private void pressToPlay(String videoId, int... keys) throws Exception {
        PlayerTestSupport.answerUps(folder.getRoot(), videoId);
        for (int key : keys) {
            StartApp.press(activity, key);
        }
        assertPlays(settle(), videoId);
    }

    private static void assertPlays(PlayListVideoManager player, String videoId) {
        assertTrue("state " + player.getCurrentState(), player.isVideoPlaying());
        assertEquals(videoId, player.getPlayListInfo().videoId);
    }

    @Test
    public void loadsItsListPlaysTheFirstVideoAndDownPlaysTheNext() throws Exception {
        serveList("p1", "v1", "v2");
        PlayListVideoManager player = open("yunostv_yingshi://playlist?playListId=p1", "600000");

        // down into the list, down again to the second card: it plays in its card
        pressToPlay("v2", KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertFalse(player.isFullScreen());
    }

    @Test
    public void enterPlaysFullScreenWhereDownSwitchesAndMenuOpensTheMenuAndBackReturns() throws Exception {
        serveList("p1", "v1", "v2");
        PlayListVideoManager player = open("yunostv_yingshi://playlist?playListId=p1", "600000");
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        StartApp.press(activity, KeyEvent.KEYCODE_ENTER);
        assertTrue(player.isFullScreen());

        pressToPlay("v2", KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(player.isFullScreen());

        // MENU opens the player menu for the play list; BACK (in the menu's window) closes it, BACK again leaves full screen
        StartApp.press(activity, KeyEvent.KEYCODE_MENU);
        Dialog menu = player.getPlayerMenuDialog();
        assertTrue(menu.isShowing());
        boolean menuReported = false;
        for (java.util.Map<String, String> hit : UTTracker.sentEvents()) {
            menuReported |= hit.toString().contains("click_menu") && hit.toString().contains("video_id=v2");
        }
        assertTrue(UTTracker.sentEvents().toString(), menuReported);
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isShowing());
        assertTrue(player.isFullScreen());
        StartApp.press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(player.isFullScreen());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCompletedVideoGivesWayToTheNextAndTheLastToTheFirst() throws Exception {
        serveList("p1", "v1", "v2");
        // five-second videos: the first plays from about the page's second second, each step lets five pass
        open("yunostv_yingshi://playlist?playListId=p1", "5000");

        pressToPlay("v2");
        pressToPlay("v1");
    }

    @Test
    public void anotherCatalogChosenInTheChoiceListPlaysItsVideos() throws Exception {
        serveList("p1", "v1", "v2");
        open("yunostv_yingshi://playlist?playListId=p1&playListNav=p1,p2", "600000");

        // right from the list to the catalogs, down to Dogs (its list loads), ENTER plays it
        serveList("p2", "d1", "d2");
        pressToPlay("d1", KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER);
    }

    @Test
    public void anotherChannelChosenInTheChannelListPlaysItsVideos() throws Exception {
        serveChannel("c1", "p1", "v1", "v2");
        open("yunostv_yingshi://playlist?playListId=p1&playListCategoryId=c1&playListCategoryIdNav=c1,c2", "600000");
        assertTrue(StartApp.shows(activity.getWindow().getDecorView(), "Cars"));

        // down into the list, right to the channel Cars (its list loads), ENTER plays it
        serveChannel("c2", "p1", "k1", "k2");
        pressToPlay("k1", KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
    }

    @Test
    public void aChannelWhosePlayingCatalogHasNoVideosShowsItsCatalogs() throws Exception {
        serveChannel("c1", "p1", "v1", "v2");
        open("yunostv_yingshi://playlist?playListId=p1&playListCategoryId=c1&playListCategoryIdNav=c1,c2", "600000");
        assertTrue(StartApp.shows(activity.getWindow().getDecorView(), "Cars"));

        // Cars answers the videos of its second list (Dogs) alone: ENTER on it leaves the page running
        serveChannel("c2", "p2", "d1");
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        StartApp.press(activity, KeyEvent.KEYCODE_ENTER);
        settle();
        assertFalse(activity.isFinishing());
        assertTrue(StartApp.shows(activity.getWindow().getDecorView(), "Dogs"));
    }

    @Test
    public void theLastVideoOfACatalogGivesWayToTheNextCatalog() throws Exception {
        serveList("p1", "v1");
        open("yunostv_yingshi://playlist?playListId=p1&playListNav=p1,p2", "8000");

        // v1 ends: the next catalog's list loads and its first video plays (for ten minutes)
        System.setProperty("aliplayercore.duration.ms", "600000");
        serveList("p2", "d1", "d2");
        settle();
        pressToPlay("d1");
    }
}
