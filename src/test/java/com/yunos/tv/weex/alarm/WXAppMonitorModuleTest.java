/*
 * Before each test the weex SDK is set up and WXAppMonitorModule registered as "app-monitor"; each
 * test then calls a module method by name through WXModuleManager with instance id "1", as a page
 * would. Results are read from AppMonitor.committed(), a list of strings shaped "alarm
 * <module>/<bizType> <details json> fail <code> <msg>", as the first test's expected value shows.
 * The list is not cleared between tests, so lastAlarm searches from the end and the last test
 * compares its size before and after.
 */
package com.yunos.tv.weex.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXModuleManager;
import com.yunos.tv.weexsdk.WeexSdk;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app-monitor module, registered as the app registers it, raises a page's alarm called by name
 * as an app alarm of the app monitor.
 */
@RunWith(RobolectricTestRunner.class)
public class WXAppMonitorModuleTest {

    @Before
    public void setUp() throws Exception {
        WeexSdk.init(RuntimeEnvironment.getApplication(), null, null);
        WXSDKEngine.registerModule("app-monitor", WXAppMonitorModule.class, false);
    }

    /**
     * Returns null when no alarm matches; the space after the type keeps a type such as "biz" from
     * matching "biz_more".
     */
    private static String lastAlarm(String bizType) {
        List<String> committed = AppMonitor.committed();
        for (int i = committed.size() - 1; i >= 0; i--) {
            if (committed.get(i).startsWith("alarm " + AppAlarmManager.MODULE + "/" + bizType + " ")) {
                return committed.get(i);
            }
        }
        return null;
    }

    @Test
    public void anAlarmOfThePageReachesTheAppMonitor() {
        // The options go as one JSON string argument; of its four keys only pageName ends up in
        // the details, and bizType, errorCode and errorMsg take the other places.
        JSONObject options = new JSONObject();
        options.put("bizType", "ott_weex_network_error");
        options.put("errorCode", "-1003");
        options.put("errorMsg", "network_error_timeout");
        options.put("pageName", "vip_page");
        JSONArray args = new JSONArray();
        args.add(options.toJSONString());
        WXModuleManager.callModuleMethod("1", "app-monitor", "alarmWithOptions", args);

        String alarm = lastAlarm("ott_weex_network_error");
        assertEquals("alarm ott_app_alarm/ott_weex_network_error {\"pageName\":\"vip_page\"} fail -1003 network_error_timeout",
                alarm);
    }

    /** The eleven values go to their own places: code and message stay apart from the details. */
    @Test
    public void theFullAlarmKeepsEachValueInItsPlace() {
        JSONArray args = new JSONArray();
        // In order: business type, code, message, then the eight detail values that the assertions
        // below read back by key.
        for (String value : new String[] {"biz_more", "-1", "msg", "page", "spm", "click", "req", "resp", "svc", "svcMsg", "data"}) {
            args.add(value);
        }
        WXModuleManager.callModuleMethod("1", "app-monitor", "alarmWithMore", args);

        String alarm = lastAlarm("biz_more");
        assertTrue(alarm, alarm.endsWith(" fail -1 msg"));
        // Cuts from the first '{' to the last '}', so braces inside detail values stay within the
        // parsed object.
        JSONObject details = JSONObject.parseObject(alarm.substring(alarm.indexOf('{'), alarm.lastIndexOf('}') + 1));
        assertEquals("page", details.getString("pageName"));
        assertEquals("spm", details.getString("pageSpm"));
        assertEquals("click", details.getString("clickSpm"));
        assertEquals("req", details.getString("reqData"));
        assertEquals("resp", details.getString("respData"));
        assertEquals("svc", details.getString("serviceCode"));
        assertEquals("svcMsg", details.getString("serviceMsg"));
        assertEquals("data", details.getString("bizData"));
    }

    /** No business type, or no options at all: nothing is raised. */
    @Test
    public void anAlarmWithoutABusinessTypeIsDropped() {
        // Compared by count, since an alarm without a type cannot be searched for: the first call
        // has a null business type, the second no options at all, and neither may add anything.
        int before = AppMonitor.committed().size();
        JSONArray args = new JSONArray();
        args.add(null);
        args.add("-1");
        args.add("no type");
        WXModuleManager.callModuleMethod("1", "app-monitor", "alarm", args);
        WXModuleManager.callModuleMethod("1", "app-monitor", "alarmWithOptions", new JSONArray());
        assertEquals(before, AppMonitor.committed().size());
    }
}
