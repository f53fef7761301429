package com.youku.tv.carouse.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

/**
 * A channel plays the video whose slot of its schedule holds the wall clock, at the point reached
 * in it; when the player moves on, the schedule follows the player.
 */
public class ECarouselChannelTest {

    private static ECarouselVideo video(String id, long start, long seconds) {
        ECarouselVideo v = new ECarouselVideo();
        v.id = id;
        v.duration = seconds;
        v.startTime = start;
        v.endTime = start + seconds * 1000;
        return v;
    }

    @Test
    public void playsTheScheduledVideoAtItsPointAndFollowsThePlayer() {
        long now = System.currentTimeMillis();
        ECarouselChannel channel = new ECarouselChannel();
        channel.id = "c1";
        channel.videoList = Arrays.asList(video("a", now - 700_000, 600), video("b", now - 100_000, 300),
                video("c", now + 200_000, 300));

        channel.updateTimeLine(false);
        assertSame(channel.videoList.get(1), channel.getCurrentVideo());
        assertEquals(100, channel.getCurrentVideoPoint() / 1000);

        // the player reached video c at 10 s: the schedule moves so that c began 10 s ago
        channel.updateCurrentVideoByPoint(2, 10);
        channel.updateVideoStartTime();
        channel.updateTimeLine(true);
        assertEquals("c", channel.getCurrentVideo().id);
        assertEquals(10, channel.getCurrentVideoPoint() / 1000, 1);
    }
}
