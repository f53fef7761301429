/*
 * Checks where the masthead ad data manager gets its ad: a listener records each change as
 * "status:REQID", first with a cached ad saved before the update interval is set, then with the
 * cache deleted and the ad request's answer file in place. The manager and cache are singletons,
 * so setUp empties the cache and registers the listener, and tearDown unregisters it and puts the
 * interval back to its default.
 */
package com.youku.tv.home.masthead.ad;

import static com.zalmefen.ad.AdTestSupport.answer;
import static com.zalmefen.ad.AdTestSupport.newDataDir;
import static com.zalmefen.ad.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.youku.tv.home.HomeConfig;
import com.yunos.tv.config.BusinessConfig;
import com.zalmefen.ad.constant.AdContextHolder;
import com.zalmefen.ad.pojo.AdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The masthead ad's data: a cached ad is used without asking the ad server; without one the
 * server's ad is given and cached for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class MastheadAdDataManagerTest {
    /**
     * The first %s fills REQID and the second the BRS image name; format(AD, "cached", "cached")
     * gives REQID "cached" and BRS ending in cached.png.
     */
    private static final String AD =
            "{\"REQID\":\"%s\",\"VAL\":[{\"RS\":\"http://img.example/m.png\",\"BRS\":\"http://img.example/%s.png\"}]}";

    private Application app;
    private File dir;
    /**
     * Entries look like "true:cached"; a null ad gives "true:null" or "false:null".
     */
    private final List<String> told = new ArrayList<String>();
    private final MastheadAdDataListener listener = new MastheadAdDataListener() {
        @Override
        public void onAdDataChanged(boolean status, AdInfo data) {
            told.add(status + ":" + (data != null ? data.REQID : null));
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BusinessConfig.setApplication(app);
        // A fresh data folder per test, so one test's answer files don't reach another.
        dir = newDataDir();
        AdContextHolder.env = 0;
        AdContextHolder.setLicense("1");
        HomeConfig.mastheadAdEnable = 0;
        // Each test starts without a cached ad.
        MastheadAdCache.getInstance().deleteAdInfo(app);
        MastheadAdDataManager.getInstance().registerListener(listener);
    }

    @After
    public void tearDown() {
        MastheadAdDataManager manager = MastheadAdDataManager.getInstance();
        manager.unregisterListener(listener);
        // Puts the shared manager back to the default interval with the same false flag used to
        // reset it in the test.
        manager.setUpdateInterval(MastheadAdDataManager.UPDATE_INTERVAL_DEFAULT, false);
    }

    @Test
    public void cachedAdFirstThenServerAnswers() throws Exception {
        // The answer is written before the manager is started, so any request finds it.
        answer(dir, "val.atm.adhost.example/adv", String.format(AD, "server", "server"));
        MastheadAdCache.getInstance().saveAdInfo(app, JSON.parseObject(String.format(AD, "cached", "cached"), AdInfo.class));

        // the cached ad is given at once; the server is not asked
        MastheadAdDataManager.getInstance().setUpdateInterval(60 * 1000L, true);
        // Waits until the listener has been told at least once.
        waitFor(() -> !told.isEmpty());
        assertEquals("true:cached", told.get(0));
        assertEquals("cached", MastheadAdDataManager.getInstance().getAdInfo().REQID);

        // without a cache the server's ad is given and kept for the next start
        told.clear();
        MastheadAdCache.getInstance().deleteAdInfo(app);
        // Reset to the default before the two-minute interval with true, repeating the first
        // step's calls with a new value and now no cached ad to give.
        MastheadAdDataManager.getInstance().setUpdateInterval(MastheadAdDataManager.UPDATE_INTERVAL_DEFAULT, false);
        MastheadAdDataManager.getInstance().setUpdateInterval(2 * 60 * 1000L, true);
        waitFor(() -> !told.isEmpty());
        assertEquals("true:server", told.get(0));
        // The server's ad was written to the cache, so the next start would find it.
        assertEquals("server", MastheadAdCache.getInstance().loadAdInfo(app).REQID);
    }
}
