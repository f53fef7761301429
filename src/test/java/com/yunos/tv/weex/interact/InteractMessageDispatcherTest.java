/*
 * Sends the live-interaction show action straight into TvWxRemoteReceiver and checks which dialog
 * DialogManager ends up holding. The gateway answer for the scene config and the page itself are
 * files written into the temporary folder that server.data.dir points at. The first test waits for
 * the live dialog to be rendered while still hidden, then shows and hides it through the page's
 * InteractLiveModule. The second test seeds the member offer's shared preferences as if its window
 * began 31 days ago and expects the dibbling dialog. tearDown releases the dialog DialogManager
 * holds so the next test starts without one.
 */
package com.yunos.tv.weex.interact;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXModuleManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.weex.dialog2.DialogActionConfig;
import com.yunos.tv.yingshi.boutique.bundle.weex.TvWxRemoteReceiver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A live room's interaction message: the dispatcher asks the gateway for the scene's page, renders
 * it in the live interaction dialog, and the page shows and hides the dialog through its module.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractMessageDispatcherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Releases the dialog held by DialogManager before the next test runs, then clears both
        // settings made in each test.
        DialogManager.releaseDialog();
        System.clearProperty("server.data.dir");
        BusinessConfig.setApplication(null);
    }

    private void write(String path, String body) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * At most 150 rounds of 50 ms looper time plus a 20 ms sleep, then one last check whose result
     * is returned.
     */
    private static boolean runUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return condition.call();
    }

    @Test
    public void aLiveRoomMessageRendersTheScenesPageWhichShowsAndHidesItsDialog() throws Exception {
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        write("http/weex.example/live.js", "{\"type\":\"div\",\"children\":[{\"type\":\"text\",\"attr\":{\"value\":\"Vote\"}}]}");
        // The scene's config under data.live_room is itself a JSON string giving the page URL,
        // is_enable and auto_destroy.
        write("mtop/mtop.yunos.alitvvideo.tvirs.getjsbundleconfig.json", "{\"ret\":[\"SUCCESS::调用成功\"],\"data\":{"
                + "\"live_room\":\"{\\\"url\\\":\\\"http://weex.example/live.js\\\",\\\"is_enable\\\":true,\\\"auto_destroy\\\":true}\"}}");
        // the page the message comes to
        Robolectric.buildActivity(Activity.class).setup();
        Intent intent = new Intent(DialogActionConfig.Action.ACTION_SHOW_LIVE_DIALOGE).putExtra("scene", "live_room");

        // Called directly with the application context, without a broadcast.
        new TvWxRemoteReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        // Three steps are awaited together: the right dialog type, its weex instance, and a
        // rendered root component.
        assertTrue(runUntil(() -> DialogManager.getInteractDialog() instanceof InteractLiveDialog
                && DialogManager.getInteractDialog().getWXInstance() != null
                && DialogManager.getInteractDialog().getWXInstance().getRootComponent() != null));
        final InteractLiveDialog dialog = (InteractLiveDialog) DialogManager.getInteractDialog();
        // Rendering alone leaves the dialog hidden until the page asks to show it.
        assertFalse(dialog.isShowing());
        WXSDKInstance page = dialog.getWXInstance();

        // showDialog takes no arguments, so an empty array is passed.
        WXModuleManager.callModuleMethod(page.getInstanceId(), "InteractLiveModule", "showDialog", new JSONArray());
        assertTrue(runUntil(dialog::isShowing));
        WXModuleManager.callModuleMethod(page.getInstanceId(), "InteractLiveModule", "hideDialog", new JSONArray());
        assertTrue(runUntil(() -> !dialog.isShowing()));
    }

    @Test
    public void aMemberOfferWhoseThirtyDaysHavePassedInWallClockTimeIsShownAgain() throws Exception {
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        write("http/weex.example/vip.js", "{\"type\":\"div\"}");
        write("mtop/mtop.yunos.alitvvideo.tvirs.getjsbundleconfig.json", "{\"ret\":[\"SUCCESS::调用成功\"],\"data\":{"
                + "\"member_vip\":\"{\\\"url\\\":\\\"http://weex.example/vip.js\\\",\\\"is_enable\\\":true,\\\"auto_destroy\\\":true,"
                + "\\\"receive_interval_time\\\":0}\"}}");
        // the offer was shown its one time when the window began, 31 days ago (the box rebooted since)
        RuntimeEnvironment.getApplication().getSharedPreferences("weex_member_vip", 0).edit()
                .putInt("r1", 1).putLong("mvip_start_time", System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000).commit();
        // The start time set above uses long arithmetic: 31L * 86,400,000 = 2,678,400,000 ms,
        // which is past the int maximum of 2,147,483,647, so the L keeps it from wrapping.
        Robolectric.buildActivity(Activity.class).setup();
        // The push item is r1 with a showCount of 1, matching the count of 1 already stored under
        // r1.
        Intent intent = new Intent(DialogActionConfig.Action.ACTION_SHOW_LIVE_DIALOGE).putExtra("scene", "member_vip")
                .putExtra("pushItemData", "{\"recommendId\":\"r1\",\"showCount\":\"1\"}");

        new TvWxRemoteReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        // Only the dialog's type is awaited; it is not rendered or shown here.
        assertTrue(runUntil(() -> DialogManager.getInteractDialog() instanceof InteractDibblingDialog));
    }
}
