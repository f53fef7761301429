package com.youku.tv.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.tv.feedback.widget.FeedGridView;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.feedback.FeedbackSetQAManager;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The feedback page, opened by its URI, lists the service's problems; a picked one is sent and its page's QR code shown. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void answer(String api, String json) throws Exception {
        File file = new File(folder.getRoot(), "mtop/" + api + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    // the upload runs on TaskExecutor; the app's shared pool may still hold earlier tests' work
    private final ScheduledExecutorService before = TaskExecutor.getExecutor(),
            own = Executors.newScheduledThreadPool(2, task -> new Thread(task, "feedback-upload"));

    @After
    public void tearDown() {
        TaskExecutor.setExecutors(before, null);
        own.shutdownNow();
        System.clearProperty(FeedbackSetQAManager.qrDialogKey);
    }

    @Test
    public void problemIsSentAndItsPageShownAsQrCode() throws Exception {
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        System.setProperty(FeedbackSetQAManager.qrDialogKey, "1");
        TaskExecutor.setExecutors(own, null);
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        answer("feedback.problem.list", "{\"problems\": [{\"title\": \"No sound\"}, {\"title\": \"Stutters\"}], \"ip\": \"10.0.0.7\"}");
        answer("com.taobao.client.user.feedback2", "{\"id\": \"F7\"}");
        answer("feedback.short.url", "{\"tiny\": \"abc\"}");

        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://userfeedback")));
        StartApp.settle();
        FeedGridView grid = (FeedGridView) activity.findViewById(R.id.user_problem_listview);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("10.0.0.7", ((TextView) activity.findViewById(R.id.userfeedback_deviceip_textview)).getText().toString());

        // the grid is 0 px high on Robolectric's small default screen (no item takes focus), and the
        // page may come up with nothing focused (seen under load): the user moves to "Other problem"
        activity.findViewById(R.id.otheroption_layout).requestFocus();
        StartApp.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        TextView info = (TextView) activity.findViewById(R.id.userfeedback_devicesinfo_textview);
        // the upload and the link's shortening run on the task threads (settle returns early on a
        // started activity, so the wait idles the main looper itself, up to a minute)
        for (int i = 0; i < 60 && (ShadowDialog.getLatestDialog() == null || !info.getText().toString().contains("F7")); i++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(uploadState(activity.getWindow().getDecorView().findFocus()), info.getText().toString().contains("F7"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) dialog.findViewById(R.id.dialog_imageview)).getDrawable());

        // leaving the page takes the QR code's window with it
        activity.finish();
        StartApp.press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(dialog.isShowing());
    }

    /** Where the upload stands, for a failure: the task pool, its threads' stacks, the page's log. */
    private String uploadState(View focus) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) own;
        StringBuilder state = new StringBuilder("upload not shown; focus " + focus + ", pool active " + pool.getActiveCount()
                + ", queued " + pool.getQueue() + ", done " + pool.getCompletedTaskCount());
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().equals("feedback-upload")) {
                state.append('\n').append(thread.getKey().getState()).append(Arrays.toString(thread.getValue()));
            }
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.contains("Feedback") || item.tag.contains("TaskExecutor")) {
                state.append('\n').append(item.tag).append(": ").append(item.msg).append(' ').append(item.throwable);
            }
        }
        return state.toString();
    }
}
