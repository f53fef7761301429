/* Stand-in for the mtop SDK's static settings (MtopSetting): app key, app key indexes, version,
 * hosts and auth code per instance id. The server stand-in answers every host alike. */
package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.Map;

public class b {

    private static final Map<String, Map<String, Object>> SETTINGS = new HashMap<String, Map<String, Object>>();

    private static synchronized void put(String instanceId, String key, Object value) {
        Map<String, Object> values = SETTINGS.get(instanceId);
        if (values == null) {
            values = new HashMap<String, Object>();
            SETTINGS.put(instanceId, values);
        }
        values.put(key, value);
    }

    /** App key indexes for the online and the test environment. */
    public static void a(String instanceId, int onlineIndex, int testIndex) {
        put(instanceId, "onlineIndex", onlineIndex);
        put(instanceId, "testIndex", testIndex);
    }

    /** App key. */
    public static void c(String instanceId, String appKey) {
        put(instanceId, "appKey", appKey);
    }

    /** App version. */
    public static void b(String instanceId, String appVersion) {
        put(instanceId, "appVersion", appVersion);
    }

    /** Gateway hosts for online, prepare and test. */
    public static void a(String instanceId, String onlineDomain, String preDomain, String testDomain) {
        put(instanceId, "onlineDomain", onlineDomain);
        put(instanceId, "preDomain", preDomain);
        put(instanceId, "testDomain", testDomain);
    }

    /** Auth code. */
    public static void a(String instanceId, String authCode) {
        put(instanceId, "authCode", authCode);
    }
}
