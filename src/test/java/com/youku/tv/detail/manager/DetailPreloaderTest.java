/*
 * Checks that DetailPreloader, given a detail URI, loads the program ahead from the file-backed
 * detail service. It also checks that DetailDataHelper.loadData then hands that preloaded program
 * to a page without asking the service again. Page implements the view contract and keeps only the
 * data or the error it is shown, and waitFor polls until one of them arrives. The test can tell
 * when the preload has finished because it swaps TaskExecutor's executor for a single thread and
 * waits on a no-op queued behind the preload.
 */
package com.youku.tv.detail.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.youku.android.mws.provider.mtop.MtopProvider;
import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.common.BasePresenter;
import com.yunos.tv.common.task.TaskExecutor;
import com.youku.tv.detail.DetailContract;
import com.youku.tv.detail.DetailData;
import com.youku.tv.detail.DetailDataHelper;
import com.youku.tv.detail.DetailHandler;
import com.youku.tv.mws.impl.provider.mtop.BusinessMTopProvider;
import com.youku.uikit.model.entity.EButtonNode;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.VideoGroup;
import com.yunos.tv.exception.MTopException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** The detail page's program, loaded from the detail service when a detail URI is opened. */
@RunWith(RobolectricTestRunner.class)
public class DetailPreloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File answer;

    @Before
    public void setUp() throws Exception {
        File server = folder.newFolder("server");
        System.setProperty("server.data.dir", server.getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        MtopProvider.register(BusinessMTopProvider.class);
        // This is the file the service reads for the detail API. The test writes it, then deletes
        // it, which tells a preloaded answer apart from a fresh request.
        answer = new File(server, "mtop/" + DetailHandler.API_DETAIL + ".json");
        answer.getParentFile().mkdirs();
    }

    /** A page: keeps what the presenter shows it. */
    private static class Page implements DetailContract.DetailView {
        DetailData data;
        Throwable error;

        @Override public void setPresenter(BasePresenter presenter) { }
        @Override public void showNode(ENode eNode) { }
        @Override public void showData(DetailData data) { this.data = data; }
        @Override public void showDataWithTag(DetailData data, String tag) { this.data = data; }
        @Override public void showProgram(ProgramRBO programRBO, VideoGroup videoGroup, String title, int autoPlay) { }
        @Override public void postTask(Runnable runnable) { }
        @Override public void showError(Throwable throwable) { this.error = throwable; }
        @Override public void showButtons(List<EButtonNode> list) { }
        @Override public void setLoading(boolean isLoading) { }
    }

    private static void waitFor(Page page) throws InterruptedException {
        // Up to 1500 rounds of 20 ms, 30 s in all, idling the main looper each round so results
        // posted there reach the page.
        for (int i = 0; i < 1500 && page.data == null && page.error == null; i++) { // up to 30 s
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theOpenedUriLoadsTheProgramAheadAndThePageTakesIt() throws Exception {
        Files.write(answer.toPath(), "{'programId': 'p1', 'show': {'showId': 'p1', 'showName': 'Film'}}"
                .getBytes(StandardCharsets.UTF_8));
        // the preload loads on TaskExecutor: one thread here, so a task queued after it waits for it
        ScheduledExecutorService before = TaskExecutor.getExecutor(), one = Executors.newSingleThreadScheduledExecutor();
        TaskExecutor.setExecutors(one, null);
        try {
            DetailPreloader.getInstance().handleIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://yingshi_detail?id=p1")), null);
            // A single thread runs its tasks in order, so this no-op completes only after the
            // preload task queued before it. The wait is capped at 60 s.
            one.submit(() -> null).get(60, TimeUnit.SECONDS);
        } finally {
            // Restored in finally, so a timeout or a failure doesn't leave later code running on
            // the test's executor.
            TaskExecutor.setExecutors(before, null);
            one.shutdown();
        }
        // Runs anything the preload posted to the main thread before the page asks for the
        // program.
        shadowOf(Looper.getMainLooper()).idle();
        // The page comes after the answer: it is given the loaded program, not asked again.
        answer.delete();
        Page page = new Page();
        DetailDataHelper.loadData("p1", null, false, page);
        waitFor(page);
        assertEquals("Film", page.data.programRbo.getShow_showName());
        // srcType still reads SRC_SERVER for a preloaded program, because it came from the
        // service, only earlier.
        assertEquals(DetailData.SRC_SERVER, page.data.srcType);

        // Another program is asked of the service, which has nothing now: the page shows the error.
        Page other = new Page();
        DetailDataHelper.loadData("p2", null, false, other);
        waitFor(other);
        assertNull(other.data);
        // With the answer file gone the request fails, and the failure reaches showError as an
        // MTopException, with no data shown.
        assertTrue(other.error instanceof MTopException);
    }
}
