/*
 * Drives the catalog presenter's filtered video request against an empty temporary data folder, so
 * that the request gets no answer, and checks what the grid view receives. A stub view records the
 * last result, the last error and how many times loading finished. load() builds the presenter
 * over that view, starts the request and pumps the main looper until the finish callback arrives.
 */
package com.youku.tv.catalog.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.youku.raptor.framework.RaptorContext;
import com.youku.uikit.UIKitConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.exception.MTopException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The catalog grid's filter load: a failed one tells the grid its error (a page that comes is CatalogListActivityTest's). */
@RunWith(RobolectricTestRunner.class)
public class FormPresenterImplTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The grid form's side of the contract, as CatalogGridForm takes it. */
    static class Grid implements FormPresenterContract.ListView {
        /**
         * Stays null unless showResult is called; the failure test expects it to still be null.
         */
        Object result;
        Throwable error;
        /**
         * Counts onFinish calls; load() polls on it and requires exactly one, so a second finish
         * callback fails the test.
         */
        int finished;

        public void onLoadStart() {
        }

        public void onData(FormPresenterContract.FormView data) {
        }

        public void onFail(Throwable error, boolean loadMore) {
            this.error = error;
        }

        public void onFinish() {
            finished++;
        }

        public void showResult(Object result) {
            this.result = result;
        }
    }

    @After
    public void tearDown() {
        // Clearing the property keeps later tests from reading answers from this test's temporary
        // folder.
        System.clearProperty("server.data.dir");
    }

    private Grid load() throws InterruptedException {
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        // The folder is empty, so the filter request has nothing to answer with and fails.
        System.setProperty("server.data.dir", folder.getRoot().getAbsolutePath());
        Grid grid = new Grid();
        FormPresenterImpl presenter = new FormPresenterImpl(grid);
        presenter.setFramework(new RaptorContext.Builder(RuntimeEnvironment.getApplication()).build());
        Map<String, String> filters = new LinkedHashMap<String, String>();
        filters.put("type", "电影");
        presenter.getFilterVideoList(-1, "c1", filters, 1, 60, null);
        // Runs up to 100 rounds of 20 ms, about two seconds, letting background work proceed and
        // then running posted main-thread callbacks; it stops early once onFinish has run.
        for (int i = 0; i < 100 && grid.finished == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, grid.finished);
        return grid;
    }

    @Test
    public void failedLoadTellsTheGrid() throws Exception {
        Grid grid = load();
        assertNull(grid.result);
        assertEquals(true, grid.error instanceof MTopException);
    }
}
