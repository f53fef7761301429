/*
 * Checks that PageOnBootTask opens the page named under the page-on-boot config key only for a
 * boot-completed intent, and starts it in a new task.
 */
package com.yunos.tv.yingshi.boutique.boot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageOnBootTaskTest {

    @Test
    public void bootOpensThePageThatRemoteConfigNames() {
        Application app = RuntimeEnvironment.getApplication();
        BusinessConfig.setApplication(app);
        ConfigManager.getInstance().putConfig("orange_key_page_uri_on_boot", "yunostv_yingshi://his");

        new PageOnBootTask(app, new Intent(Intent.ACTION_USER_PRESENT)).execute();
        // Even with a page configured, a user-present intent starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        new PageOnBootTask(app, new Intent(Intent.ACTION_BOOT_COMPLETED)).execute();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("yunostv_yingshi://his", page.getDataString());
        // Masked so other flags may be set. NEW_TASK is required here because the page is started
        // from the application context rather than from an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
