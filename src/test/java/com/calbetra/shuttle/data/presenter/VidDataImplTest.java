/*
 * Tests the vid prefetch presenter against answers read from a temporary folder. setUp points
 * ServerData at the folder, boots the player plugin and the proxy, and hooks RxJava scheduling to
 * count tasks scheduled from the main thread and tasks run on it. Each test records the durations
 * the presenter passes when it asks for ad params. One test writes a UPS answer and waits for the
 * ad request. The other checks that a failed UPS answer, and then preload switched off, both leave
 * the ad list empty.
 */
package com.calbetra.shuttle.data.presenter;

import static org.junit.Assert.assertEquals;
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

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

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
    /** Rx tasks that the main thread schedules (a UPS request), and those run on it (a UPS answer delivered). */
    private final AtomicInteger rxScheduled = new AtomicInteger();
    private final AtomicInteger rxRunOnMain = new AtomicInteger();
    private VidDataImpl presenter;

    @Before
    public void setUp() throws Exception {
        // The property names the folder that answers are read from. tearDown clears it so later
        // tests don't point at a deleted folder.
        System.setProperty(ServerData.PROPERTY, data.getRoot().getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        // As the player SDK's boot job installs the player.
        PluginApplication app = new PluginApplication();
        app.setHostApplication(RuntimeEnvironment.getApplication());
        // attachBaseContext is protected, so reflection calls it before onCreate, in the same
        // order Android uses.
        java.lang.reflect.Method attach = PluginApplication.class.getDeclaredMethod("attachBaseContext", android.content.Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        app.onCreate();
        OTTPlayerProxy.getInstance().init(RuntimeEnvironment.getApplication(), new OTTPlayerConfig(), false, null);

        // Wraps every scheduled task. The first counter goes up when a task is scheduled on the
        // main thread; the second goes up after a wrapped task finishes on the main thread.
        // RxJavaPlugins.reset in tearDown removes the hook.
        RxJavaPlugins.setScheduleHandler(run -> {
            if (Looper.myLooper() == Looper.getMainLooper()) rxScheduled.incrementAndGet();
            return () -> {
                run.run();
                if (Looper.myLooper() == Looper.getMainLooper()) rxRunOnMain.incrementAndGet();
            };
        });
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
        RxJavaPlugins.reset();
    }

    /** Runs the main looper until the condition holds (the UPS answer comes from background threads), with a bound. */
    private static boolean await(BooleanSupplier done) throws Exception {
        // The 60 s bound keeps a missing answer from hanging the run. The final check returns
        // false instead of throwing, so the caller's assertTrue reports the timeout.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs posted main-thread work, then sleeps 10 ms so background threads can
            // progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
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
        assertTrue(await(() -> !adRequests.isEmpty()));
        // 7 is the duration the presenter passes to getAdTopParams for the XV3 answer that
        // answerUps wrote.
        assertEquals(Integer.valueOf(7), adRequests.get(0));
    }

    @Test
    public void withoutPlayDataOrWithPreloadOffNothingFollows() throws Exception {
        presenter.preloadVideoData(program("1004"), "XV4", false);
        // No answer was written for XV4, so the wait is for a main-thread delivery, which
        // rxRunOnMain counts.
        assertTrue(await(() -> rxRunOnMain.get() > 0)); // the UPS failure is delivered
        assertTrue(adRequests.isEmpty());

        PlayerTestSupport.answerUps(data.getRoot(), "XV5");
        presenter.setVideoNeedPreload(false);
        // The counter is reset so only scheduling done by the next preload counts. With preload
        // off, a result of zero means no UPS request was scheduled from the main thread.
        rxScheduled.set(0);
        presenter.preloadVideoData(program("1005"), "XV5", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rxScheduled.get()); // no UPS request
        assertTrue(adRequests.isEmpty());
    }
}
