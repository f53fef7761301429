/*
 * Checks WelcomeActivity and the welcome activity of the other package: launching either one sends
 * the user to the home uri of this package. In these tests, after the first jump home a watchdog
 * opens home again every 30 seconds of looper time, shows a toast after the fourth timeout, then
 * stops. Pausing the activity cancels the watchdog and finishes the activity. A new intent is
 * forwarded to its own screen with no home jump.
 */
package com.yunos.tv.yingshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * The home uri that every test expects to be started.
     */
    private static final String HOME = "yunostv_yingshi://yingshi_home";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call removes the start it returns, so repeated calls step through the starts in order
     * and give null once none are left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherStartOpensHome() {
        // Going through the manifest's launcher entry also proves that WelcomeActivity is the
        // declared launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = nextStarted();
        assertEquals(HOME, home.getDataString());
        // Home is sent with this app's package set, so only this app can answer it.
        assertEquals(app.getPackageName(), home.getPackage());
    }

    @Test
    public void stayWatchdogGoesHomeAtEachTimeoutAndToastsAfterTheFourth() {
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HOME, nextStarted().getDataString());
        for (int i = 1; i <= 4; i++) {
            // Checked before each advance, so no toast may appear before the fourth timeout.
            assertNull(ShadowToast.getLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertEquals("timeout " + i, HOME, nextStarted().getDataString());
        }
        assertEquals("程序睡着了，请退出后重试", ShadowToast.getTextOfLatestToast());
        // 120 more seconds span four more 30 s periods, and none of them starts home, so the
        // watchdog is off after the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertNull(nextStarted());
    }

    @Test
    public void pauseStopsTheWatchdogAndFinishes() {
        ActivityController<WelcomeActivity> controller =
                Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the first home start so the check after the pause sees only later starts.
        nextStarted();
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(nextStarted());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aNewIntentOpensItsScreenWithoutHome() {
        ActivityController<WelcomeActivity> controller =
                Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        nextStarted();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("yunostv_yingshi://his")));
        assertEquals("yunostv_yingshi://his", nextStarted().getDataString());
        // Exactly one start follows the new intent: the forwarded uri, with no home after it.
        assertNull(nextStarted());
    }

    @Test
    public void evvidorWelcomeLaunchesHomeAndFinishes() {
        com.evvidor.tv.WelcomeActivity activity =
                Robolectric.buildActivity(com.evvidor.tv.WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).create().get();
        assertEquals(HOME, nextStarted().getDataString());
        assertTrue(activity.isFinishing());
    }
}
