/*
 * Runs the launch ad across two simulated starts. fetchForNextStart supplies the launch request's
 * answer, then calls init and onHomeCreateEnd and waits for the offline cache file. It calls init
 * once more, standing in for the next start. showOn builds a WelcomeAd on a fresh activity whose
 * finish callback increments finished, and the main looper is advanced by hand so the countdown
 * runs. setUp points OfflineAdUtil at the test's data directory and deletes any leftover cache
 * file, so each test starts with nothing cached.
 */
package com.zalmefen.ad.welcome;

import static com.zalmefen.ad.AdTestSupport.answer;
import static com.zalmefen.ad.AdTestSupport.newDataDir;
import static com.zalmefen.ad.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmefen.ad.constant.AdContextHolder;
import com.zalmefen.ad.offline.OfflineAdUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * The launch ad: fetched after the home page is built into the offline cache, shown once at the
 * next start with its countdown, and over when its time runs out or BACK is pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAdTest {
    private Application app;
    private File dir;
    private int finished;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = newDataDir();
        AdContextHolder.setContext(app);
        OfflineAdUtil.getInstance().setPath(new File(dir, "offline").getAbsolutePath());
        cacheFile().delete();
    }

    private File cacheFile() {
        // The path is the offline path, DEVICE_START and postfix joined with no separator, so the
        // value given to setPath decides where the file lands.
        return new File(OfflineAdUtil.getInstance().getPath() + OfflineAdUtil.DEVICE_START + OfflineAdUtil.postfix);
    }

    private void fetchForNextStart(String answer) throws Exception {
        answer(dir, "val.atm.adhost.example/adv", answer);
        WelcomeAdManager.init(app);
        WelcomeAdManager.onHomeCreateEnd(app);
        File cache = cacheFile();
        // An empty answer writes no cache file to wait for, so the looper runs for 200 ms instead
        // of the test waiting on the file.
        if (answer.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        } else {
            waitFor(cache::isFile);
        }
        // A second init, made after the cache is written, stands in for the next start of the app.
        WelcomeAdManager.init(app);
    }

    private WelcomeAd showOn(FrameLayout container) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(container);
        // finished counts how many times the ad reported its end; each test expects exactly one.
        WelcomeAd ad = new WelcomeAd(activity, () -> finished++);
        assertTrue(ad.show(container));
        return ad;
    }

    @Test
    public void fetchedAdShowsOnceAtTheNextStartAndEndsWithItsCountdown() throws Exception {
        fetchForNextStart("{\"REQID\":\"b1\",\"VAL\":[{\"RS\":\"http://img.example/boot.png\",\"AL\":3}]}");
        assertTrue(WelcomeAd.canShow());

        FrameLayout container = new FrameLayout(app);
        showOn(container);
        // Child 1 of the container is the countdown label. With the answer above it reads 广告 3,
        // and after four seconds of looper time the ad has ended once.
        TextView countDown = (TextView) container.getChildAt(1);
        assertEquals("广告 3", countDown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, finished);

        // After the ad has been shown, a further init leaves canShow false, so the ad is shown
        // only once.
        WelcomeAdManager.init(app);
        assertFalse(WelcomeAd.canShow());
    }

    @Test
    public void backSkipsTheAdAndAnAnswerWithoutAdsCachesNothing() throws Exception {
        fetchForNextStart("{\"REQID\":\"b2\",\"VAL\":[{\"RS\":\"http://img.example/boot.png\"}]}");
        WelcomeAd ad = showOn(new FrameLayout(app));
        // BACK on key up is consumed and ends the ad at once, without waiting for a countdown.
        assertTrue(ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, finished);

        // Cleared so that the empty answer is judged on its own and not on the cache left by the
        // first fetch.
        cacheFile().delete();
        fetchForNextStart("");
        assertFalse(WelcomeAd.canShow());
    }
}
