/*
 * Sends a type 24 ad request with no callback and checks that the failure is still recorded as an
 * xad_req_fail analytics event with arg1 set to 24.
 */
package com.youku.xadsdk.c.request;

import static com.zalmefen.ad.AdTestSupport.newDataDir;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ut.mini.UTTracker;
import com.zalmefen.ad.model.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The type 24 ad request: a failed request is counted as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequestLoaderTest {

    @Test
    public void failedRequestWithoutCallbackIsCounted() throws Exception {
        // Nothing is written into the fresh data directory, so the request has no answer.
        newDataDir();
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.vid = "v1";
        videoInfo.sessionId = "s1";
        new AdRequestLoader("s1").request(videoInfo, null);
        shadowOf(Looper.getMainLooper()).idle();
        boolean counted = false;
        for (Map<String, String> hit : UTTracker.sentEvents()) {
            // Any matching hit among all sent events sets the flag; the assertion message lists
            // every event.
            counted |= hit.containsValue("xad_req_fail") && "24".equals(hit.get("arg1"));
        }
        assertTrue(UTTracker.sentEvents().toString(), counted);
    }
}
