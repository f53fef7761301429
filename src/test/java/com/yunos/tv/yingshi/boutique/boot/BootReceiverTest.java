/*
 * Runs the boot path end to end. With a remote config naming a page and a signed-in user, a
 * boot-completed broadcast reaches the manifest's receiver. The test then polls until that page is
 * started and AdBootTask records a BOOT launch type.
 */
package com.yunos.tv.yingshi.boutique.boot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.support.v4.content.LocalBroadcastManager;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.yingshi.boutique.boot.task.AdBootTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootOpensThePageThatRemoteConfigNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // BusinessConfig is given the application before any config value is put or read.
        BusinessConfig.setApplication(app);
        ConfigManager.getInstance().putConfig("orange_key_page_uri_on_boot", "yunostv_yingshi://search");
        // signed in, with no auto-boot settings saved yet
        LoginManager.instance().init(app);
        // A token-refreshed local broadcast carrying a user id and a token is how the login
        // manager learns of the sign-in here.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(LoginManager.ACTION_TOKEN_REFRESHED)
                .putExtra("passport_ytid", "1001").putExtra("passport_stoken", "token-of-1001"));
        // the system's broadcast reaches the manifest's receiver, which runs the boot tasks off the
        // main thread
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = null;
        // Up to 500 rounds of 20 ms, about 10 s in all. Each round drains the main looper, sleeps
        // so the background tasks can progress, and stops once both a start and the BOOT type are
        // seen.
        for (int i = 0; i < 500 && (started == null || AdBootTask.bootType != AdBootTask.BootType.BOOT); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // getNextStartedActivity removes what it returns, so the first intent found is kept
            // and not overwritten by later, empty reads.
            started = started != null ? started : shadowOf(app).getNextStartedActivity();
        }
        assertEquals("yunostv_yingshi://search", started.getDataString());
        assertEquals(AdBootTask.BootType.BOOT, AdBootTask.bootType);
    }
}
