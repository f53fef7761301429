package com.ut.mini;

import static org.junit.Assert.assertEquals;

import com.youku.passport.statistics.Statistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A UT hit the app sends (passport's click statistics) is kept and read back. */
@RunWith(RobolectricTestRunner.class)
public class UtRecordingTest {

    @Test
    public void aSentClickIsReadBack() {
        int before = UTTracker.sentEvents().size();
        Statistics.UIClick("page_login", "qr_refresh", "a2o4r.login.qr", Collections.singletonMap("from", "home"));
        List<Map<String, String>> sent = UTTracker.sentEvents();
        assertEquals(before + 1, sent.size());
        Map<String, String> hit = sent.get(sent.size() - 1);
        assertEquals("19999", hit.get("_field_event_id"));
        assertEquals("qr_refresh", hit.get("_field_arg1"));
        assertEquals("page_login", hit.get("_field_page"));
        assertEquals("a2o4r.login.qr", hit.get("spm"));
        assertEquals("home", hit.get("from"));
    }
}
