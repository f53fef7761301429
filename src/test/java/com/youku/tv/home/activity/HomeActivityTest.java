package com.youku.tv.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
    }

    /** The app's start (README's example data): the launcher's WelcomeActivity opens the home, which shows the gateway's tabs. */
    @Test
    public void startShowsHomeWithTheGatewaysTabs() {
        System.setProperty("server.data.dir", new File("src/test/resources/home").getAbsolutePath());

        Activity activity = StartApp.launch();

        assertTrue(String.valueOf(activity), activity instanceof HomeActivity);
        List<String> titles = new ArrayList<String>();
        collectTitles(activity.getWindow().getDecorView(), titles);
        assertEquals(Arrays.asList("Movies", "Series"), titles);
    }

    private static void collectTitles(View view, List<String> titles) {
        if (view.getId() == R.id.tabItemTitle && view instanceof TextView) {
            titles.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
