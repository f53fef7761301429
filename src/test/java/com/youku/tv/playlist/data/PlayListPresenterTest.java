/*
 * Drives PlayListPresenter against canned list-service answers that answer() writes as JSON files
 * under the temporary folder named by server.data.dir, so a file must be written before
 * loadPlayListData is called. Each view callback is recorded by name, in order, in calls. settle()
 * waits for hideLoading while pumping the main looper. The test then checks the callback order and
 * whether showPlayListData was reached.
 */
package com.youku.tv.playlist.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youku.android.mws.provider.mtop.MtopProvider;
import com.youku.tv.mws.impl.provider.mtop.BusinessMTopProvider;
import com.youku.tv.playlist.entity.PlayListCatalogInfo;
import com.youku.tv.playlist.entity.PlayListCatalogRecInfo;
import com.youku.tv.playlist.entity.PlayListInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The play list's presenter loads a list from the list service (the catalog's list, or a channel of
 * a category list) and hands it to its view between showLoading and hideLoading.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListPresenterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Callback names in arrival order: "loading", "data", "error" and "hide". settle() stops as
     * soon as "hide" is present, so the list is cleared before a second load.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The last list handed to showPlayListData; it stays null while no list has been shown.
     */
    private PlayListInfo shown;
    private PlayListPresenter presenter;

    @Before
    public void setUp() {
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        MtopProvider.register(BusinessMTopProvider.class);
        // Only showPlayListData, showLoading, hideLoading and showError record anything; catalog
        // recommendations and presenter attachment are ignored.
        presenter = new PlayListPresenter(new PlayListContract.View2<PlayListContract.Presenter>() {
            @Override
            public void showPlayListData(PlayListInfo info) {
                calls.add("data");
                shown = info;
            }

            @Override
            public void showCatalogRecData(PlayListCatalogInfo info, List<PlayListCatalogRecInfo> list) {
            }

            @Override
            public void showLoading() {
                calls.add("loading");
            }

            @Override
            public void hideLoading() {
                calls.add("hide");
            }

            @Override
            public void showError(Throwable e) {
                calls.add("error");
            }

            @Override
            public void attachPresenter(PlayListContract.Presenter p) {
            }
        });
    }

    @After
    public void tearDown() {
        // Clearing server.data.dir keeps later tests in the same JVM from reading this test's
        // folder.
        presenter.stop();
        System.clearProperty("server.data.dir");
    }

    /**
     * Writes json as mtop/<api>.json under the temporary folder, creating the mtop directory on
     * first use, so the file is named after the gateway API it answers.
     */
    private void answer(String api, String json) throws Exception {
        File dir = new File(folder.getRoot(), "mtop");
        dir.mkdirs();
        Files.write(new File(dir, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls at most 50 times with a 100 ms sleep (about 5 s), idling the main looper after each
     * sleep so callbacks posted to it run. Returns early once "hide" is recorded; on timeout it
     * returns quietly and the assertions then fail.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 50 && !calls.contains("hide"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aChannelIsAskedOfTheCategoryServiceAndAMissingAnswerShowsTheError() throws Exception {
        // the catalog's service answers, the category service doesn't: the channel shows the error
        answer("mtop.wenyu.video.playlist.ottnav.get", "{\"videos\": [{\"videoId\": \"v1\"}]}");
        // A category list with channel c1 is passed, so the load goes to the categorynav API,
        // which has no answer file yet. Only the ottnav file exists, so the expected sequence is
        // loading, error, hide and no list is shown.
        presenter.loadPlayListData("p1", null, Arrays.asList("c1"), "c1", "0");
        settle();
        assertEquals(Arrays.asList("loading", "error", "hide"), calls);
        assertNull(shown);

        calls.clear();
        // categorynav now answers for channel c1, but with an empty videos array, which must not
        // reach showPlayListData either.
        answer("mtop.wenyu.video.playlist.categorynav.get", "{\"curPlayListCategoryId\": \"c1\", \"videos\": []}");
        presenter.loadPlayListData("p1", null, Arrays.asList("c1"), "c1", "0");
        settle();
        // an empty list isn't shown either
        assertFalse(calls.contains("data"));
    }
}
