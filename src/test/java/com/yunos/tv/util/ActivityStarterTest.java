/*
 * Starts an activity by URI through ActivityStarter and inspects the Intent that Robolectric
 * recorded: its data, its flags, the activity that resolves it, and the TBSInfo carried in the
 * "tbs_info" extra; a null URI must start nothing.
 */
package com.yunos.tv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.yunos.tv.ut.TBSInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityStarterTest {

    @Test
    public void aUriOpensTheActivityThatAnswersItWithTheFromInfo() {
        Application app = RuntimeEnvironment.getApplication();
        TBSInfo from = new TBSInfo();
        from.tbsFrom = "home";
        ActivityStarter.startActivityByUri(app, "yunostv_yingshi://his?from=test", from, "page", true);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("yunostv_yingshi://his?from=test", started.getDataString());
        // Compares the whole flags value, so any flag besides FLAG_ACTIVITY_NEW_TASK would fail
        // the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertEquals("com.yunos.tv.yingshi.activity.HistoryActivity",
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // tbsFrom is kept from the caller's TBSInfo, while tbsFromInternal is filled from the
        // "page" argument.
        TBSInfo passed = (TBSInfo) started.getSerializableExtra("tbs_info");
        assertEquals("home", passed.tbsFrom);
        assertEquals("page", passed.tbsFromInternal);

        // a null URI is only logged: nothing starts
        ActivityStarter.startActivityByUri(app, null, from, false);
        // The four-argument overload without a page name is used here, and nothing must be queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
