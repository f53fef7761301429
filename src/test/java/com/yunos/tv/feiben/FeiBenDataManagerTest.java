/*
 * Tests that the feiben manager fetches CDN and m3u8 data for each program and keeps it, answered
 * from a file in the temporary server folder. answer writes that file with one info entry of type
 * 1, whose cdn, vid and m3u8Url are all built from the id. The first test starts a fetch by adding
 * a history entry and polls until the m3u8 data appears. The second calls updateData for the home
 * page directly and shows which clear flags remove what it stored.
 */
package com.yunos.tv.feiben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.manager.HistoryCacheDataManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feiben service's data of the programs a user may open next: their detail CDN and fast-start m3u8. */
@RunWith(RobolectricTestRunner.class)
public class FeiBenDataManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File server;

    @Before
    public void setUp() throws Exception {
        server = folder.newFolder("server");
        System.setProperty("server.data.dir", server.getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
    }

    private void answer(String id) throws Exception {
        File file = new File(server, "mtop/mtop.wenyu.video.feiben.info.json");
        file.getParentFile().mkdirs();
        String json = "{\"traceId\":\"t1\",\"infos\":[{\"type\":\"1\",\"id\":\"" + id + "\",\"cdn\":\"http://cdn.example/"
                + id + "\",\"m3u8\":{\"vid\":\"V" + id + "\",\"m3u8Url\":\"http://m3u8.example/" + id + "\"}}]}";
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void playedProgramGetsItsFastStartData() throws Exception {
        answer("P1");
        ProgramRBO played = new ProgramRBO();
        played.programId = "P1";
        played.lastFileId = "VP1";
        // Adding the history entry is this test's only trigger, since no fetch is requested
        // directly, so the data arrives later and must be polled for.
        HistoryCacheDataManager.getInstance().addHisCache(played, false, false);
        FeiBenDataManager manager = FeiBenDataManager.getInstance();
        EM3u8 m3u8 = null;
        // At most 600 tries of 50 ms each; getM3u8Data stays null until the fetch has stored the
        // entry.
        for (int i = 0; i < 600 && m3u8 == null; i++) { // up to 30 s
            Thread.sleep(50);
            m3u8 = manager.getM3u8Data(manager.getProgramType(), "P1");
        }
        assertEquals("VP1", m3u8.vid);
        assertEquals("http://cdn.example/P1", manager.getCdnDataUrl("1", "P1"));
    }

    /**
     * Runs updateData for one type-1 request from the home page on the given tab, then waits up to
     * 30 s for its completion callback and fails if it never runs.
     */
    private void update(String id, String tab) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        FeiBenDataManager.getInstance().updateData(Collections.singleton(new FeiBenRequestItem("1", id)), new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        }, FeiBenDataManager.FROM_HOME, tab);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void homeTabDataLastsUntilCleared() throws Exception {
        FeiBenDataManager manager = FeiBenDataManager.getInstance();
        // no answer: the request ends, nothing is kept
        update("H0", "tab1");
        assertNull(manager.getCdnData("1", "H0"));

        answer("H1");
        update("H1", "tab1");
        assertEquals("http://cdn.example/H1", manager.getCdnDataUrl("1", "H1"));
        // Clearing the normal and history data leaves the home-page data: the m3u8 for H1 is still
        // there afterwards.
        manager.clearData(FeiBenDataManager.FLAG_CLEAR_NORMAL_DATA | FeiBenDataManager.FLAG_CLEAR_HISTORY_DATA);
        assertEquals("VH1", manager.getM3u8Data("1", "H1").vid);
        // The home flag then removes what the FROM_HOME update stored.
        manager.clearData(FeiBenDataManager.FLAG_CLEAR_HOME_DATA);
        assertNull(manager.getCdnData("1", "H1"));
    }
}
