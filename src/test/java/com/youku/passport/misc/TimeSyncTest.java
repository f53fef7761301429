/*
 * Checks that starting the passport takes the server time. The mtop.common.gettimestamp answer is
 * written before start(), so the sync begun during start can read it, and the test polls until
 * TimeSync holds exactly that value.
 */
package com.youku.passport.misc;

import static com.youku.passport.PassportTestSupport.waitUntil;

import com.youku.passport.Env;
import com.youku.passport.PassportTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeSyncTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startingThePassportTakesTheServersTime() throws Exception {
        PassportTestSupport server = new PassportTestSupport(folder);
        server.answer("mtop.common.gettimestamp", "{\"t\":\"1700000000000\"}");
        server.start(Env.ONLINE);
        waitUntil(() -> TimeSync.getInstance().getTimestamp() == 1700000000000L);
    }
}
