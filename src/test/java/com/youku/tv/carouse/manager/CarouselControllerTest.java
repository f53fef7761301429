/*
 * Builds a CarouselController on the CAROUSEL data source over a category list written as JSON
 * under server.data.dir. Its listener appends each channel it is told to play to played, and open
 * polls until the expected number of plays has arrived. The tests read played to tell which
 * channel started and when a move actually plays. A prev or next move only changes the current
 * channel; the play comes with playSelectedChannel. A channel whose JSON has no videoList is
 * completed from the channel.get answer before it is reported.
 */
package com.youku.tv.carouse.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youku.tv.carouse.data.CarouselDataHandler;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.preload.CarouselDataCache;
import com.yunos.tv.config.BusinessConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The carousel's controller over the gateway's categories: the channel it starts on, the moves
 * within a category, and a channel without its schedule loaded before it plays.
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselControllerTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    /**
     * Ids in the order onPlayChannelChanged reported them; it outlives a single controller, so the
     * test clears it before opening a second one.
     */
    private final List<String> played = new ArrayList<>();

    private void write(String path, String text) throws Exception {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * With a schedule, the single video runs from a minute ago to ten minutes ahead, so it holds
     * now; without one, videoList is left out of the JSON entirely.
     */
    private static String channel(String id, boolean withSchedule) {
        long now = System.currentTimeMillis();
        return "{\"id\": \"" + id + "\", \"name\": \"News " + id + "\"" + (withSchedule ? ", \"videoList\": [{\"id\": \"a" + id
                + "\", \"name\": \"Show\", \"videoExtType\": \"1\", \"videoId\": \"v" + id + "\", \"startTime\": " + (now - 60_000)
                + ", \"endTime\": " + (now + 600_000) + "}]" : "") + "}";
    }

    private CarouselController open(String categoryId, String channelId, int plays) throws Exception {
        // Categories and channels come from the category list file written in setUp.
        CarouselController controller = new CarouselController(CarouselDataHandler.DATA_FROM.CAROUSEL, categoryId, channelId, null);
        controller.addListener(new CarouselController.ControllerListener() {
            @Override
            public void onPlayChannelChanged(ECarouselChannel channel) {
                played.add(channel.id);
            }
        });
        // Up to 50 rounds of 100 ms, about 5 s: the sleep gives background loads time, the idle
        // runs what they posted to the main looper. It returns even if fewer plays arrived,
        // leaving the failure to the assertions.
        for (int i = 0; i < 50 && played.size() < plays; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty("server.data.dir", data.getRoot().getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        // The cache is a singleton, so both lists are emptied to keep one test's categories from
        // serving the next.
        CarouselDataCache.getInstance().setPreloadCategoryList(null);
        CarouselDataCache.getInstance().setCachedCategoryList(null);
        // k1 holds 101 and 102; k2 holds 201 and 202, and only 202 lacks its schedule.
        write("mtop/mtop.yingshi.carousel.category.list.json", "{\"categories\": ["
                + "{\"id\": \"k1\", \"name\": \"News\", \"channels\": [" + channel("101", true) + "," + channel("102", true) + "]},"
                + "{\"id\": \"k2\", \"name\": \"Films\", \"channels\": [" + channel("201", true) + "," + channel("202", false) + "]}]}");
    }

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
    }

    @Test
    public void startsOnTheNamedChannelElseTheCategorysFirstAndMovesWithinItsCategory() throws Exception {
        CarouselController controller = open(null, "102", 1);
        assertEquals("[102]", played.toString());
        // Only a channel id was given, so the controller finds the category that holds 102.
        assertEquals("k1", controller.getCurrentCategory().id);
        // a move changes the current channel; the play waits for playSelectedChannel
        assertFalse(controller.playNextChannel(false));
        // 102 is the last of k1, so next fails; prev moves to 101 and succeeds, yet nothing plays
        // yet.
        assertTrue(controller.playPrevChannel(false));
        assertEquals("[102]", played.toString());
        controller.playSelectedChannel(true);
        assertEquals("[102, 101]", played.toString());
        // 101 is first in k1 and the move does not wrap around.
        assertFalse(controller.playPrevChannel(false));
        controller.release();

        // an unknown channel: the named category's first channel
        played.clear();
        // Channel 999 is in no category, so the named category k2 starts on its first channel,
        // 201.
        controller = open("k2", "999", 1);
        assertEquals("[201]", played.toString());
        controller.release();
    }

    @Test
    public void aChannelWithoutItsScheduleIsLoadedBeforeItPlays() throws Exception {
        // This answer gives 202 a one-video schedule whose videoId is v202, which the current
        // video must then carry.
        write("mtop/mtop.yingshi.carousel.channel.get.json", "{\"channel\": " + channel("202", true) + "}");
        CarouselController controller = open(null, "202", 1);
        assertEquals("[202]", played.toString());
        assertEquals("v202", controller.getCurrentVideo().videoId);
        controller.release();
    }
}
