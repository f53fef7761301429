/*
 * Drives BenefitRepository through one refresh and two loadMore calls against answers written to a
 * temporary folder, recording the content count that each listener call reports. The repository
 * does its work on BaseRepository.EXECUTOR, so after each call the test submits an empty task
 * there and blocks on it before asserting.
 */
package com.yunos.tv.yingshi.vip.member.form.repository;

import static org.junit.Assert.assertEquals;

import com.youku.passport.PassportTestSupport;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.vip.cashier.entity.BenefitResult;
import com.yunos.tv.yingshi.vip.config.VipConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bought contents, page by page, on the gateway's answers. */
@RunWith(RobolectricTestRunner.class)
public class BenefitRepositoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clears server.data.dir after the test so no later test reads this temporary folder.
        System.clearProperty("server.data.dir");
    }

    /**
     * Builds a contents page of count benefits with ids running from b<first>; for example,
     * page(20, 5) gives b20 to b24.
     */
    private static String page(int first, int count) {
        StringBuilder json = new StringBuilder("{\"contents\":[");
        for (int i = first; i < first + count; i++) {
            json.append(i > first ? "," : "").append("{\"benefit\":{\"benefitId\":\"b").append(i).append("\"}}");
        }
        return json.append("]}").toString();
    }

    @Test
    public void aFailedNextPageIsLoadedByTheNextLoadMore() throws Exception {
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        PassportTestSupport server = new PassportTestSupport(folder);
        String api = VipConfig.userContentQueryApi;
        // The first page is full, PAGE_SIZE items, which is the 20 the first assertion expects.
        server.answer(api, page(0, BenefitRepository.PAGE_SIZE));
        final List<Integer> sizes = new CopyOnWriteArrayList<Integer>();
        BenefitRepository repository = new BenefitRepository();
        repository.registerListener(new BaseRepository.OnResultChangeListener() {
            @Override
            public void OnResultChangeListener(int what, Object obj) {
                // A null result would be recorded as -1, so any failure passed to the listener
                // would show in the list.
                sizes.add(obj == null ? -1 : ((BenefitResult) obj).getContents().size());
            }
        });
        repository.forceRefresh();
        BaseRepository.EXECUTOR.submit(() -> { }).get();
        assertEquals("[20]", sizes.toString());

        // the next page fails as offline; a later loadMore asks for it again
        new File(folder.getRoot(), "server/mtop/" + api + ".json").delete();
        // With the answer file deleted, this loadMore fails, and the final list holds no entry for
        // it.
        repository.loadMore();
        BaseRepository.EXECUTOR.submit(() -> { }).get();
        server.answer(api, page(20, 5));
        // The retry after the failure receives the 5 new benefits, and the listener reports all 25
        // together.
        repository.loadMore();
        BaseRepository.EXECUTOR.submit(() -> { }).get();
        assertEquals("[20, 25]", sizes.toString());
    }
}
