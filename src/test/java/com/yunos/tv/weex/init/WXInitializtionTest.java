/*
 * Starts Weex the way the app's start chain does and checks that a yunostv_weex page from the data
 * folder is built from the app's components and that the app's modules answer it. Each test waits
 * for the "app-monitor" module as the sign that registration ended, writes its pages and gateway
 * answers into the temporary folder, and opens WXPageActivity on the page's URL. It then waits
 * until the instance has a root component. Module calls are made by name through WXModuleManager,
 * and their answers are polled out of WXBridgeManager's messages under a callback id. The
 * action.open calls are checked through the next activity Robolectric recorded as started.
 */
package com.yunos.tv.weex.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.weex.component.WXQrCode;
import com.yunos.tv.weex.event.GlobalEventMonitor;
import com.yunos.tv.weexsdk.WXFragment;
import com.yunos.tv.weexsdk.WXPageActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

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
 * Weex as the start chain starts it (RemoteBundleJob): a yunostv_weex page of the data folder is
 * built from the app's registered components, and the app's modules answer the page by name.
 */
@RunWith(RobolectricTestRunner.class)
public class WXInitializtionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Page and gateway files written by write are found under this folder through this
        // property; tearDown removes it again.
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty("server.data.dir");
        BusinessConfig.setApplication(null);
    }

    /**
     * Creates missing parent directories, so any relative path such as "mtop/<api>.json" can be
     * written directly.
     */
    private void write(String path, String body) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static WXSDKInstance instance(WXPageActivity activity) throws Exception {
        // This WXPageActivity is the weexsdk one, whose fragment field is mFragment; a renamed
        // field makes this throw.
        Field fragment = WXPageActivity.class.getDeclaredField("mFragment");
        fragment.setAccessible(true);
        Field instance = WXFragment.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        return (WXSDKInstance) instance.get(fragment.get(activity));
    }

    /** Calls the module's method by name as the page does; the answer to the callback (after the module's threads ran). */
    private static Object call(String id, String module, String method, Object... args) throws Exception {
        JSONArray list = new JSONArray();
        for (Object arg : args) {
            list.add(arg);
        }
        // The id joins the module and method names, for example "cbaccountisLogin". That keeps the
        // ids of different calls apart, and it is appended as the last argument, where the module
        // takes its callback.
        String callbackId = "cb" + module + method;
        list.add(callbackId);
        WXModuleManager.callModuleMethod(id, module, method, list);
        // Up to 100 rounds of 50 ms looper time and 20 ms sleep, checking before each round, so an
        // answer already queued returns at once and a missing one gives null.
        for (int i = 0; i < 100; i++) {
            for (WXBridgeManager.JSMessage message : WXBridgeManager.getInstance().getMessages(id)) {
                if (callbackId.equals(message.target)) {
                    return message.data;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void aWeexPageIsBuiltFromTheAppsComponentsAndItsModulesAnswer() throws Exception {
        WXInitializtion.initWeexIfNeeded(RuntimeEnvironment.getApplication());
        // The loop only sleeps and does not drive the looper; registration reaching "app-monitor"
        // is what ends it.
        for (int i = 0; i < 1500 && !WXModuleManager.hasModule("app-monitor"); i++) { // up to 30 s
            Thread.sleep(20);
        }
        // A qrcode element with ref "qr", used to check that the app's WXQrCode class is what the
        // page was built with.
        write("http/weex.example/page.json", "{\"type\":\"div\",\"children\":[{\"type\":\"qrcode\",\"ref\":\"qr\","
                + "\"attr\":{\"text\":\"https://weex.example/pay\"},\"style\":{\"width\":200,\"height\":200}}]}");
        // The gateway answer file is named after the api in the request below,
        // "mtop.yingshi.weex.test".
        write("mtop/mtop.yingshi.weex.test.json", "{\"title\":\"from the gateway\"}");
        WXPageActivity activity = Robolectric.buildActivity(WXPageActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("yunostv_weex://page?url=" + Uri.encode("http://weex.example/page.json")))).setup().get();
        // At most 200 rounds; the instance may be null at first, so both the instance and its root
        // are checked each round.
        for (int i = 0; i < 200 && (instance(activity) == null || instance(activity).getRootComponent() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        WXSDKInstance page = instance(activity);
        assertTrue(page.getComponent("qr") instanceof WXQrCode);
        String id = page.getInstanceId();

        assertTrue(String.valueOf(call(id, "mtop", "request", "{\"api\":\"mtop.yingshi.weex.test\",\"v\":\"1.0\"}"))
                .contains("from the gateway"));
        assertTrue(String.valueOf(call(id, "common-business", "getSystemInfo")).contains("systemInfo"));
        // the account thread, as the SDK's init callback starts it (another test may have started the SDK first)
        GlobalEventMonitor.instance().init(RuntimeEnvironment.getApplication());
        // Asked after the account thread is started above; the fresh test environment has no
        // login, so the answer is false.
        assertEquals(Boolean.FALSE, call(id, "account", "isLogin"));
        // an order page's linkage (com.component.linkage): the order parsed, a request-linked change adjusted
        String select = "{'type': 'select', 'tag': 'quantity', 'id': '1', 'submit': true, 'fields': {'selectedId': '%s',"
                + " 'options': [{'optionId': 'a'}, {'optionId': 'b'}]}}";
        // The component is keyed "quantity_1", its tag and id, and linkage.props.request lists
        // that key, which makes a change to it request-linked.
        assertEquals(Boolean.TRUE, call(id, "taobao", "parse", "{'data': {'quantity_1': " + String.format(select, "a")
                + "}, 'linkage': {'props': {'request': ['quantity_1']}}}"));
        // The adjusted answer must carry an "operator" entry for the request-linked change.
        assertTrue(String.valueOf(call(id, "taobao", "adjustComponent", "quantity_1", String.format(select, "b")))
                .contains("operator"));

        // A "page" open whose data is the next page's URL and whose args become intent extras.
        WXModuleManager.callModuleMethod(id, "action", "open",
                JSONArray.parseArray("[{\"type\":\"page\",\"data\":\"http://weex.example/next.json\",\"args\":{\"from\":\"weex\"}}]"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The page opens in the boutique WXPageActivity, named in full because the imported
        // WXPageActivity is the weexsdk one.
        assertEquals(com.yunos.tv.yingshi.boutique.bundle.weex.WXPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://weex.example/next.json", next.getDataString());
        assertEquals("weex", next.getStringExtra("from"));
    }

    /** A page's action.open of an app that is not installed opens the app url that it gives instead. */
    @Test
    public void openingAnAppThatIsNotInstalledOpensItsAppUrl() throws Exception {
        WXInitializtion.initWeexIfNeeded(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 1500 && !WXModuleManager.hasModule("app-monitor"); i++) {
            Thread.sleep(20);
        }
        // An empty div is enough here, since only the action module is used.
        write("http/weex.example/page.json", "{\"type\":\"div\"}");
        WXPageActivity activity = Robolectric.buildActivity(WXPageActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("yunostv_weex://page?url=" + Uri.encode("http://weex.example/page.json")))).setup().get();
        for (int i = 0; i < 200 && (instance(activity) == null || instance(activity).getRootComponent() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }

        // The package is absent from the test environment, so the appurl is opened instead, as the
        // assertion expects.
        WXModuleManager.callModuleMethod(instance(activity).getInstanceId(), "action", "open",
                JSONArray.parseArray("[{\"package\":\"com.example.absent\",\"appurl\":\"yunostv_yingshi://yingshi_home\"}]"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("yunostv_yingshi://yingshi_home", next.getDataString());
    }
}
