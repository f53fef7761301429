/*
 * Reads the cloud-config switches that control the ups heartbeat and ups command handling, and
 * keeps that config filled from the event bus. A static block registers a listener on "AccsPlayer"
 * that copies each key/value pair of a received HashMap into CloudPlayerConfig. The three getters
 * then read their keys with built-in defaults, and two of them let a DebugConfig key override the
 * cloud value.
 */
package com.yunos.tv.player.accs;

import android.text.TextUtils;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.event.EventBus;
import com.yunos.tv.common.event.EventListener;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.log.SLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccsConfig {
    private static final String NEED_EXECUTE_UPS_COMMAND = "accs_need_execute_ups_cmd";
    private static final String NEED_UPLOAD_UPS_BEAT_HEART = "accs_need_upload_ups_beat_heart";
    private static final String UPS_HEART_BEAT_INTERVAL = "ups_accs_heart_beat_interval";
    public static final String TAG = AccsConfig.class.getSimpleName();
    static {
        // The listener is registered once, when the class is initialized. Payloads that are not a
        // HashMap are ignored, and entries with an empty or null key are skipped.
        EventBus.getInstance().register("AccsPlayer",new EventListener() {
            @Override
            public void onReceive(Object o) {
                if (o != null && (o instanceof HashMap)) {
                    // Any exception while walking the map is caught and printed. Entries applied
                    // before it stay applied, and the remaining entries are dropped.
                    try {
                        Iterator it = ((HashMap<String, String>)o).entrySet().iterator();
                        while (it.hasNext()){
                            Map.Entry<String, String> entry = (Map.Entry<String,String>) it.next();
                            if(entry != null && !TextUtils.isEmpty(entry.getKey())) {
                                CloudPlayerConfig.getInstance().putProperty(entry.getKey(),entry.getValue());
                                if (Logger2.isEnable()) {
                                    Logger2.debug(TAG, "onConfigUpdate oss-key:" + entry.getKey()+", oss-value:"+entry.getValue());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Defaults to true when the cloud key is absent. The debug key "debug_accs_need_upload_ups"
     * has the last word, with the cloud value as its fallback.
     */
    public static boolean needUploadUps() {
        boolean needUploadValue = true;
        boolean needUpdate = CloudPlayerConfig.getInstance().getConfigBoolValue(NEED_UPLOAD_UPS_BEAT_HEART, needUploadValue);
        if (SLog.isEnable()) {
            SLog.i(TAG, "s need upload ups : " + needUpdate);
        }
        return DebugConfig.getBooleanValue(
                "debug_accs_need_upload_ups",needUpdate);
    }

    public static long getUpsHeartBeatInterval() {
        // The default is 1 * 60 * 1000 = 60,000 ms. MediaPlayerAccs uses the result as the delay
        // before it sends the next heartbeat.
        long intervalValue = 1 * 60 * 1000;
        long heatBeatInterval = CloudPlayerConfig.getInstance().getConfigLongValue(UPS_HEART_BEAT_INTERVAL, intervalValue);
        if (SLog.isEnable()) {
            SLog.i(TAG, " heat beat interval: " + heatBeatInterval);
        }
        return heatBeatInterval;
    }

    /**
     * Follows the same pattern as needUploadUps: the cloud default is true and
     * "debug_need_execute_cmd" can override it.
     */
    public static boolean needExecuteUpsCmd() {
        boolean executeValue = true;
        boolean needExecute = CloudPlayerConfig.getInstance().getConfigBoolValue(NEED_EXECUTE_UPS_COMMAND, executeValue);
        if (SLog.isEnable()) {
            SLog.i(TAG, " need execute command: " + needExecute);
        }
        return DebugConfig.getBooleanValue(
                "debug_need_execute_cmd",needExecute);
    }
}
