/*
 * Drives the remote dialog path end to end. A page script is written under the folder that
 * server.data.dir points to, and an ACTION_SHOW intent is built carrying the page URL and a 2000
 * ms duration. The test checks that the package manager routes that intent to TvWxRemoteReceiver,
 * then calls the receiver directly. It polls the main looper until the latest dialog is a
 * TvWxDialog showing the page's text. Finally it advances the clock past the duration to see the
 * dialog close.
 */
package com.yunos.tv.yingshi.boutique.bundle.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.yunos.tv.weex.dialog.TvWxDialog;
import com.yunos.tv.weex.dialog2.DialogActionConfig;
import com.yunos.tv.weex.dialog2.WeexDialog;
import com.yunos.tv.yingshi.boutique.StartApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A remote dialog broadcast reaches the receiver, which shows the weex dialog over the page that asked; it closes after its duration. */
@RunWith(RobolectricTestRunner.class)
public class TvWxRemoteReceiverTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clearing the property keeps later tests from reading pages out of this test's temporary
        // folder, which is deleted after the test.
        System.clearProperty("server.data.dir");
    }

    @Test
    public void aRemoteDialogBroadcastShowsTheWeexDialogUntilItsDuration() throws Exception {
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        File page = new File(folder.getRoot(), "http/weex.example/buy.js");
        page.getParentFile().mkdirs();
        // The page is a small JSON view tree: a div with one text child whose value, Buy, is what
        // the wait below looks for.
        Files.write(page.toPath(), "{\"type\":\"div\",\"children\":[{\"type\":\"text\",\"attr\":{\"value\":\"Buy\"}}]}"
                .getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(DialogActionConfig.Action.ACTION_SHOW)
                .putExtra("weex_dialog_url", "http://weex.example/buy.js")
                .putExtra("weex_dialog_duration", 2000);
        new WeexDialog.Builder(activity, intent).build();

        // the action names the app key (yunostv_yingshi): the manifest's receiver answers it
        assertEquals(TvWxRemoteReceiver.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
        new TvWxRemoteReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        // the dispatcher starts Weex on a thread of its own before the dialog shows its page (up to 30 s)
        long end = System.currentTimeMillis() + 30000;
        // Each round advances both the main looper and real time, since part of the work runs on
        // another thread and part on the main one. The loop ends at the first round in which the
        // latest dialog shows "Buy", or after 30 s.
        while (!(ShadowDialog.getLatestDialog() instanceof TvWxDialog
                && StartApp.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Buy"))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TvWxDialog);
        assertTrue(dialog.isShowing());
        // Three seconds of looper time passes the 2000 ms duration, so the dialog's timed close
        // has run by the check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
    }
}
