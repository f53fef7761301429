/*
 * Builds a two-tab activity in a 1920 by 1080 root layout and checks tab switching with each page
 * switcher: the default one when the static slide flag is false, the pager one when it is true.
 * Each tab's page is parsed from inline JSON whose single item is titled after the tab id, so the
 * visible title tells which page is shown. settle() lays the screen out and runs the main looper
 * long enough for the delayed switch.
 */
package com.youku.tv.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.parser.NodeParserManager;
import com.youku.tv.common.pageSwitch.DefaultPageSwitcher;
import com.youku.tv.common.pageSwitch.ViewPagerPageSwitcher;
import com.youku.tv.common.pageSwitch.utils.FormPager;
import com.youku.tv.common.tabpage.PageSwitcher;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.form.impl.TabListForm;
import com.youku.uikit.model.entity.ETabNode;
import com.youku.uikit.model.parser.NodeParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A screen of tabs shows the selected tab's page; selecting another tab loads that tab's page in its place, or slides it in within the pager. */
@RunWith(RobolectricTestRunner.class)
public class MultiPageActivityTest {

    /** Two tabs, each page one item titled after its tab. */
    public static class TwoTabs extends MultiPageActivity {
        /**
         * It is static because Robolectric, not the test, creates the activity; each test must set
         * it before building the activity.
         */
        static boolean slide;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // rootLayout is set as content before bindTabPageData, and createTabListForm adds the
            // tab list into rootLayout, so the layout must exist before the tab list is created.
            rootLayout = new FocusRootLayout(this);
            setContentView(rootLayout, new ViewGroup.LayoutParams(1920, 1080));
            List<ETabNode> tabs = new ArrayList<>();
            // Tab ids double as titles, and getTabPageNode builds each page from the id.
            for (String id : new String[]{"t1", "t2"}) {
                ETabNode tab = new ETabNode();
                tab.id = id;
                tab.title = id;
                tabs.add(tab);
            }
            bindTabPageData(tabs);
        }

        @Override
        protected void createTabListForm() {
            tabListForm = new TabListForm(raptorContext, rootLayout, null);
            rootLayout.addView(tabListForm.getContentView(), new ViewGroup.LayoutParams(1920, 80));
        }

        @Override
        protected PageSwitcher createTabPageManager() {
            return slide ? new ViewPagerPageSwitcher(raptorContext, this) : new DefaultPageSwitcher(raptorContext, this);
        }

        @Override
        public ENode getTabPageNode(String tabId) {
            // The item title is "Film of " plus the tab id; for example, tab t2 gives "Film of
            // t2", which is the text the tests look for.
            return new NodeParser(NodeParserManager.getGlobalInstance()).parse("{\"id\":\"" + tabId
                    + "\",\"level\":0,\"type\":\"0\",\"data\":{},\"nodes\":[{\"id\":\"m\",\"level\":1,\"type\":\"10\","
                    + "\"data\":{},\"nodes\":[{\"id\":\"c\",\"level\":2,\"type\":\"row\",\"data\":{},\"nodes\":["
                    + "{\"id\":\"i\",\"level\":3,\"type\":\"0\",\"data\":{\"title\":\"Film of " + tabId + "\"}}]}]}]}", true);
        }

        @Override
        public String b() {
            return "TwoTabs";
        }

        @Override
        public String getPageSpm() {
            return "a2o4r.twotabs";
        }
    }

    private static void settle(View root) {
        // Measures the decor at exactly 1920 by 1080 and lays it out, so the tab list and page
        // have their sizes before the looper runs.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        // the tab list's switch delay (the app's config), then the page change's
        ShadowLooper.idleMainLooper(BusinessCommonConfig.tabSwitchDelay + UIKitConfig.TAB_CHANGE_DELAY, TimeUnit.MILLISECONDS);
    }

    @Test
    public void selectingATabLoadsItsPage() {
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        TwoTabs.slide = false;
        TwoTabs page = Robolectric.buildActivity(TwoTabs.class).setup().get();
        View decor = page.getWindow().getDecorView();
        settle(decor);
        assertNotNull(ContainerActivityTest.find(decor, "Film of t1"));

        // Selecting t2 starts the delayed switch that the next settle lets run.
        page.tabListForm.selectTab("t2");
        settle(decor);
        assertEquals("t2", page.getCurrentTabId());
        assertNotNull(ContainerActivityTest.find(decor, "Film of t2"));
        // The default switcher must replace t1's page, not keep it alongside the new one.
        assertNull(ContainerActivityTest.find(decor, "Film of t1"));
    }

    @Test
    public void withThePagerTheNewPageSlidesIntoPlaceAndTheSwitchEnds() {
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        TwoTabs.slide = true;
        TwoTabs page = Robolectric.buildActivity(TwoTabs.class).setup().get();
        View decor = page.getWindow().getDecorView();
        settle(decor);

        page.tabListForm.selectTab("t2");
        // A second settle gives the slide that the first one starts time to run to its end.
        settle(decor);
        settle(decor);
        View shown = page.pageForm.getContentView();
        assertEquals("t2", page.pageForm.getTabId());
        // With the pager switcher the page view sits inside a FormPager, and a zero translationX
        // means it has finished sliding into place.
        assertTrue(shown.getParent() instanceof FormPager);
        assertEquals(0f, shown.getTranslationX(), 0.01f);
        assertFalse(page.isUIBusy());
    }
}
