/*
 * Builds a container activity whose presenter returns a fixed one-item page and waits until the
 * item's title appears, then clicks the item and presses back. The page JSON nests a level-0 page,
 * a level-1 module, a level-2 row and one level-3 item whose extra holds the URI the click is
 * expected to start. find() walks the view tree depth first to locate the title text, and the test
 * climbs from that text to its nearest clickable ancestor before clicking.
 */
package com.youku.tv.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.tv.common.presenter.NodePresenter;
import com.youku.uikit.UIKitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A container screen loads its page through its presenter, shows the items, is tracked as the current page, opens a clicked item's URI and closes on back. */
@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {

    static final String PAGE = "{\"id\":\"tab1\",\"level\":0,\"type\":\"0\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"m1\",\"level\":1,\"type\":\"10\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"c1\",\"level\":2,\"type\":\"row\",\"data\":{},"
            + "\"nodes\":[{\"id\":\"i1\",\"level\":3,\"type\":\"0\",\"data\":{\"title\":\"Film one\",\"bizType\":\"URI\","
            + "\"extra\":{\"uri\":\"yunostv_yingshi://yingshi_detail?id=1\"}}}]}]}]}";

    /** A screen of one page, whose presenter fetches the page above. */
    public static class OnePage extends ContainerActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The presenter is not stored in a field; fetchPage is overridden to return PAGE for
            // any arguments instead of requesting it.
            new NodePresenter("page", "tab1", this) {
                @Override
                public String fetchPage(String pageKey, int page, int pageSize, String from, String lastExpId) {
                    return PAGE;
                }
            };
        }

        @Override
        public String getPageName() {
            return "OnePage";
        }

        @Override
        public String getSpm() {
            return "a2o4r.onepage";
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text, or null;
     * contentEquals compares against any CharSequence, including styled text.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void loadsShowsOpensAndCloses() throws Exception {
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        ActivityController<OnePage> controller = Robolectric.buildActivity(OnePage.class).setup();
        OnePage page = controller.get();
        // Runs up to 50 rounds of 20 ms, letting the page load off the main thread and then
        // running queued main-thread work, until the title appears.
        for (int i = 0; i < 50 && find(page.getWindow().getDecorView(), "Film one") == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        View title = find(page.getWindow().getDecorView(), "Film one");
        assertNotNull(title);
        assertEquals(BaseActivity.STATE_RESUMED, page.getPageState());
        assertEquals("OnePage", com.ut.mini.g.a().c());

        View item = title;
        // The title text view need not take clicks itself, so the click goes to the nearest
        // clickable ancestor, which is the view expected to open the item.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("yunostv_yingshi://yingshi_detail?id=1", started.getDataString());

        // Back is sent as a down event followed by an up event; the screen is expected to be
        // finishing after the pair.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
