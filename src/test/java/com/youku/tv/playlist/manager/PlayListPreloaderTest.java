package com.youku.tv.playlist.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.Uri;

import com.calbetra.boottask.OKHttpInitJob;
import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.playlist.data.PlayListCache;
import com.youku.tv.playlist.entity.PlayListInfo;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.router.click.Router;
import com.yunos.tv.config.BusinessConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A click on a play-list item preloads the list from its CDN address while the page opens: the
 * list's videos and its catalog (the navigation's lists) reach the page and the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListPreloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Written by the state listener, possibly on another thread, and read by the polling loop
     * below; volatile makes that write visible to the loop.
     */
    private volatile Object preloaded;

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
    }

    @Test
    public void preloadsTheListOfTheClickedItem() throws Exception {
        File dir = new File(folder.getRoot(), "http/cdn.example/playlist");
        dir.mkdirs();
        Files.write(new File(dir, "q1.json").toPath(), ("{\"curPlayListId\": \"q1\", \"type\": \"1\","
                + " \"videos\": [{\"videoId\": \"v1\", \"title\": \"First\"}, {\"videoId\": \"v2\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        new OKHttpInitJob().run();

        PlayListPreloader preloader = PlayListPreloader.getInstance();
        // Registers the preloader with Router so the handleIntent call below can start the
        // preload.
        preloader.registerRouter();
        preloader.setStateListener(new PlayListPreloader.OnPreloadStateListener() {
            @Override
            public void onPreloadStateChanged(Object playListInfo) {
                preloaded = playListInfo;
            }
        });
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://playlist?playListId=q1&playListNav=q1,q2"));
        intent.putExtra("cdnDataUrl", "http://cdn.example/playlist/q1.json");
        // A minimal item-level node with classic item data represents the clicked item passed
        // alongside the intent.
        ENode item = new ENode();
        item.level = ENode.LEVEL_ITEM;
        item.data = new EData(new EItemClassicData());
        Router.getInstance().handleIntent(intent, item);
        // Waits at most 50 × 100 ms, about 5 s. If nothing arrives, preloaded stays null and the
        // first assertion throws a NullPointerException on info.curPlayListId.
        for (int i = 0; i < 50 && preloaded == null; i++) {
            Thread.sleep(100);
        }
        preloader.removeStateListener(null);

        PlayListInfo info = (PlayListInfo) preloaded;
        assertEquals("q1", info.curPlayListId);
        assertEquals(2, info.videos.size());
        assertEquals("First", info.videos.get(0).title);
        // The served JSON has no playList array, so these entries come from playListNav=q1,q2;
        // index 1 is q2.
        assertEquals("q2", info.playList.get(1).playListId);
        // The cache key is the navigation ids in List.toString form, "[q1, q2]", then a colon and
        // the current list id.
        assertSame(info, PlayListCache.getInstance().getPlayListInfo("[q1, q2]:q1"));
    }
}
