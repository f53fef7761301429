/*
 * Serves page files from a temporary folder and opens them in WXPageActivity under Robolectric,
 * then checks the rendered components, the error layout and DPAD focus. serve writes a page body
 * where the URL host and path point, and open starts the activity and runs the main looper until
 * the fragment has a root component or shows its error view. press sends a key down and up and
 * idles the looper, so each assertion sees the focus after the key. Every test depends on setUp
 * pointing server.data.dir at the folder and initialising WeexSdk before the first page opens.
 */
package com.yunos.tv.weexsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.ui.component.WXComponent;
import com.yunos.tv.weexsdk.component.list.WXGridView;
import com.yunos.tv.weexsdk.event.WXGlobalEvent;
import com.yunos.tv.weexsdk.event.WXNetworkMonitor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * A page of the server data folder opened in WXPageActivity: it renders into the registered
 * components, and DPAD moves the focus among the weex focus components.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPageActivityTest {

    /**
     * A focus-page with a row-direction focus-parent holding two focusable focus items, refs one
     * and two, each wrapping an ott-text of First or Second. Only one has defaultFocus and a
     * :focus background of #ff8800 over a plain #333333, which the focus test reads back.
     */
    static final String PAGE = "{\"type\":\"focus-page\",\"children\":[{\"type\":\"focus-parent\","
            + "\"style\":{\"flexDirection\":\"row\",\"width\":750,\"height\":200},\"children\":["
            + "{\"type\":\"focus\",\"ref\":\"one\",\"attr\":{\"focusable\":true,\"defaultFocus\":true},"
            + "\"style\":{\"width\":200,\"height\":100,\"backgroundColor\":\"#333333\",\"backgroundColor:focus\":\"#ff8800\"},"
            + "\"children\":[{\"type\":\"ott-text\",\"attr\":{\"value\":\"First\"}}]},"
            + "{\"type\":\"focus\",\"ref\":\"two\",\"attr\":{\"focusable\":true},"
            + "\"style\":{\"width\":200,\"height\":100},"
            + "\"children\":[{\"type\":\"ott-text\",\"attr\":{\"value\":\"Second\"}}]}]}]}";

    /**
     * A new empty folder for each test, deleted after it, so pages served by one test are never
     * seen by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // serve lays its files out as http/weex.example/<path> under this root, the same host and
        // path as the URLs the tests open, so the property must be set before any page is opened.
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        // Runs before every test; the two null arguments are passed as they stand, and WeexSdkTest
        // checks that this call leaves the SDK initialised.
        WeexSdk.init(RuntimeEnvironment.getApplication(), null, null);
    }

    @After
    public void tearDown() {
        // Clears the property so a later test class does not read a folder that TemporaryFolder
        // has already deleted.
        System.clearProperty("server.data.dir");
    }

    /**
     * Writes body as UTF-8 to root/http/weex.example/path; calling it again for the same path
     * overwrites the earlier body.
     */
    static void serve(File root, String path, String body) throws Exception {
        File file = new File(root, "http/weex.example/" + path);
        // Nested paths need their folders, since Files.write creates the file but not its parents.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the page has rendered or failed, waiting on the HTTP thread. */
    static WXPageActivity open(String url) throws Exception {
        // The page URL travels as the url query parameter, so it is encoded to keep its own ':'
        // and '/' from breaking the outer URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_weex://page?url=" + Uri.encode(url)));
        // setup() takes the activity through create, start and resume, which sets mFragment before
        // settled reads it.
        WXPageActivity activity = Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();
        // At most 200 rounds, each advancing the looper clock by 50 ms and sleeping 10 ms of real
        // time so the HTTP thread can deliver: about 10 s of looper time and 2 s of wall time
        // before giving up.
        for (int i = 0; i < 200 && !settled(activity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // One more second of looper time lets work posted after the render or the error run before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * && binds tighter than ||, so either a rendered root or a visible error view counts as
     * settled; mFragment itself is assumed set by setup and is not null-checked.
     */
    private static boolean settled(WXPageActivity activity) {
        WXFragment fragment = activity.mFragment;
        return fragment.mInstance != null && fragment.mInstance.getRootComponent() != null
                || fragment.mError != null && fragment.mError.getVisibility() == View.VISIBLE;
    }

    @Test
    public void pageRendersAndDpadMovesFocus() throws Exception {
        serve(folder.getRoot(), "page.json", PAGE);
        WXPageActivity activity = open("http://weex.example/page.json");

        // Uses the fragment's instance directly, which open has left either rendered or in error;
        // the asserts catch the error case.
        WXComponent root = activity.mFragment.mInstance.getRootComponent();
        assertNotNull(root);
        View one = activity.mFragment.mInstance.getComponent("one").getHostView();
        View two = activity.mFragment.mInstance.getComponent("two").getHostView();
        // text takes the first TextView found depth-first, here the ott-text inside each focus
        // item.
        assertEquals("First", text(one));
        assertEquals("Second", text(two));
        // the first key gives the page its focus: the first focusable item
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(one.hasFocus());
        // its :focus style applies while it has the focus, its plain style after
        assertEquals(0xFFFF8800, ((ColorDrawable) one.getBackground()).getColor());
        // The parent lays its items out as a row, so RIGHT and LEFT are the keys that move between
        // them.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(two.hasFocus());
        assertEquals(0xFF333333, ((ColorDrawable) one.getBackground()).getColor());
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(one.hasFocus());
    }

    @Test
    public void aPageThatIsNoElementTreeShowsTheErrorLayout() throws Exception {
        // A body that is not an element tree must end in the error layout rather than a partial
        // render.
        serve(folder.getRoot(), "broken.js", "function() { not a page }");
        WXPageActivity activity = open("http://weex.example/broken.js");
        assertEquals(View.VISIBLE, activity.mFragment.mError.getVisibility());
        // The fragment still holds an instance after the failure; only its root component is
        // absent.
        assertEquals(null, activity.mFragment.mInstance.getRootComponent());
    }

    @Test
    public void aPageTheServerLacksShowsTheErrorLayout() throws Exception {
        // Nothing is served at this path, so the load fails and the error layout shows.
        WXPageActivity activity = open("http://weex.example/missing.json");
        assertEquals(View.VISIBLE, activity.mFragment.mError.getVisibility());
    }

    @Test
    public void aPageOpenedOfflineRendersWhenTheNetworkComesBack() throws Exception {
        serve(folder.getRoot(), "page.json", PAGE);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same connected state can be restored after the offline open.
        android.net.NetworkInfo connected = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // With no active network the page load fails and open settles on the error layout.
        network.setActiveNetworkInfo(null);
        WXPageActivity activity = open("http://weex.example/page.json");
        assertEquals(View.VISIBLE, activity.mFragment.mError.getVisibility());

        // the network comes back: the monitor reads it and tells the pages, as on a connectivity broadcast
        network.setActiveNetworkInfo(connected);
        WXNetworkMonitor.instance().init(RuntimeEnvironment.getApplication());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(WXGlobalEvent.GLOBAL_EVENT_ACTION)
                .putExtra("eventName", WXNetworkMonitor.EVENT_NAME));
        WXFragment fragment = activity.mFragment;
        // Waits only for a root component: the error view is already visible, so open's settled
        // check would return at once.
        for (int i = 0; i < 200 && (fragment.mInstance == null || fragment.mInstance.getRootComponent() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertNotNull(fragment.mInstance);
        assertNotNull(fragment.mInstance.getComponent("one"));
        // Once the page renders, the error layout is hidden again.
        assertEquals(View.GONE, fragment.mError.getVisibility());
    }

    @Test
    public void aGlobalEventBroadcastAnswersThePageListener() throws Exception {
        serve(folder.getRoot(), "page.json", PAGE);
        WXPageActivity activity = open("http://weex.example/page.json");
        // The instance id keys both the module call and the bridge messages read below.
        String id = activity.mFragment.mInstance.getInstanceId();
        // Arguments in order: the event name to listen for, then the callback id that answers it.
        JSONArray args = new JSONArray();
        args.add("timeChange");
        args.add("cb7");
        WXModuleManager.callModuleMethod(id, "globalEvent", "addEventListener", args);

        // The Bundle goes as eventParams, and its time value is expected back in the callback
        // data.
        Bundle params = new Bundle();
        params.putString("time", "12:00");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(WXGlobalEvent.GLOBAL_EVENT_ACTION)
                .putExtra("eventName", "timeChange").putExtra("eventParams", params));
        // LocalBroadcastManager delivers through the main looper, so it must be idled before the
        // messages are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Keeps the last message for cb7, so an earlier one for the same target does not stand in
        // for this event.
        WXBridgeManager.JSMessage last = null;
        for (WXBridgeManager.JSMessage message : WXBridgeManager.getInstance().getMessages(id)) {
            if ("cb7".equals(message.target)) {
                last = message;
            }
        }
        assertNotNull(last);
        assertEquals("12:00", ((Map<?, ?>) last.data).get("time"));
    }

    @Test
    public void dpadDownScrollsAGridList() throws Exception {
        // Twenty focusable 300x150 grid-cell entries, refs c0 to c19, joined with a comma before
        // every entry but the first.
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            cells.append(i == 0 ? "" : ",").append("{\"type\":\"grid-cell\",\"ref\":\"c").append(i)
                    .append("\",\"attr\":{\"focusable\":true},\"style\":{\"width\":300,\"height\":150},")
                    .append("\"children\":[{\"type\":\"ott-text\",\"attr\":{\"value\":\"Item ").append(i)
                    .append("\"}}]}");
        }
        // The list is only 400 high, so it can hold just a few 150-high cells at a time.
        serve(folder.getRoot(), "grid.json", "{\"type\":\"focus-page\",\"children\":[{\"type\":\"grid-list\","
                + "\"ref\":\"grid\",\"style\":{\"width\":750,\"height\":400},\"children\":[" + cells + "]}]}");
        WXPageActivity activity = open("http://weex.example/grid.json");
        WXGridView grid = (WXGridView) activity.mFragment.mInstance.getComponent("grid").getHostView();
        // The adapter holds all 20 items while only part of them are attached as views, which
        // shows the list recycles its rows.
        assertEquals(20, grid.getAdapter().getItemCount());
        assertTrue(grid.getChildCount() > 0 && grid.getChildCount() < 20);

        // The first key only gives the page its focus, as in the focus test; it does not count as
        // a step.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 8; i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // The test expects each of the eight further presses to advance the selection one
        // position, ending at 8.
        assertEquals(8, grid.getSelectedPosition());
        // The first attached child no longer being item 0 shows the list scrolled to follow the
        // selection.
        assertTrue(grid.getChildAdapterPosition(grid.getChildAt(0)) > 0);
    }

    @Test
    public void aTemplateListRendersEachRowWithItsData() throws Exception {
        // Two rows of listData, one grid-slot template, and an ott-text whose value is bound to
        // each row's title.
        serve(folder.getRoot(), "template.json", "{\"type\":\"focus-page\",\"children\":[{\"type\":\"grid-template\","
                + "\"ref\":\"list\",\"attr\":{\"listData\":[{\"title\":\"Alpha\"},{\"title\":\"Beta\"}]},"
                + "\"style\":{\"width\":750,\"height\":400},\"children\":[{\"type\":\"grid-slot\","
                + "\"style\":{\"width\":300,\"height\":100},\"children\":[{\"type\":\"ott-text\","
                + "\"attr\":{\"value\":{\"@binding\":\"title\"}}}]}]}]}");
        WXPageActivity activity = open("http://weex.example/template.json");
        WXGridView list = (WXGridView) activity.mFragment.mInstance.getComponent("list").getHostView();
        assertEquals(2, list.getAdapter().getItemCount());
        // Both rows fit in the 400-high list, so both are attached and can be read by index.
        assertEquals(2, list.getChildCount());
        assertEquals("Alpha", text(list.getChildAt(0)));
        assertEquals("Beta", text(list.getChildAt(1)));
    }

    @Test
    public void aTemplateRowShowsItsElementOnlyWhereItsMatchHolds() throws Exception {
        // Same template, but the text also carries a [[match]] bound to show, false for Alpha and
        // true for Beta.
        serve(folder.getRoot(), "match.json", "{\"type\":\"focus-page\",\"children\":[{\"type\":\"grid-template\","
                + "\"ref\":\"list\",\"attr\":{\"listData\":[{\"title\":\"Alpha\",\"show\":false},{\"title\":\"Beta\",\"show\":true}]},"
                + "\"style\":{\"width\":750,\"height\":400},\"children\":[{\"type\":\"grid-slot\","
                + "\"style\":{\"width\":300,\"height\":100},\"children\":[{\"type\":\"ott-text\","
                + "\"attr\":{\"value\":{\"@binding\":\"title\"},\"[[match]]\":{\"@binding\":\"show\"}}}]}]}]}");
        WXPageActivity activity = open("http://weex.example/match.json");
        WXGridView list = (WXGridView) activity.mFragment.mInstance.getComponent("list").getHostView();
        // Accepts any hidden state, GONE or INVISIBLE, for the row whose match is false.
        assertTrue(textView(list.getChildAt(0)).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, textView(list.getChildAt(1)).getVisibility());
    }

    private static TextView textView(View view) {
        // Follows the first child down until a TextView; a leaf that is not a TextView throws
        // ClassCastException.
        return view instanceof TextView ? (TextView) view : textView(((ViewGroup) view).getChildAt(0));
    }

    static void press(WXPageActivity activity, int keyCode) {
        // A down then an up, as a remote sends, so handlers of either action see a whole press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // A second of looper time lets the focus change and any posted scroll finish before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(View view) {
        // Depth-first: returns the text of the first TextView under view, or null when there is
        // none.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
