package com.youku.tv.carouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.youku.tv.carouse.form.CarouselChoiceDialog;
import com.youku.tv.carouse.preload.CarouselDataCache;
import com.youku.tv.detail.menu.PlayerMenuDialog;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.playvideo.PlayerTestSupport;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The carousel opened by its URI plays the channel it names at the video its schedule plays now;
 * a key up switches to the channel above it in the category, which plays its own video. Its menu
 * (MENU) switches the playing video's definition. OK opens the choice of the categories and the
 * channels of the one focused, and a channel chosen there plays (OK again lists its category's);
 * without its categories the screen shows its error.
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselDetailActivityTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private void write(String path, String text) throws Exception {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A channel whose videoIndex-th video (of two) holds now. */
    public static String channel(String id, int videoIndex, long now) {
        StringBuilder videos = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            long start = now + (i - videoIndex) * 600_000L - 60_000L;
            videos.append(i == 0 ? "" : ",").append("{\"id\": \"").append(id).append(i).append("\", \"name\": \"Show ")
                    .append(id).append(i).append("\", \"videoExtType\": \"1\", \"videoId\": \"v").append(id).append(i)
                    .append("\", \"startTime\": ").append(start).append(", \"endTime\": ").append(start + 600_000L).append("}");
        }
        return "{\"id\": \"" + id + "\", \"name\": \"News " + id + "\", \"videoList\": [" + videos + "]}";
    }

    /** Whether the video view plays the item at index, waiting for it as the player works. */
    public static boolean playsItem(TVBoxVideoView videoView, int index) throws Exception {
        for (int i = 0; i < 100 && !(videoView.isPlaying() && videoView.getCurrentItemIndex() == index); i++) {
            PlayerTestSupport.createSurfaces(videoView);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        return videoView.isPlaying() && videoView.getCurrentItemIndex() == index;
    }

    /**
     * The carousel opened on the channel over the categories' answer (the play service answers each
     * video with those streams), once the channel plays its first video.
     */
    private Activity openPlaying(String categories, String channelId, String... streamTypes) throws Exception {
        write("mtop/mtop.yingshi.carousel.category.list.json", "{\"categories\": [" + categories + "]}");
        PlayerTestSupport.answerUps(data.getRoot(), "v", streamTypes);
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://new_lunbo?channelId=" + channelId)));
        assertTrue(activity instanceof CarouselDetailActivity);
        assertTrue(playsItem((TVBoxVideoView) activity.findViewById(R.id.carousel_video_view), 0));
        return activity;
    }

    @Before
    public void setUp() throws Exception {
        PlayerTestSupport.installPlayer(data.getRoot());
        CarouselDataCache.getInstance().setPreloadCategoryList(null);
        CarouselDataCache.getInstance().setCachedCategoryList(null);
    }

    @After
    public void tearDown() {
        PlayerTestSupport.clearProperties();
    }

    @Test
    public void playsTheChannelOfItsUriAndThePreviousOneOnKeyUp() throws Exception {
        long now = System.currentTimeMillis();
        // channel 102 plays its first video, the one of now
        Activity activity = openPlaying("{\"id\": \"k1\", \"name\": \"News\", \"channels\": ["
                + channel("101", 1, now) + "," + channel("102", 0, now) + "]}", "102");
        TVBoxVideoView videoView = (TVBoxVideoView) activity.findViewById(R.id.carousel_video_view);

        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        // channel 101 plays its second video, the one of now
        assertTrue(playsItem(videoView, 1));
    }

    @Test
    public void theMenuSwitchesThePlayingVideoToTheChosenDefinition() throws Exception {
        Activity activity = openPlaying("{\"id\": \"k1\", \"name\": \"News\", \"channels\": ["
                + channel("102", 0, System.currentTimeMillis()) + "]}", "102", "mp4hd2", "mp4hd3");
        TVBoxVideoView videoView = (TVBoxVideoView) activity.findViewById(R.id.carousel_video_view);

        StartApp.press(activity, KeyEvent.KEYCODE_MENU);
        PlayerMenuDialog menu = (PlayerMenuDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        RecyclerView choices = (RecyclerView) menu.findViewById(R.id.player_menu_list);
        // the definitions of the playing video's streams, the playing one (720P) chosen
        assertEquals(2, choices.getAdapter().getItemCount());
        assertEquals(2, videoView.getCurrentDefinition());
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        StartApp.settle();
        assertEquals(3, videoView.getCurrentDefinition());
        assertFalse(menu.isShowing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    public void okListsTheCategoriesAndTheFocusedOnesChannelsAndAChosenChannelPlays() throws Exception {
        long now = System.currentTimeMillis();
        Activity activity = openPlaying("{\"id\": \"k1\", \"name\": \"News\", \"channels\": [" + channel("101", 0, now)
                + "]}, {\"id\": \"k2\", \"name\": \"Movies\", \"channels\": [" + channel("201", 0, now) + ","
                + channel("202", 1, now) + "]}", "101");

        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        CarouselChoiceDialog dialog = (CarouselChoiceDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View lists = dialog.getWindow().getDecorView();
        assertTrue(StartApp.shows(lists, "News") && StartApp.shows(lists, "Movies"));
        // the playing channel's row has focus
        assertTrue(StartApp.shows(lists.findFocus(), "  News 101"));
        // left to the categories, down to Movies: its channels show; right, down and OK on 202
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(StartApp.shows(lists, "  News 201") && StartApp.shows(lists, "  News 202"));
        assertFalse(StartApp.shows(lists, "  News 101"));
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(dialog.isShowing());
        // channel 202 plays its second video, the one of now
        assertTrue(playsItem((TVBoxVideoView) activity.findViewById(R.id.carousel_video_view), 1));
        // OK again: the chosen channel's category, its channels
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(dialog.isShowing() && StartApp.shows(lists, "  News 201") && StartApp.shows(lists, "  News 202"));
    }

    @Test
    public void withoutItsCategoriesTheScreenShowsItsError() throws Exception {
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://new_lunbo?channelId=101")));
        assertTrue(StartApp.shows(activity.getWindow().getDecorView(), activity.getString(R.string.page_loading_failed_tips)));
        // the loading form is gone: nothing covers the error
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            assertNull(window.findViewById(R.id.carousel_loading_icon));
        }
    }
}
