/*
 * Checks that WeexSdk.init registers the named modules and component types, and that dataCache
 * module calls answer their callbacks. Each test gets a fresh OttWXSDKInstance, whose id keys both
 * the module calls and the bridge messages; awaitCallback polls those messages while idling the
 * main looper until the answer for a callback id appears, or fails after about 30 s.
 */
package com.yunos.tv.weexsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;
import com.yunos.tv.weexsdk.component.list.WXGridCellDomObject;
import com.yunos.tv.weexsdk.component.text.WXTextDomObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeexSdk.init registers this part's modules and components, and a page's module call by name
 * answers its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexSdkTest {

    /**
     * A new instance per test, so callbacks from one test never show up among another's messages.
     */
    private OttWXSDKInstance instance;

    @Before
    public void setUp() {
        WeexSdk.init(RuntimeEnvironment.getApplication(), null, null);
        instance = new OttWXSDKInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void initRegistersEveryModuleAndComponent() {
        // The module and type lists are the names init is expected to register; a name missing
        // from either fails with that name as the message.
        assertTrue(WeexSdk.isInitialed());
        for (String module : new String[] {"image-loader", "dataCache", "focus", "network", "JSTrace",
                "location", "audio", "package", "action", "misc", "globalVariable"}) {
            assertTrue(module, WXModuleManager.hasModule(module));
        }
        for (String type : new String[] {"focus-director", "animator", "focus", "focus-parent", "focus-page",
                "focus-switcher", "ott-loading", "focus-scroll", "focus-scroll-child", "focus-linear",
                "image-blink", "image-frame", "infinite-linear-scroller", "cycle-linear-scroller", "squares",
                "ott-text", "ott-image", "grid-list", "grid-cell", "grid-child", "grid-slot", "grid-template"}) {
            assertNotNull(type, WXSDKEngine.getComponentHolder(type));
        }
        // ott-text and grid-slot must also get their own DOM object classes, not only a component
        // holder.
        assertTrue(WXSDKEngine.newDomObject("ott-text") instanceof WXTextDomObject);
        assertTrue(WXSDKEngine.newDomObject("grid-slot") instanceof WXGridCellDomObject);
    }

    @Test
    public void dataCacheWriteThenReadAnswersTheCallback() throws Exception {
        JSONObject value = new JSONObject();
        value.put("title", "hello");
        // Write runs before read, both through the module manager as a page would call them, so
        // the read finds the key just written.
        WXModuleManager.callModuleMethod(instance.getInstanceId(), "dataCache", "write", args("page.key", value));
        WXModuleManager.callModuleMethod(instance.getInstanceId(), "dataCache", "read", args("page.key", "cb1"));
        JSONObject answer = (JSONObject) awaitCallback("cb1");
        // A hit answers error 0 with from set to cache and the stored object under data.
        assertEquals(0, answer.get("error"));
        assertEquals("cache", answer.get("from"));
        assertEquals("hello", ((JSONObject) answer.get("data")).getString("title"));
    }

    @Test
    public void dataCacheReadOfAnUnknownKeyAnswersAnError() throws Exception {
        WXModuleManager.callModuleMethod(instance.getInstanceId(), "dataCache", "read", args("no.such.key", "cb2"));
        JSONObject answer = (JSONObject) awaitCallback("cb2");
        // An unknown key answers a nonzero error.
        assertTrue(((Integer) answer.get("error")) != 0);
    }

    /**
     * Packs the values, in order, as the argument array a module method receives.
     */
    private static JSONArray args(Object... values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.add(value);
        }
        return array;
    }

    /** The data of the page's callback, once the module's cache thread has answered it. */
    private Object awaitCallback(String callbackId) throws InterruptedException {
        for (int i = 0; i < 3000; i++) { // up to 30 s
            // Idles first so callbacks posted to the main looper by the module's thread reach the
            // bridge before the messages are scanned.
            shadowOf(Looper.getMainLooper()).idle();
            List<WXBridgeManager.JSMessage> messages = WXBridgeManager.getInstance().getMessages(instance.getInstanceId());
            for (WXBridgeManager.JSMessage message : messages) {
                // Only messages of kind callback for this callback id count.
                if ("callback".equals(message.kind) && callbackId.equals(message.target)) {
                    return message.data;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + callbackId);
    }
}
