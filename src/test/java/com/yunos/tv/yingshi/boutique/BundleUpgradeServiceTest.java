/*
 * Checks that BundleUpgradeService queues just one of two deploy requests. A dynamic-deploy JSON
 * names target version 1.0.0, while a deploy-url intent names 7.7.8.3. The test counts the urls
 * that end up in the update data source's private list, which it reads by reflection. The deploys
 * run as tasks, so the test waits for them before counting.
 */
package com.yunos.tv.yingshi.boutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taobao.update.datasource.UpdateDataSource;
import com.yunos.tv.common.task.TaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BundleUpgradeServiceTest {

    @SuppressWarnings("unchecked")
    private static List<String> updateInfos() throws Exception {
        // The list has no accessor, so the private field is read through reflection and returned
        // live: changes the service makes show up in it.
        Field f = UpdateDataSource.class.getDeclaredField("updateInfos");
        f.setAccessible(true);
        return (List<String>) f.get(UpdateDataSource.getInstance());
    }

    private static void deploy(Intent intent) {
        // handleIntent runs the service's handling for this one intent on the test thread, without
        // a real service start.
        Robolectric.buildIntentService(BundleUpgradeService.class, intent).create().handleIntent();
    }

    @Test
    public void deploysOnlyTheUpdateForThisVersion() throws Exception {
        List<String> infos = updateInfos();
        // Emptied first so entries left from earlier work in the process don't count.
        infos.clear();
        // a deploy runs on TaskExecutor: one thread here, so a task queued after the deploys waits for them
        ScheduledExecutorService before = TaskExecutor.getExecutor(), one = Executors.newSingleThreadScheduledExecutor();
        TaskExecutor.setExecutors(one, null);
        try {
            deploy(new Intent("com.yunos.tv.yingshi.boutique.main.action.DYNAMIC_DEPLOY").putExtra("UPGRADE_JSON",
                    "{\"dynamicdeploy\":{\"url\":\"http://update.example/other\",\"targetversion\":\"1.0.0\"}}"));
            deploy(new Intent("com.yunos.tv.yingshi.boutique.main.action.DEPLOY_URL")
                    .putExtra("DEPLOY_URL", "http://update.example/bundle").putExtra("TARGET_VERSION", "7.7.8.3"));
            // An empty task submitted last finishes only after every earlier task on the single
            // thread, so this get() waits for both deploys, for at most 60 s.
            one.submit(() -> null).get(60, TimeUnit.SECONDS);
        } finally {
            // Restored in finally, so a failing deploy does not leave later tests running on the
            // swapped executor.
            TaskExecutor.setExecutors(before, null);
            one.shutdown();
        }
        assertEquals(1, infos.size());
        assertTrue(infos.contains("http://update.example/bundle"));
    }
}
