/*
 * Robolectric tests that open the detail page through a deep link and wait for an AccountDialog.
 * Each test serves a program into a temporary folder, writes the login config response as a JSON
 * file under its mtop directory, and then opens the detail URI for id 1001 with StartApp.
 * StartApp.settle is called in a loop of at most four rounds, stopping once the latest dialog is
 * an AccountDialog. tearDown clears the player test properties and the cached dialog mark, so one
 * test's dialog does not affect the next.
 */
package com.youku.tv.visitor;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.youku.tv.detail.activity.DetailEpisodePlayTest;
import com.youku.tv.visitor.account.AccountDialog;
import com.yunos.tv.playvideo.PlayerTestSupport;
import com.yunos.tv.util.ObjectCache;
import com.yunos.tv.yingshi.boutique.StartApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The detail page asks for the visitor login config of a device nobody signed in on. */
@RunWith(RobolectricTestRunner.class)
public class VisitorAccountManagerTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so files served in one
     * test do not carry over.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @After
    public void tearDown() {
        PlayerTestSupport.clearProperties();
        // a shown dialog's mark outlives the test in a static cache
        ObjectCache.remove("home_dialog_show");
    }

    @Test
    public void aLoginConfigForDevicesWithoutLoginHistoryShowsTheVisitorDialog() throws Exception {
        DetailEpisodePlayTest.serveProgram(data.getRoot(), "");
        // The file is named after the login config request, so the page's request is answered with
        // loginType 1 and autoLoginType 0.
        Files.write(new File(data.getRoot(), "mtop/mtop.yunos.alitvvideo.tvirs.customer.login.config.json").toPath(),
                "{'loginType': 1, 'autoLoginType': 0}".getBytes(StandardCharsets.UTF_8));
        StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://yingshi_detail?id=1001")));
        // six seconds after the page's data, the request (off the main thread), then the dialog
        for (int i = 0; i < 4 && !(ShadowDialog.getLatestDialog() instanceof AccountDialog); i++) {
            StartApp.settle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be both an AccountDialog and still showing, not merely created.
        assertTrue(dialog instanceof AccountDialog && dialog.isShowing());
    }

    @Test
    public void aFailureStampedBeforeARebootDoesNotHoldBackTheDialog() throws Exception {
        // uptime restarts at a reboot, so a stored failure may lie ahead of it
        RuntimeEnvironment.getApplication().getSharedPreferences("kumiaoGuest", Context.MODE_PRIVATE).edit()
                .putString("loginfail_key", String.valueOf(SystemClock.uptimeMillis() + 3600000)).commit();
        DetailEpisodePlayTest.serveProgram(data.getRoot(), "");
        Files.write(new File(data.getRoot(), "mtop/mtop.yunos.alitvvideo.tvirs.customer.login.config.json").toPath(),
                "{'loginType': 1, 'autoLoginType': 0, 'loginSpanTime': 60000}".getBytes(StandardCharsets.UTF_8));
        StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://yingshi_detail?id=1001")));
        for (int i = 0; i < 4 && !(ShadowDialog.getLatestDialog() instanceof AccountDialog); i++) {
            StartApp.settle();
        }
        // Only the dialog's type is checked here.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccountDialog);
    }
}
