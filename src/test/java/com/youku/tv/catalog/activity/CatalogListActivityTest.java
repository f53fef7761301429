/*
 * Opens the catalog page from its lable_agrg URI, with each gateway answer written by answer as a
 * JSON file in a temporary mtop folder that server.data.dir points at. What the window shows is
 * read through find, a depth-first search for a visible TextView with the text, which
 * ActorActivityTest also uses. Each test uses its own nodeId or URI, because the app keeps the
 * nodes of a catalog it has already loaded. Each test ends by finishing the page and settling, so
 * no window is left for the next test.
 */
package com.youku.tv.catalog.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.uikit.UIKitConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The catalog page, opened by its URI on the gateway's data: its tabs, the selected tab's grid, a tab switch, the filters, a program. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class CatalogListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Created fresh in setUp for every test, and answer writes into it.
     */
    private File mtop;

    @Before
    public void setUp() throws Exception {
        // as the app's boot does (BusinessInitJob)
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        // Both configs take the application before any page opens, in the same order as the app's
        // boot.
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        mtop = folder.newFolder("mtop");
        System.setProperty("server.data.dir", folder.getRoot().getAbsolutePath());
        // the top bar's buttons (none): a page's failed asks would hold the API back for the next tests
        answer("mtop.yingshi.toolbar.info", "{\"result\":[]}");
    }

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
    }

    /**
     * Wraps data in an envelope whose ret array holds the success code; the file name is the API
     * name plus .json.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(mtop, api + ".json").toPath(),
                ("{\"ret\":[\"SUCCESS::调用成功\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    private void nodes(int hasFilter) throws Exception {
        // Node 1 has two tabs of nodeType 1. hasFilter 0 or 1 passes through as given; only the
        // filter test sends 1.
        answer("mtop.wenyu.video.node.list", "{\"id\":1,\"name\":\"电影\",\"hasFilter\":" + hasFilter + ",\"child\":["
                + "{\"id\":71,\"name\":\"动作\",\"nodeType\":1},{\"id\":72,\"name\":\"喜剧\",\"nodeType\":1}]}");
    }

    private static String programs(String title) {
        // A one-program page, with next false so the grid asks for no more.
        return programs(title, 1, false);
    }

    /** A page of the grid: count programs, and whether the server has more pages. */
    private static String programs(String title, int count, boolean next) {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            items.append(i > 1 ? "," : "").append("{\"id\":\"i").append(i).append("\",\"level\":3,\"type\":\"0\","
                    + "\"data\":{\"bizType\":\"URI\",\"extra\":{\"showName\":\"" + title + "\",\"name\":\"" + title + "\","
                    + "\"uri\":\"yunostv_yingshi://yingshi_detail?id=1\"}}}");
        }
        // next is written as a bare JSON boolean; each item has the same detail URI, which the
        // ENTER test checks.
        return "{\"id\":\"g\",\"level\":2,\"type\":\"0\",\"next\":" + next + ",\"data\":{},\"nodes\":[" + items + "]}";
    }

    /** The visible text view showing the text, or null. */
    public static View find(View view, String text) {
        // A view that is not VISIBLE ends the search of its whole subtree, so text inside a hidden
        // container counts as not shown.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters of the TextView's CharSequence, so a styled text
        // matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition skips the loop for plain views; children are
        // searched in order and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    @Test
    public void showsTheTabsAndTheSelectedTabsPrograms() throws Exception {
        // No filters, so the page shows only the tabs and the grid.
        nodes(0);
        answer("mtop.wenyu.video.show.list", programs("电影一"));

        Activity page = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://lable_agrg?nodeId=7")));
        View root = page.getWindow().getDecorView();
        assertTrue(page instanceof CatalogListActivity);
        // The catalog's name and both of its tabs.
        assertTrue(shows(root, "电影") && shows(root, "动作") && shows(root, "喜剧"));
        assertTrue(shows(root, "电影一"));

        // the second tab's programs replace the first's
        answer("mtop.wenyu.video.show.list", programs("喜剧一"));
        // LEFT moves focus from the grid to the tab list and DOWN selects the second tab.
        StartApp.press(page, KeyEvent.KEYCODE_DPAD_LEFT);
        StartApp.press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(shows(root, "喜剧一"));
        assertFalse(shows(root, "电影一"));

        // a program opens its URI
        StartApp.press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // StartApp.settle returns the intent the program launched.
        assertEquals("yunostv_yingshi://yingshi_detail?id=1", StartApp.settle().getDataString());
        // its window closed, as the back key would (a window left open keeps the next test's page from its first focus)
        page.finish();
        StartApp.settle();
    }

    @Test
    public void theGridsEndLoadsTheNextPageWhileTheServerHasMore() throws Exception {
        nodes(0);
        // Fifteen programs with next true: three rows of five, and more pages on the server.
        answer("mtop.wenyu.video.show.list", programs("电影一", 15, true));
        Activity page = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://lable_agrg?nodeId=9")));
        android.support.v7.widget.RecyclerView grid = page.findViewById(R.id.right_content);
        // The count is taken before any scroll, so the check below is exactly one program more.
        int firstPage = grid.getAdapter().getItemCount();

        // DOWN to the third and last row of five brings it into view with the space below it: the next page is asked
        answer("mtop.wenyu.video.show.list", programs("第二页", 1, false));
        StartApp.press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        StartApp.press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        // The second page's single program was added to the grid.
        assertEquals(firstPage + 1, grid.getAdapter().getItemCount());

        // the last page said there is no more: its end asks for nothing
        grid.scrollToPosition(firstPage);
        StartApp.settle();
        assertEquals(firstPage + 1, grid.getAdapter().getItemCount());
        page.finish();
        StartApp.settle();
    }

    @Test
    public void aTopicTabShowsItsTopics() throws Exception {
        // Tab 82 has nodeType 2, a topic tab whose content comes from topicwithhead.list; tab 81,
        // of nodeType 1, reads show.list.
        answer("mtop.wenyu.video.node.list", "{\"id\":2,\"name\":\"精选\",\"hasFilter\":0,\"child\":["
                + "{\"id\":81,\"name\":\"片单\",\"nodeType\":1},{\"id\":82,\"name\":\"专题\",\"nodeType\":2}]}");
        answer("mtop.wenyu.video.show.list", programs("片单一"));
        answer("mtop.wenyu.video.topicwithhead.list", "{\"data\":[{\"topicId\":\"t1\",\"name\":\"春节专题\"}]}");
        Activity page = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://lable_agrg?nodeId=10")));
        View root = page.getWindow().getDecorView();
        // Selects the second tab, the topic tab.
        StartApp.press(page, KeyEvent.KEYCODE_DPAD_LEFT);
        StartApp.press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(shows(root, "春节专题"));
        // The topic list replaces the first tab's programs.
        assertFalse(shows(root, "片单一"));
        page.finish();
        StartApp.settle();
    }

    @Test
    public void theBoughtListOpensOnItsProgramsAsVipsPurchasesBuildIt() throws Exception {
        answer("mtop.wenyu.video.show.list", programs("已购一"));
        // No node list is answered; this URI opens with tagName, nodeID and assetType=1, and only
        // show.list supplies the programs.
        Activity page = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://lable_agrg?tagName=节目列表&nodeID=5&assetType=1")));
        View root = page.getWindow().getDecorView();
        // The page's heading, the tag name from the URI and the program all show.
        assertTrue(shows(root, "已购") && shows(root, "节目列表") && shows(root, "已购一"));
        page.finish();
        StartApp.settle();
    }

    @Test
    public void aCatalogWhoseTabsFailShowsTheNoDataView() throws Exception {
        // No node.list answer exists for this page, so loading its tabs fails and the no-data stub
        // shows.
        Activity page = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://lable_agrg?nodeId=11")));
        assertEquals(View.VISIBLE, page.findViewById(R.id.nodata_lay_vs).getVisibility());
        page.finish();
        StartApp.settle();
    }

    @Test
    public void aPickedFilterValueReloadsTheGrid() throws Exception {
        nodes(1);
        // One filter, area, whose first value is the unfiltered one.
        answer("mtop.yunos.alitv.filter.condition.get", "{\"result\":[{\"tag\":\"area\",\"title\":\"地区\",\"itemList\":[\"全部\",\"美国\"]}]}");
        answer("mtop.yunos.alitv.filter.nodelist.get", programs("电影一"));

        // the filters show when the filter button takes focus (another catalog: the app keeps the first's nodes)
        Activity page = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://lable_agrg?nodeId=8")));
        View root = page.getWindow().getDecorView();
        // The filters appear only once the filter button takes focus.
        page.findViewById(R.id.filter_btn).requestFocus();
        StartApp.settle();
        assertTrue(shows(root, "美国") && shows(root, "电影一"));

        // Thirty programs, enough for the grid to scroll past the filter rows.
        answer("mtop.yunos.alitv.filter.nodelist.get", programs("美国片", 30, false));
        // Clicking the value reloads the grid from nodelist.get with the new answer.
        find(root, "美国").performClick();
        StartApp.settle();
        assertTrue(shows(root, "美国片"));
        assertFalse(shows(root, "电影一"));

        // scrolled past the filters, the picked values show above the grid
        android.support.v7.widget.RecyclerView grid = page.findViewById(R.id.right_content);
        grid.smoothScrollToPosition(30);
        StartApp.settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.filter_key_layout_container).getVisibility());
        // The picked value is followed by two spaces in the text above the grid.
        assertEquals("美国  ", ((TextView) page.findViewById(R.id.filter_txt)).getText().toString());
        page.finish();
        StartApp.settle();
    }

    @Test
    public void aTagNameOpensOnTheFiltersWithItsValuePicked() throws Exception {
        answer("mtop.yunos.alitv.filter.condition.get", "{\"result\":[{\"tag\":\"area\",\"title\":\"地区\",\"itemList\":[\"全部\",\"美国\"]}]}");
        answer("mtop.yunos.alitv.filter.nodelist.get", programs("美国片"));
        // the tabs given in the URI (the node's tabs, loaded by nodeId alone, carry no tag)
        Activity page = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://lable_agrg?nodeId=12&isFilter=true&tagName=美国&catalog="
                + Uri.encode("[{\"id\":\"71\",\"name\":\"动作\",\"type\":1}]"))));
        View root = page.getWindow().getDecorView();
        // The filtered grid may need several settle rounds; up to five are tried before the
        // assertion.
        for (int i = 0; i < 5 && !shows(root, "美国片"); i++) {
            StartApp.settle();
        }
        assertTrue(shows(root, "美国片"));
        // The value named by tagName is picked, and the unfiltered value is not.
        assertTrue(find(root, "美国").isSelected());
        assertFalse(find(root, "全部").isSelected());
        page.finish();
        StartApp.settle();
    }

    @Test
    public void aCatalogByIntentIdShowsItsTabsAndReopensFromTheSavedCopy() throws Exception {
        // The getintent answer gives the page's name and its one tab.
        answer("mtop.tvdesktop.v5video.getintent", "{\"extra\":{\"nodeName\":\"少儿\",\"nodeList\":[{\"id\":\"91\",\"name\":\"动画\",\"type\":1}]}}");
        answer("mtop.wenyu.video.show.list", programs("动画一"));
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://lable_agrg?intent_id=u1"));
        Activity page = StartApp.open(open);
        assertTrue(shows(page.getWindow().getDecorView(), "动画") && shows(page.getWindow().getDecorView(), "动画一"));
        page.finish();
        StartApp.settle();

        // the intent service is gone: the page's tabs come from the copy the first open saved
        new File(mtop, "mtop.tvdesktop.v5video.getintent.json").delete();
        page = StartApp.open(open);
        assertTrue(shows(page.getWindow().getDecorView(), "少儿") && shows(page.getWindow().getDecorView(), "动画"));
        page.finish();
        StartApp.settle();
    }

    @Test
    public void aCatalogOpenedWithoutItsCacheAsksTheServerForItsTabs() throws Exception {
        nodes(0);
        answer("mtop.wenyu.video.show.list", programs("电影一"));
        // enableCache=false makes the page load its tabs from node.list.
        Activity page = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://lable_agrg?nodeId=14&enableCache=false")));
        View root = page.getWindow().getDecorView();
        assertTrue(shows(root, "动作") && shows(root, "电影一"));
        page.finish();
        StartApp.settle();
    }

    @Test
    public void aDefaultIdOpensOnItsTab() throws Exception {
        nodes(0);
        answer("mtop.wenyu.video.show.list", programs("喜剧一"));
        // defaultId 72 is the second tab, which the page must open on.
        Activity page = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://lable_agrg?nodeId=13&defaultId=72")));
        View root = page.getWindow().getDecorView();
        // the other tab's name keeps the unselected colour
        int unselected = page.getResources().getColor(R.color.item_text_color_unselect);
        // The default tab's text colour differs from the unselected colour that the other tab
        // keeps.
        assertTrue(((TextView) find(root, "喜剧")).getCurrentTextColor() != unselected);
        assertEquals(unselected, ((TextView) find(root, "动作")).getCurrentTextColor());
        assertTrue(shows(root, "喜剧一"));
        page.finish();
        StartApp.settle();
    }
}
