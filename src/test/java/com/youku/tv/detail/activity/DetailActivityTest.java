package com.youku.tv.detail.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.yunos.tv.manager.HistoryCacheDataManager;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The detail page opened by its URI shows the program the detail service gives, and its episodes. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private Activity activity;

    @After
    public void tearDown() {
        if (activity != null) {
            // the page leaves (its sign-in listener with it), as when the user goes back
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
            instrumentation.callActivityOnDestroy(activity);
        }
        System.clearProperty("server.data.dir");
    }

    private void open() {
        System.setProperty("server.data.dir", new File("src/test/resources/detail").getAbsolutePath());
        activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://yingshi_detail?id=p1")));
    }

    @Test
    public void showsTheProgramAndItsEpisodes() {
        open();
        assertTrue(activity instanceof DetailActivity);
        View root = activity.getWindow().getDecorView();
        assertTrue(StartApp.shows(root, "Cats"));
        assertTrue(StartApp.shows(root, "2"));
    }

    @Test
    public void theFavouriteButtonKeepsTheProgram() {
        open();
        View favor = activity.findViewById(R.id.favor_btn);
        favor.performClick();
        StartApp.settle();
        assertTrue(StartApp.shows(favor, "已收藏"));
        assertNotNull(HistoryCacheDataManager.getInstance().getFavCacheProgram("p1"));
    }
}
