/*
 * Checks a weex dialog from build to close. WeexDialog.Builder prepares the intent and adds an
 * appid to its URL. A TvWxDialog subclass then renders that page from the data folder. The page's
 * module call is imitated through WXModuleManager, and the dialog's own timer closes it. setUp
 * points server.data.dir at the temporary folder and starts BusinessConfig and WeexSdk; tearDown
 * clears both settings again. The Controller records each lifecycle callback in order, so the test
 * can assert that start comes first, render happens and stop comes last.
 */
package com.yunos.tv.weex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.weex.dialog2.DialogActionConfig;
import com.yunos.tv.weex.dialog2.DialogController;
import com.yunos.tv.weex.dialog2.WeexDialog;
import com.yunos.tv.weexsdk.WeexSdk;
import com.yunos.tv.yingshi.boutique.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A weex dialog built by WeexDialog.Builder and shown as the remote message dispatcher shows it:
 * its page renders, its module answers the page by name, its controller hears, and it closes after
 * its duration.
 */
@RunWith(RobolectricTestRunner.class)
public class TvWxDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The page file the test writes under "http/weex.example" is found through this property
        // pointing at the folder.
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        WeexSdk.init(RuntimeEnvironment.getApplication(), null, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
        BusinessConfig.setApplication(null);
    }

    /**
     * Each callback appends one fixed tag to heard. onSizeChanged counts as the sign that the page
     * rendered, and the event number is recorded but never asserted.
     */
    static class Controller extends DialogController {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onStart() {
            heard.add("start");
        }

        @Override
        public void onSizeChanged(int width, int height) {
            heard.add("rendered");
        }

        @Override
        public void onEvent(int what, int arg1, Object obj) {
            heard.add("event " + what);
        }

        @Override
        public void onStop() {
            heard.add("stop");
        }
    }

    /** The test's handle on the rendered page. */
    static class ShownDialog extends TvWxDialog {
        /**
         * Uses the app's WXFloatDialog style, so it is themed like a dialog the app shows.
         */
        ShownDialog(Activity activity) {
            super(activity, R.style.WXFloatDialog);
        }

        String instanceId() {
            // Null until the dialog has created its weex instance, so this is only read after the
            // page rendered.
            return mInstance == null ? null : mInstance.getInstanceId();
        }
    }

    /** Runs the main looper (and waits for the HTTP and JS threads) until the condition holds. */
    private static void settleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 100 rounds of 50 ms looper time plus a 20 ms sleep. It returns nothing, so the
        // test asserts the outcome itself afterward.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first search of the view tree for a TextView whose text has exactly the given
     * characters.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Calls the module's getPageInfo by name as the page does; the answer to the callback, if any. */
    private static Object call(String instanceId, String module, String callbackId) {
        // The callback id is the only argument getPageInfo receives.
        JSONArray args = new JSONArray();
        args.add(callbackId);
        WXModuleManager.callModuleMethod(instanceId, module, "getPageInfo", args);
        Object answer = null;
        // Keeps the last matching message rather than the first, so null means the module queued
        // no answer for this id.
        for (WXBridgeManager.JSMessage message : WXBridgeManager.getInstance().getMessages(instanceId)) {
            if (callbackId.equals(message.target)) {
                answer = message.data;
            }
        }
        return answer;
    }

    @Test
    public void dialogRendersAnswersItsModuleAndClosesAfterItsDuration() throws Exception {
        File page = new File(folder.getRoot(), "http/weex.example/dialog.js");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), ("{\"type\":\"div\",\"children\":[{\"type\":\"text\",\"attr\":{\"value\":\"Buy now\"}}]}")
                .getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Controller controller = new Controller();
        Intent intent = new Intent(DialogActionConfig.Action.ACTION_SHOW)
                .putExtra("weex_dialog_url", "http://weex.example/dialog.js")
                .putExtra("programId", "p42");
        // build rewrites the intent's weex_dialog_url, which is why the URL is read back from the
        // intent afterward.
        WeexDialog.Builder builder = new WeexDialog.Builder(activity, intent).setController(controller);
        builder.build();
        String url = intent.getStringExtra("weex_dialog_url");
        // The appid parameter names the dialog's module, "ott-wxdialog-app#" plus appid, so a null
        // here would leave nothing to call.
        String appId = Uri.parse(url).getQueryParameter("appid");
        assertNotNull(appId);

        ShownDialog dialog = new ShownDialog(activity);
        dialog.setBundleUrl(url);
        // 3000 ms, matching the 3 s the looper is advanced below to close it.
        dialog.setDuration(3000);
        dialog.setDataIntent(intent);
        dialog.show();
        // Waits for both the render and the module registration; either alone leaves the
        // getPageInfo call unanswered.
        settleUntil(() -> controller.heard.contains("rendered") && WXModuleManager.hasModule("ott-wxdialog-app#" + appId));

        assertTrue(dialog.isShowing());
        // onStart must come before any other callback.
        assertEquals("start", controller.heard.get(0));
        assertTrue(controller.heard.contains("rendered"));
        assertTrue(hasText(dialog.getWindow().getDecorView(), "Buy now"));
        String id = dialog.instanceId();
        String module = "ott-wxdialog-app#" + appId;
        // The answer is JSON whose pageInfo field is itself a JSON string, so it is parsed twice;
        // "p42" comes from the intent's programId extra.
        assertEquals("p42", new JSONObject(new JSONObject(String.valueOf(call(id, module, "cb1")))
                .getString("pageInfo")).getString("programId"));

        // Advancing exactly the 3000 ms duration fires the dialog's timed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
        // stop must be the last callback heard.
        assertEquals("stop", controller.heard.get(controller.heard.size() - 1));
        // closed: the page's calls reach the dialog no more
        assertNull(call(id, module, "cb2"));
    }
}
