package com.youku.ott.ottarchsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.MessageQueue;

import com.ut.mini.UTTracker;
import com.yunos.tv.platform.BootFlags;
import com.yunos.tv.yingshi.AgreementActivity;
import com.yunos.tv.yingshi.boutique.StartApp;
import com.yunos.tv.yingshi.boutique.bundle.search.SearchActivity;
import com.yunos.tv.yingshi.search.SearchFragment;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The arch suite starts once in a process (OttArchSuite.start), with the Application of that
 * moment: its jobs are tested in one class, in order, the start first, in a sandbox of their own
 * (a fresh process, whose Application is this class's first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.youku.ott.ottarchsuite.booter")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OttArchSuiteTest {

    private static String bootReport() {
        for (Map<String, String> hit : UTTracker.sentEvents()) {
            if (hit.toString().contains("arch_boot_complete")) {
                return hit.toString();
            }
        }
        return null;
    }

    /** What the main looper does when it has nothing to do (Robolectric's paused looper doesn't). */
    @SuppressWarnings("unchecked")
    private static void runIdleHandlers() throws Exception {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Field field = MessageQueue.class.getDeclaredField("mIdleHandlers");
        field.setAccessible(true);
        List<MessageQueue.IdleHandler> handlers;
        synchronized (queue) {
            handlers = new ArrayList<>((List<MessageQueue.IdleHandler>) field.get(queue));
        }
        for (MessageQueue.IdleHandler handler : handlers) {
            if (!handler.queueIdle()) {
                queue.removeIdleHandler(handler);
            }
        }
    }

    @Test
    public void a_theAppBootsItsTasksByPhaseAndReportsTheBootWhenIdle() throws Exception {
        // the Application started the suite and the booter: the app-start group ran
        assertTrue("the app-start group ran UUIDInitJob", BootFlags.uuidJobStarted);
        // the business job registered the screens' preloaders with the click router
        java.lang.reflect.Field handlers = com.youku.uikit.router.click.Router.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        assertEquals("[my_yingshi, new_lunbo, playlist, yingshi_detail]", new java.util.TreeSet<Object>(
                ((java.util.Map<?, ?>) handlers.get(com.youku.uikit.router.click.Router.getInstance())).keySet()).toString());

        Robolectric.buildActivity(AgreementActivity.class).setup();
        // the idle tasks run one batch per idle of the main thread
        for (int i = 0; i < 1000 && bootReport() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            runIdleHandlers();
            Thread.sleep(20);
        }
        String report = bootReport();
        assertTrue(UTTracker.sentEvents().toString(), report != null);
        assertTrue(report, report.contains("boot_first_activity") && report.contains(AgreementActivity.class.getName()));
        assertTrue(report, report.contains("boot_group_info_ON_APP_START") && report.contains("boot_group_info_FIRST_ACTIVITY_READY"));
    }

    @Test
    public void b_searchUriOpensTheSearchBundlesPage() {
        Activity page = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://search")));

        assertTrue(page instanceof SearchActivity);
        assertEquals(SearchActivity.SEARCH_PAGE_NAME, ((SearchActivity) page).b());
        assertTrue(((SearchActivity) page).getSupportFragmentManager()
                .findFragmentById(android.R.id.content) instanceof SearchFragment);
    }
}
