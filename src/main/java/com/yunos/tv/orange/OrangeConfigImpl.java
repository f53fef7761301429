/*
 * Connects the Orange config SDK to the app's ConfigManager, EventBus and ConfigDispatcher. a()
 * registers one update listener for eleven groups, and b() unregisters the same groups and clears
 * the Application. Each pushed update logs its configVersion, runs onNamespaceUpdated to copy and
 * republish values, and then refreshes ConfigManager. When the SDK class cannot be loaded, a() and
 * b() log a warning and return, and fetchConfigs returns null.
 */
package com.yunos.tv.orange;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.orange.f;
import com.taobao.orange.h;
import com.yunos.tv.config.ConfigDispatcher;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.player.proxy.VpmLogProxy;
import com.yunos.tv.common.event.EventBus;
import com.yunos.tv.common.log.Logger2;

import java.util.Map;

/**
 * a() and b() are this class's implementations of the interface's two methods: register and
 * unregister.
 */
class OrangeConfigImpl implements anetwork.channel.a.a {
    public static final String YINGSHI_ORANGE_GROUP = "yingshi_orange_group";
    public static final String YINGSHI_VIP_ORANGE_GROUP = "yingshi_vip_orange_group";
    public static final String OTT_CIBN_OSS_GROUP = "ott_cibn_oss";
    public static final String OTT_CIBN_PERFORMANCE_GROUP = "ott_cibn_performance";
    public static final String YINGSHI_CAROUSEL_GROUP = "yingshi_carousel_group";
    public static final String YINGSHI_EXTEND_0_GROUP = "yingshi_extend_0_group";
    public static final String YINGSHI_EXTEND_1_GROUP = "yingshi_extend_1_group";
    public static final String YINGSHI_EXTEND_2_GROUP = "yingshi_extend_2_group";
    public static final String YINGSHI_EXTEND_3_GROUP = "yingshi_extend_3_group";
    public static final String YINGSHI_EXTEND_4_GROUP = "yingshi_extend_4_group";
    public static final String YINGSHI_EXTEND_5_GROUP = "yingshi_extend_5_group";

    // The Orange SDK may be missing at runtime
    private static boolean orangeAvailable = false;
    static {
        try {
            Class.forName("com.taobao.orange.h");
            orangeAvailable = true;
        } catch (Exception e) {
            orangeAvailable = false;
        }
    }

    /**
     * Last map fetched for one of the eight namespaces handled in onNamespaceUpdated; each such
     * update replaces it.
     */
    private Map<String, String> configs = null;
    private Application application;

    OrangeConfigImpl(Application application) {
        this.application = application;
    }

    @Override
    public void a() {
        if(!orangeAvailable) {
            if (Logger2.isLoggable(Log.WARN)) {
                Logger2.warn("OrangeConfigImpl", "no orange sdk", null);
            }
            return;
        }

        try {
            // The same eleven group names are unregistered in b(), so both arrays must change
            // together.
            h.a().a(new String[]{YINGSHI_ORANGE_GROUP,YINGSHI_VIP_ORANGE_GROUP,OTT_CIBN_OSS_GROUP,OTT_CIBN_PERFORMANCE_GROUP,YINGSHI_CAROUSEL_GROUP,YINGSHI_EXTEND_0_GROUP,YINGSHI_EXTEND_1_GROUP,YINGSHI_EXTEND_2_GROUP,YINGSHI_EXTEND_3_GROUP,YINGSHI_EXTEND_4_GROUP,YINGSHI_EXTEND_5_GROUP}, new f() {
                @Override
                public void onConfigUpdate(String namespace, Map<String, String> configs) {
                    String ver = configs.get("configVersion");

                    Logger2.info("OrangeConfigImpl", "onConfigUpdate namespace=" + namespace + ", config version=" + ver);
                    if(YINGSHI_ORANGE_GROUP.equalsIgnoreCase(namespace)) {
                        // Only the main group reports its version to VpmLogProxy, with the code 10
                        // passed as is.
                        VpmLogProxy.getInstance().commonApi(10, ver);
                    }

                    onNamespaceUpdated(namespace);

                    // Runs after onNamespaceUpdated, so the refresh sees the values that were just
                    // put into ConfigManager.
                    ConfigManager.getInstance().refresh(application);
                }
            }
            , false);


        } catch (Exception e) {
            // The error is logged and not rethrown, so the listener stays unregistered and nothing
            // retries.
            if(Logger2.isLoggable(Log.ERROR)) {
                Logger2.error("OrangeConfigImpl", "register fail", e);
            }
        }
    }

    @Override
    public void b() {
        if(!orangeAvailable) {
            if (Logger2.isLoggable(Log.WARN)) {
                Logger2.warn("OrangeConfigImpl", "no orange sdk", null);
            }
            return;
        }
        // Unlike a(), this call is not wrapped in try/catch, so an SDK exception reaches the
        // caller.
        h.a().a(new String[]{YINGSHI_ORANGE_GROUP,YINGSHI_VIP_ORANGE_GROUP,OTT_CIBN_OSS_GROUP,OTT_CIBN_PERFORMANCE_GROUP,YINGSHI_CAROUSEL_GROUP,YINGSHI_EXTEND_0_GROUP,YINGSHI_EXTEND_1_GROUP,YINGSHI_EXTEND_2_GROUP,YINGSHI_EXTEND_3_GROUP,YINGSHI_EXTEND_4_GROUP,YINGSHI_EXTEND_5_GROUP});
        // Cleared after unregistering; a listener registered later by a() would pass null to
        // ConfigManager.refresh.
        application = null;
    }

