/*
 * Opens the app's weex deep link with StartApp.open and checks the activity that answers. It must
 * be a WXPageActivity, and its view tree must contain the text of the page script written under
 * the data folder. The render URL handed to its weex fragment must still carry the link's other
 * query parameters. The data folder is pointed at a temporary folder before each test, and the
 * property is cleared after it.
 */
package com.yunos.tv.yingshi.boutique.bundle.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.StartApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's weex URI opens the bundle's page activity, which starts Weex and shows the page of the data folder. */
@RunWith(RobolectricTestRunner.class)
public class WXPageActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Set before any activity opens, so the page's script is read from this test's own folder.
        System.setProperty("server.data.dir", folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
    }

    @Test
    public void weexUriShowsThePage() throws Exception {
        File page = new File(folder.getRoot(), "http/weex.example/act/page.js");
        page.getParentFile().mkdirs();
        // A div with one text child; the "Spring sale" value is what hasText searches for below.
        Files.write(page.toPath(), ("{\"type\":\"div\",\"children\":[{\"type\":\"text\",\"attr\":{\"value\":\"Spring sale\"}}]}")
                .getBytes(StandardCharsets.UTF_8));
        // The page URL is encoded so its slashes and colon stay inside the url parameter.
        // from=home is a parameter of the deep link itself, not of the page URL.
        Activity activity = StartApp.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yunostv_yingshi://weex?url=" + Uri.encode("http://weex.example/act/page.js") + "&from=home")));

        assertTrue(activity instanceof WXPageActivity);
        assertTrue(hasText(activity.getWindow().getDecorView(), "Spring sale"));
        // the URI's other parameters reach the page's URL
        assertEquals("home", Uri.parse(((WXPageActivity) activity).weexFragment.getArguments()
                .getString(com.yunos.tv.weexsdk.WXFragment.FRAGMENT_ARG_RENDER_URL)).getQueryParameter("from"));
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given string.
     * contentEquals compares the CharSequence without converting it to a String.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Children are searched in index order, and the first match anywhere below returns at
        // once; a leaf that does not match yields false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
