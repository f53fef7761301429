/*
 * Checks RemoteBundleFirstEnterActivity under Robolectric: each test opens it with a bundle name
 * and a target uri as extras, advances the main looper's clock, then reads which activity the
 * application was asked to start. A bundle listed in the bundle info manager leads straight to the
 * target. An unlisted one starts nothing for at least 60 seconds and reaches the home uri by 160
 * seconds, and each launch waits through its own retries. A child bundle name switches the screen
 * to a percent tip.
 */
package com.yunos.tv.yingshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.view.View;

import com.yunos.tv.yingshi.boutique.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RemoteBundleFirstEnterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume, so anything it posts from those
     * callbacks waits on the main looper until a test idles it.
     */
    private RemoteBundleFirstEnterActivity open(String bundle, String uri) {
        Intent intent = new Intent(app, RemoteBundleFirstEnterActivity.class)
                .putExtra("bundlename", bundle).putExtra("uri", uri);
        return Robolectric.buildActivity(RemoteBundleFirstEnterActivity.class, intent).setup().get();
    }

    @Test
    public void opensTheTargetOnceTheBundleIsLoaded() {
        AtlasBundleInfoManager.instance().getBundleInfo().getBundles().put("com.yunos.tv.newactivity",
                new BundleListing.BundleInfo("com.yunos.tv.newactivity", "1.0"));
        open("com.yunos.tv.newactivity", "yunostv_yingshi://his");
        // idle() runs only the tasks due now and does not move the clock, so the target must be
        // started with no delay once the bundle is listed.
        shadowOf(Looper.getMainLooper()).idle();
        Intent target = shadowOf(app).getNextStartedActivity();
        assertEquals("yunostv_yingshi://his", target.getDataString());
        // The flag is checked by masking, so other flags may be set beside FLAG_ACTIVITY_NEW_TASK.
        assertTrue((target.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void goesHomeWhenTheBundleNeverLoads() {
        open("com.yunos.tv.remote_only", "yunostv_yingshi://his");
        // Together with the next advance this makes 160 s of looper time: nothing by 60 s and home
        // by 160 s, so the activity gives up somewhere between them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertEquals("yunostv_yingshi://yingshi_home", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLaunchAfterOneThatWentHomeWaitsForItsOwnRetries() {
        open("com.yunos.tv.remote_only", "yunostv_yingshi://his");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(160));
        assertEquals("yunostv_yingshi://yingshi_home", shadowOf(app).getNextStartedActivity().getDataString());
        // A second launch of the same unlisted bundle must not carry over the first one's spent
        // retries: 60 s later it has still started nothing.
        open("com.yunos.tv.remote_only", "yunostv_yingshi://his");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void childBundleShowsItsPercentTipInsteadOfTheProgressBar() {
        RemoteBundleFirstEnterActivity activity = open("com.youku.child.tv", "yunostv_yingshi://his");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.child_mode_loading_wrap).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar_loading).getVisibility());
        // The loading tip starts at 1 percent, not at zero.
        assertEquals("正在加载 1%", ((android.widget.TextView) activity.findViewById(R.id.child_mode_loading_tip2)).getText().toString());
    }
}
