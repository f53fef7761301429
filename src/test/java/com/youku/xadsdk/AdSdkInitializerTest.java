/*
 * Starts the ad module through the test support, then checks two things. The built request
 * parameters must carry the app's pid, license and p values. An exposure start for an ad item must
 * land in the recorded analytics hits.
 */
package com.youku.xadsdk;

import static com.zalmefen.ad.AdTestSupport.hitsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.xadsdk.base.expose.ExposeWrapper;
import com.zalmefen.ad.AdTestSupport;
import com.zalmefen.ad.device.RequestParams2;
import com.zalmefen.ad.model.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The boot job's AdSdkInitializer: the app's ad requests carry its pid and license, and the ad
 * SDK records exposures through the app's analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkInitializerTest {

    @Test
    public void startGivesTheRequestsPidAndLicenseAndTheSdkTheAnalytics() {
        AdTestSupport.startAdModule();
        // Called after startAdModule, which the test expects to supply these values.
        Map<String, String> params = RequestParams2.buildParams();
        assertEquals("test_pid", params.get("pid"));
        assertEquals("1", params.get("license"));
        assertEquals("2001", params.get("p"));

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.sessionId = "s9";
        // The ad item is parsed from JSON holding only its IE field, imp9; the hit is then looked
        // up by event name, stage, that id and the session id s9.
        ExposeWrapper.getInstance().exposeStart(JSON.parseObject("{\"IE\":\"imp9\"}", AdvItem.class), videoInfo, true);
        assertFalse(hitsWith("xad_expose", "start", "imp9", "s9").isEmpty());
    }
}
