/*
 * Exercises the shared PlayListCache singleton through save and get. Saving twice under one key
 * returns the newer list, and a list saved with no videos comes back null. An entry reads null
 * once more than five minutes have passed on the Robolectric clock. The second test saves sixteen
 * keys and then saves one of them again, checking that only that key's own entry is replaced.
 */
package com.youku.tv.playlist.data;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;

import com.youku.tv.detail.entity.PlayListVideoInfo;
import com.youku.tv.playlist.entity.PlayListInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The play-list cache keeps a list with videos under its id for five minutes; the newest save wins. */
@RunWith(RobolectricTestRunner.class)
public class PlayListCacheTest {

    /**
     * Builds a PlayListInfo whose videos list holds the given number of references to one shared
     * PlayListVideoInfo, so list(0) yields an empty list.
     */
    private static PlayListInfo list(int videos) {
        PlayListInfo info = new PlayListInfo();
        info.videos = new ArrayList<>(Collections.nCopies(videos, new PlayListVideoInfo()));
        return info;
    }

    @Test
    public void keepsAListForFiveMinutes() {
        PlayListCache cache = PlayListCache.getInstance();
        PlayListInfo first = list(1);
        PlayListInfo second = list(2);
        cache.savePlayListInfo("[p1]:p1", first);
        cache.savePlayListInfo("[p1]:p1", second);
        cache.savePlayListInfo("[p2]:p2", list(0));

        assertSame(second, cache.getPlayListInfo("[p1]:p1"));
        assertNull(cache.getPlayListInfo("[p2]:p2"));

        // Under Robolectric, SystemClock.sleep moves the paused clock forward instead of blocking.
        // Here it moves 5 * 60 * 1000 + 1 = 300001 ms, one millisecond past the five-minute
        // window.
        SystemClock.sleep(5 * 60 * 1000 + 1);
        assertNull(cache.getPlayListInfo("[p1]:p1"));
    }

    @Test
    public void aListSavedAgainInAFullCacheReplacesItsOwnEntry() {
        PlayListCache cache = PlayListCache.getInstance();
        for (int i = 0; i < 16; i++) {
            cache.savePlayListInfo("[q" + i + "]:q" + i, list(1));
        }
        // the cache is full: the oldest goes, and q5's old entry, not its neighbour's
        PlayListInfo again = list(2);
        cache.savePlayListInfo("[q5]:q5", again);

        assertSame(again, cache.getPlayListInfo("[q5]:q5"));
        assertNotNull(cache.getPlayListInfo("[q6]:q6"));
    }
}
