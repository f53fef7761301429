/*
 * Checks two groups of VideoRateUtils helpers: choosing a quality index from a nine-slot url array
 * given the last chosen one, and converting between content positions and positions that count
 * mid-roll ads.
 */
package com.yunos.tv.playvideo.rate;

import static org.junit.Assert.assertEquals;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.player.entity.BaricFlowAdInfo;
import com.yunos.tv.playvideo.def.HuaZhiType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The play's quality choice and the positions of a play with mid-roll ads. */
@RunWith(RobolectricTestRunner.class)
public class VideoRateUtilsTest {

    /**
     * Nine slots, null except at the listed indices; urls(0, 1, 4) fills slots 0, 1 and 4 only.
     */
    private static String[] urls(int... present) {
        String[] urls = new String[9];
        for (int i : present) {
            urls[i] = "http://cdn.example/" + i + ".m3u8";
        }
        return urls;
    }

    /**
     * STA is the ad's start and AL its length, in the same units as the positions below.
     */
    private static BaricFlowAdInfo ad(int start, int length) {
        BaricFlowAdInfo ad = new BaricFlowAdInfo();
        ad.STA = start;
        ad.AL = length;
        return ad;
    }

    @Test
    public void qualityIsTheNearestToTheLastChosen() {
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        // the nearest lower quality, else the nearest higher
        assertEquals(1, VideoRateUtils.chooseIndexFromUrlsWithLast("", urls(0, 1, 4), 3));
        assertEquals(4, VideoRateUtils.chooseIndexFromUrlsWithLast("", urls(4, 6), 3));
        // auto without an auto stream falls to high definition
        assertEquals(HuaZhiType.HUAZHI_GAOQING.value(),
                VideoRateUtils.chooseIndexFromUrlsWithLast("", urls(1, 2), HuaZhiType.HUAZHI_AUTO.value()));
        assertEquals(HuaZhiType.HUAZHI_AUTO.value(),
                VideoRateUtils.chooseIndexFromUrlsWithLast("", urls(1, 5), HuaZhiType.HUAZHI_AUTO.value()));
    }

    @Test
    public void positionsCountTheAdsBeforeThem() {
        // Ads at 0 (15), 50 (30) and 200 (20): position 100 gains the 15 and 30 of the two earlier
        // ads, giving 145, which maps back to 100; 60 lies inside the ad at 50, so it returns to
        // 50 less the first 15, giving 35; all three total 65.
        List<BaricFlowAdInfo> ads = Arrays.asList(ad(0, 15), ad(50, 30), ad(200, 20));
        assertEquals(145, VideoRateUtils.addAdTime(100, ads));
        assertEquals(100, VideoRateUtils.subtractAdTime(145, ads));
        // inside an ad: back to its start
        assertEquals(35, VideoRateUtils.subtractAdTime(60, ads));
        assertEquals(65, VideoRateUtils.totalAdDuration(ads));
    }
}
