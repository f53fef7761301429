package com.youku.tv.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A tab opened on its own by its URI shows its title and the gateway's page of that tab; ENTER on an item opens the item's URI. */
@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
    }

    @Test
    public void tabUriShowsTheTabsPage() {
        System.setProperty("server.data.dir", new File("src/test/resources/home").getAbsolutePath());

        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://goto_tab?tabId=movie&tabName=Films")));

        assertTrue(String.valueOf(activity), activity instanceof TabActivity);
        assertEquals("Films", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertTrue(StartApp.shows(activity.getWindow().getDecorView(), "Film one"));

        // ENTER on the focused item opens its URI
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent opened = StartApp.settle();
        assertTrue(String.valueOf(opened), opened.getDataString().startsWith("yunostv_yingshi://yingshi_detail?id=1"));
    }
}
