package com.yunos.tv.player.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackInfoTest {

    /** The weex player hands every value on as text: numbers and flags are read back from it. */
    @Test
    public void readsNumbersAndFlagsGivenAsText() {
        Bundle bundle = new Bundle();
        bundle.putString("position", "120000");
        bundle.putString("video_type", "2");
        bundle.putString("need_ad", "false");
        bundle.putString("definition", "high");
        PlaybackInfo info = new PlaybackInfo(bundle);
        assertEquals(120000, info.getPosition());
        assertTrue(info.isLive());
        assertFalse(info.isNeedAd());
        assertEquals(-1, info.getDefinition());
    }

    @Test
    public void aRequestWantsItsAdsUnlessToldOtherwise() {
        PlaybackInfo info = new PlaybackInfo();
        assertTrue(info.isNeedAd());
        info.putBoolean("need_ad", false);
        assertFalse(info.isNeedAd());
        assertEquals("", info.getProgramId());
        info.putInt("preload_ahead_time", 30000);
        info.putString("preload_ahead_ad_time", "5000");
        assertEquals(30000, info.getPreloadAheadTime());
        assertEquals(5000, info.getPreloadAheadAdTime());
    }
}
