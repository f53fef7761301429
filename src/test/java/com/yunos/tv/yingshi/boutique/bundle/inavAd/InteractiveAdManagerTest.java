/*
 * Checks InteractiveAdManager in two ways. Just obtaining it binds the push channel, initializes
 * its agoo task and turns on tlog, all seen through the tracker's recorded events. A boot or wake
 * trigger compares the device against the auto_boot_white_list config, which uses
 * MODEL:RELEASE|SDK entries. It stores 1 or 0 as the hit flag in the app preferences and marks the
 * app ready only on a hit, saving the system info in that case. The background work is awaited by
 * polling.
 */
package com.yunos.tv.yingshi.boutique.bundle.inavAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ut.mini.UTTracker;
import com.yunos.tv.account.AccountFlags;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.BackgroundExecutor;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.util.AppLaunchUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class InteractiveAdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 1000 times, draining the main looper and sleeping 20 ms each round, then asserts
     * once more; on failure the message lists every recorded event.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) { // up to 20 s under load
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(UTTracker.sentEvents().toString(), done.call());
    }

    /**
     * A hit counts when its string form contains the event name anywhere.
     */
    private static boolean sent(String event) {
        for (Map<String, String> hit : UTTracker.sentEvents()) {
            if (hit.toString().contains(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startBindsThePushChannelThenStartsTlog() throws Exception {
        // Obtaining the instance is enough to start the work; no start method is called.
        InteractiveAdManager.getInstance();
        await(() -> sent("accs_bind_app_success") && sent("agoo_task_init") && AccountFlags.tlogEnabled);
    }

    @Test
    public void bootTriggerChecksTheAutoBootWhiteListForTheSignedInUser() throws Exception {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(LoginManager.ACTION_TOKEN_REFRESHED)
                .putExtra("passport_ytid", "1001").putExtra("passport_stoken", "token-of-1001"));
        shadowOf(Looper.getMainLooper()).idle();
        // The sign-in has to be in place before the triggers, since the check is for the signed-in
        // user.
        assertTrue(LoginManager.instance().isLogin());

        // The model differs from Build.MODEL, so the device misses and the flag becomes 0.
        ConfigManager.getInstance().putConfig("auto_boot_white_list", "OTHER_MODEL:1.0|1");
        InteractiveAdManager.getInstance().onTrigger("boot");
        // the handler marks the miss, then the app not ready: wait for both
        await(() -> Integer.valueOf(0).equals(AppLaunchUtils.AppPrefs.getPref("auto_boot_hit_white_list", Integer.class))
                && !AppLaunchUtils.isReady());

        // an entry whose SDK level matches but whose release doesn't is a miss too
        ConfigManager.getInstance().putConfig("auto_boot_white_list", Build.MODEL + ":0.0|" + Build.VERSION.SDK_INT);
        InteractiveAdManager.getInstance().onTrigger("boot");
        final AtomicBoolean checked = new AtomicBoolean(); // the handler's executor runs its tasks in turn
        // The flag is already 0 from the first round, so it could not show this round being
        // handled; the marker task running after it is what proves it.
        BackgroundExecutor.getInstance().post(new BackgroundExecutor.Task() {
            @Override
            public void execute() {
                checked.set(true);
            }
        });
        await(checked::get);
        // Still 0 and not ready: a matching model and SDK level with a different release is not a
        // hit.
        assertEquals(0, AppLaunchUtils.AppPrefs.getPref("auto_boot_hit_white_list", Integer.class));
        assertFalse(AppLaunchUtils.isReady());

        ConfigManager.getInstance().putConfig("auto_boot_white_list",
                Build.MODEL + ":" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT);
        // A wake trigger runs the same check as boot; this entry matches model, release and SDK
        // level.
        InteractiveAdManager.getInstance().onTrigger("wake");
        // the handler marks the hit, then the app ready: wait for both
        await(() -> Integer.valueOf(1).equals(AppLaunchUtils.AppPrefs.getPref("auto_boot_hit_white_list", Integer.class))
                && AppLaunchUtils.isReady());
        // On a hit, the device's release and SDK level are saved in the same RELEASE|SDK form as
        // the list entry.
        assertEquals(Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT,
                AppLaunchUtils.AppPrefs.getPref("auto_boot_hit_system_info", String.class));
    }
}
