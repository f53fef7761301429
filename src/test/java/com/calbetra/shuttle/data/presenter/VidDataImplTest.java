package com.calbetra.shuttle.data.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.player.PluginApplication;
import com.yunos.tv.playvideo.PlayerTestSupport;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.proxy.OTTPlayerProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerData;

/** The shuttle's vid prefetch: the UPS data of a vid is fetched ahead, then its ad is asked for. */
@RunWith(RobolectricTestRunner.class)
public class VidDataImplTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final List<Integer> adRequests = new ArrayList<Integer>();
    private VidDataImpl presenter;

    @Before
    public void setUp() throws Exception {
        System.setProperty(ServerData.PROPERTY, data.getRoot().getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        // As the player SDK's boot job installs the player.
        PluginApplication app = new PluginApplication();
        app.setHostApplication(RuntimeEnvironment.getApplication());
        java.lang.reflect.Method attach = PluginApplication.class.getDeclaredMethod("attachBaseContext", android.content.Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        app.onCreate();
        OTTPlayerProxy.getInstance().init(RuntimeEnvironment.getApplication(), new OTTPlayerConfig(), false, null);

        presenter = new VidDataImpl(RuntimeEnvironment.getApplication());
        presenter.setAdParamsListener(new IAdParamsListener() {
            @Override
            public Bundle getAdTopParams(int duration) {
                adRequests.add(duration);
                return new Bundle();
            }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerData.PROPERTY);
    }

    private boolean waitForAdRequest(long wallMillis) throws Exception {
        long end = System.currentTimeMillis() + wallMillis;
        while (adRequests.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        return !adRequests.isEmpty();
    }

    private static ProgramRBO program(String id) {
        ProgramRBO program = new ProgramRBO();
        program.programId = id;
        return program;
    }

    @Test
    public void aVidsPlayDataIsFetchedAheadAndItsAdAskedFor() throws Exception {
        PlayerTestSupport.answerUps(data.getRoot(), "XV3");
        presenter.preloadVideoData(program("1003"), "XV3", false);
        assertTrue(waitForAdRequest(30000));
        assertEquals(Integer.valueOf(7), adRequests.get(0));
    }

    @Test
    public void withoutPlayDataOrWithPreloadOffNothingFollows() throws Exception {
        presenter.preloadVideoData(program("1004"), "XV4", false);
        assertFalse(waitForAdRequest(3000));

        PlayerTestSupport.answerUps(data.getRoot(), "XV5");
        presenter.setVideoNeedPreload(false);
        presenter.preloadVideoData(program("1005"), "XV5", false);
        assertFalse(waitForAdRequest(3000));
    }
}