    public Map<String, String> fetchConfigs(String namespace) {
        // Null when the SDK is absent or the fetch throws; every caller in this class checks for
        // null before iterating.
        Map<String, String> configs = null;
        if(!orangeAvailable) {
            if (Logger2.isLoggable(Log.WARN)) {
                Logger2.warn("OrangeConfigImpl", "no orange sdk", null);
            }
            return configs;
        }

        try {
            configs = h.a().a(namespace);
        } catch (Exception e) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.error("OrangeConfigImpl", "get configs failed!", e);
            }
        }
        return configs;
    }

    public void onNamespaceUpdated(String namespace) {
        if(Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug("OrangeConfigImpl", "namespace config update: " + namespace);
        }

        // Only these eight groups are copied key by key into ConfigManager here; updates to the
        // VIP, OSS and performance groups skip this block but still run the fixed fetches below.
        if(YINGSHI_ORANGE_GROUP.equals(namespace)||YINGSHI_CAROUSEL_GROUP.equals(namespace)||YINGSHI_EXTEND_0_GROUP.equals(namespace)
                ||YINGSHI_EXTEND_1_GROUP.equals(namespace)||YINGSHI_EXTEND_2_GROUP.equals(namespace)||YINGSHI_EXTEND_3_GROUP.equals(namespace)
                ||YINGSHI_EXTEND_4_GROUP.equals(namespace)||YINGSHI_EXTEND_5_GROUP.equals(namespace)) {
            if (configs != null) {
                configs = null;
            }
            configs = fetchConfigs(namespace);

            if (Logger2.isLoggable(Log.INFO)) {
                Logger2.info("OrangeConfigImpl", " ");
            }
            // A null fetch here returns at once, so the OSS, extend-1 and performance republishing
            // and the dispatch are skipped for this update.
            if (configs == null) {
                return;
            } else {
                for (Map.Entry<String, String> entry : configs.entrySet()) {
                    // Entries with a null or empty key are skipped rather than stored.
                    if (entry == null || TextUtils.isEmpty(entry.getKey()))
                        continue;

                    ConfigManager.getInstance().putConfig(entry.getKey(), entry.getValue());
                    if (Logger2.isLoggable(Log.DEBUG)) {
                        Logger2.debug("OrangeConfigImpl", "onConfigUpdate key:" + entry.getKey() + ", value:" + entry.getValue());
                    }
                }
                if(YINGSHI_ORANGE_GROUP.equals(namespace)) {
                    // Only the main group posts its whole map as the "YingshiOrange" event.
                    EventBus.getInstance().post("YingshiOrange", configs);
                }
            }
        }

        // Runs on every update that gets this far, whatever its namespace. Example: a VIP group
        // update skips the block above, then reposts the OSS and extend-1 maps as "AccsPlayer",
        // the performance map as "PerformanceCfgUpdate", and finally dispatches the VIP map.
        Map<String, String> ossConfigs = fetchConfigs(OTT_CIBN_OSS_GROUP);
        if(ossConfigs != null) {
            // The map is posted before its keys are copied into ConfigManager.
            EventBus.getInstance().post("AccsPlayer", ossConfigs);
            for(Map.Entry<String, String> entry:ossConfigs.entrySet()) {
                if(entry == null || TextUtils.isEmpty(entry.getKey()))
                    continue;

                ConfigManager.getInstance().putConfig(entry.getKey(), entry.getValue());
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.debug("OrangeConfigImpl", "onConfigUpdate oss-key:"+entry.getKey()+", oss-value:"+entry.getValue());
                }
            }
        }
        Map<String,String> ossExtend1Configs=fetchConfigs(YINGSHI_EXTEND_1_GROUP);
        if(ossExtend1Configs != null) {
            // The extend-1 map is posted under the same event name as the OSS map but is not
            // copied into ConfigManager here; that copy happens only when extend-1 itself updates.
            EventBus.getInstance().post("AccsPlayer", ossExtend1Configs);
        }
        Map<String, String> ottPerfMap = fetchConfigs(OTT_CIBN_PERFORMANCE_GROUP);
        if (ottPerfMap != null) {
            EventBus.getInstance().post("PerformanceCfgUpdate", ottPerfMap);

            for (Map.Entry<String, String> entry : ottPerfMap.entrySet()) {
                if (entry == null || TextUtils.isEmpty(entry.getKey()))
                    continue;
                ConfigManager.getInstance().putConfig(entry.getKey(), entry.getValue());
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.debug("OrangeConfigImpl", "onConfigUpdate ottPerfMap key:" + entry.getKey() + ", value:" + entry.getValue());
                }
            }
        }
        // Fetches the namespace again instead of reusing the field, so the dispatcher gets a map
        // even for groups outside the eight; that map may be null.
        ConfigDispatcher.getInstance().dispatch(namespace, fetchConfigs(namespace));
    }
}
