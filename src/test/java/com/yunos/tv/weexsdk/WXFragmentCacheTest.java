/*
 * Checks that a page the fragment marks cacheable is served from the cache once its file is gone.
 * show builds a new activity and WXFragment for URL on every call and waits for the render.
 * drainCacheThread posts a marker to the cache handler and waits for it to run, so work posted
 * there earlier has finished. The second test wipes the cache first, lets the delayed disk write
 * run, clears the memory cache, then deletes the file, so only the disk copy can render the page.
 */
package com.yunos.tv.weexsdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.yunos.tv.weexsdk.cache.CacheManager;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A cacheable page is kept once it rendered, and shows from the cache while the server is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class WXFragmentCacheTest {

    /**
     * Served from "http/weex.example/cached.json" under the data folder, the file both tests
     * delete.
     */
    private static final String URL = "http://weex.example/cached.json";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        // The SDK is started before each test, after the data folder is set.
        WeexSdk.init(RuntimeEnvironment.getApplication(), null, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
    }

    private static WXFragment show() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WXFragment fragment = new WXFragment();
        Bundle args = new Bundle();
        args.putString(WXFragment.FRAGMENT_ARG_RENDER_URL, URL);
        args.putBoolean(WXFragment.FRAGMENT_ARG_BUNDLE_CACHEABLE, true);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so the render can be awaited right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // At most 200 rounds of 50 ms looper time plus a 10 ms sleep; the fragment is returned
        // either way, and the callers assert its root.
        for (int i = 0; i < 200 && (fragment.mInstance == null || fragment.mInstance.getRootComponent() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return fragment;
    }

    /** Waits until the cache thread has done what was posted to it. */
    private static void drainCacheThread() throws Exception {
        // A one-element array, so the anonymous Runnable can set the flag that this method reads.
        final boolean[] done = {false};
        CacheManager.getInstance().getCacheHandler().post(new Runnable() {
            @Override
            public void run() {
                done[0] = true;
            }
        });
        for (int i = 0; i < 3000 && !done[0]; i++) { // up to 30 s
            Thread.sleep(10);
        }
        assertTrue(done[0]);
    }

    @Test
    public void aRenderedPageShowsFromTheCacheWhenTheServerIsGone() throws Exception {
        // Puts the page at the file the URL maps to, so the first show renders from it.
        WXPageActivityTest.serve(folder.getRoot(), "cached.json", WXPageActivityTest.PAGE);
        assertNotNull(show().mInstance.getRootComponent());
        drainCacheThread();

        // Deleting the file takes the server's copy away; the second show can only render from the
        // cache.
        assertTrue(new File(folder.getRoot(), "http/weex.example/cached.json").delete());
        assertNotNull(show().mInstance.getRootComponent());
    }

    @Test
    public void aPageRenderedAfterTheCacheWasWipedIsWrittenToDisk() throws Exception {
        // as a page falling back to its preset bundle wipes the cache
        CacheManager.getInstance().cacheForName(WXFragment.TAG).clearCache(true);
        WXPageActivityTest.serve(folder.getRoot(), "cached.json", WXPageActivityTest.PAGE);
        assertNotNull(show().mInstance.getRootComponent());
        drainCacheThread();
        // the delayed disk write runs on the cache thread; then only the disk holds the page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Drained again after the 6 s advance so the delayed write itself has finished.
        drainCacheThread();
        // The memory copy is dropped and the cache thread drained, so the next show must read the
        // page from disk.
        CacheManager.getInstance().clearMemoryCache();
        drainCacheThread();

        assertTrue(new File(folder.getRoot(), "http/weex.example/cached.json").delete());
        assertNotNull(show().mInstance.getRootComponent());
    }
}
