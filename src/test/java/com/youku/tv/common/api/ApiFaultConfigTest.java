/*
 * Calls ApiFaultConfig.request against answers written as files under the temporary data folder,
 * with two failures allowed, a 10 second fault wait and a 5 second traffic wait. An API with no
 * answer file fails twice and is then refused, even after an answer appears, until its wait
 * passes. An API answered with a traffic-limit error is refused at once for the shorter wait.
 */
package com.youku.tv.common.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;

import com.youku.android.mws.provider.mtop.MtopProvider;
import com.youku.tv.mws.impl.provider.mtop.BusinessMTopProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** An API that keeps failing, or is refused for its traffic, is not asked again until its wait is over. */
@RunWith(RobolectricTestRunner.class)
public class ApiFaultConfigTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
    }

    private void answer(String api, String json) throws Exception {
        // Writes json as the answer for api, as the file mtop/<api>.json in the folder that
        // server.data.dir points at.
        File dir = new File(folder.getRoot(), "mtop");
        dir.mkdirs();
        Files.write(new File(dir, api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void faultsAndTrafficLimitsMakeTheApiWait() throws Exception {
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        MtopProvider.register(BusinessMTopProvider.class);
        ApiFaultConfig.faultMaxCount = 2;
        ApiFaultConfig.faultLimitDuration = 10000;
        ApiFaultConfig.trafficLimitDuration = 5000;
        JSONObject params = new JSONObject().put("id", "1");

        // no answer twice: the API waits, an answer that comes meanwhile is not asked for
        assertNull(ApiFaultConfig.request("mtop.test.faulty", "1.0", params, "property"));
        assertNull(ApiFaultConfig.request("mtop.test.faulty", "1.0", params, "property"));
        answer("mtop.test.faulty", "{\"v\":1}");
        assertNull(ApiFaultConfig.request("mtop.test.faulty", "1.0", params, "property"));
        // 10001 ms is one past the 10000 ms fault wait; under Robolectric, SystemClock.sleep
        // advances the simulated clock instead of blocking.
        SystemClock.sleep(10001);
        assertNotNull(ApiFaultConfig.request("mtop.test.faulty", "1.0", params, "property"));

        answer("mtop.test.busy", "{\"ret\":[\"FAIL_SYS_TRAFFIC_LIMIT::busy\"]}");
        // One traffic-limit answer is enough to start the wait; no failure count has to be reached
        // first.
        assertNull(ApiFaultConfig.request("mtop.test.busy", "1.0", params, "property"));
        answer("mtop.test.busy", "{\"v\":2}");
        assertNull(ApiFaultConfig.request("mtop.test.busy", "1.0", params, "property"));
        SystemClock.sleep(5001);
        assertNotNull(ApiFaultConfig.request("mtop.test.busy", "1.0", params, "property"));
    }
}
