package com.yunos.tv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.youku.android.mws.provider.threadpool.ThreadProvider;
import com.youku.android.mws.provider.threadpool.ThreadProviderProxy;
import com.yunos.tv.common.event.EventBus;
import com.yunos.tv.common.event.EventListener;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.utils.DebugUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CommonServicesTest {

    @After
    public void clear() {
        System.clearProperty("debug.test.flag");
        EventBus.getInstance().unregister("test_event");
    }

    /** An event reaches its listener; one without a listener is reported unhandled. */
    @Test
    public void eventBusDispatchesToRegisteredListenerOnly() throws Exception {
        final AtomicReference<Object> got = new AtomicReference<Object>();
        final CountDownLatch done = new CountDownLatch(1);
        EventBus.getInstance().register("test_event", new EventListener() {
            @Override
            public void onReceive(Object data) {
                got.set(data);
                done.countDown();
            }
        });
        assertTrue(EventBus.getInstance().post("test_event", "payload"));
        for (int i = 0; i < 1500 && done.getCount() > 0; i++) { // up to 30 s
            shadowOf(Looper.getMainLooper()).idle();
            done.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals("payload", got.get());
        assertFalse(EventBus.getInstance().post("nobody_listens", null));
    }

    /** A flag set in the app wins over the system property, which wins over the default. */
    @Test
    public void debugFlagOverPropertyOverDefault() {
        assertFalse(DebugUtils.getBoolean("debug.test.flag", false));
        System.setProperty("debug.test.flag", "true");
        assertTrue(DebugUtils.getBoolean("debug.test.flag", false));
        DebugUtils.setDebugFlag("debug.test.flag", false);
        assertFalse(DebugUtils.getBoolean("debug.test.flag", true));
    }

    /** Once the start hands TaskExecutor a provider's pool, background work runs on it. */
    @Test
    public void taskExecutorRunsOnTheProvidersPool() throws Exception {
        ThreadProvider provider = ThreadProviderProxy.getInstance();
        ScheduledExecutorService pool = provider.createExecutor("OTTPool", 2, ThreadProvider.Priority.MEDIA);
        ScheduledExecutorService before = TaskExecutor.getExecutor();
        try {
            TaskExecutor.setExecutors(pool, provider.getDefaultExecutor());
            final AtomicReference<String> thread = new AtomicReference<String>();
            final CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    thread.set(Thread.currentThread().getName());
                    done.countDown();
                }
            });
            assertTrue(done.await(30, TimeUnit.SECONDS));
            assertTrue(thread.get().startsWith("OTTPool-"));
        } finally {
            TaskExecutor.setExecutors(before, null);
            pool.shutdown();
        }
    }
}
