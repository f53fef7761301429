/*
 * Counts loading events per play session and fires a single frequent-stutter feedback event when a
 * session loads too often. `resetConfig` fills the count threshold and the interval in minutes,
 * then clears the per-id records and the one-shot flag. Each `reportCaton` call adds one load to
 * the record for the resolved id and checks it against both limits. When a limit is crossed,
 * `postFeedbackTask` hands `sendFeedbackTlog` to `TaskExecutor`, and that method commits a
 * FEEDBACK event under a name chosen by the player's app id.
 */
package com.yunos.tv.player.ut.vpm;

import android.text.TextUtils;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.utils.IdUtils;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.tools.DeviceIdentity;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.tools.TimeParser;
import com.yunos.tv.player.ut.UtPublicInfo;

import java.util.HashMap;
import java.util.Map;

public class VpmCheckUtils {

    private static String TAG = "VPMCheckUtils";
    /**
     * Per-id load history; initTime is set when the record is built and never changed, so it marks
     * the start of the window that the interval rule measures.
     */
    private static class LoadRecord {
        public int loadCount = 0;
        public long lastLoadTime = System.currentTimeMillis();// 最近一次loading开始时间
        public long previousLoadTime = System.currentTimeMillis();// 上次loading开始时间
        public long initTime = System.currentTimeMillis();// 记录创建时间
    }

    /**
     * Keyed by the resolved play id (argument, else session id, else video id), read and written
     * by reportCaton and emptied only by resetConfig.
     */
    private static Map<String, LoadRecord> loadRecords = new HashMap<String, LoadRecord>();
    /**
     * Both settings are kept as text and parsed on every check; they stay empty until resetConfig
     * fills them.
     */
    private static String catonCountSetting = "" ;
    private static String catonIntervalSetting = "" ;
    /**
     * One-shot latch: once set, reportCaton returns early until resetConfig clears it, so at most
     * one report goes out per reset.
     */
    private static boolean reported = false ;
    private static String reservedValue = "" ;
    private static String reservedExtra = "" ;
    private static String sourceHostKeywords = "www|qq|baidu|iqiyi|qy|com|mirror|ugcws|sina|902059|cmcc|default|haku99|hifuntv|huya|907706" +
        "|29aiav|bdstatic|599017|migu|aqjkw|aikan|hifuntv|myqcloud";
    private static String ottHostKeywords = "ali|youku|yk|ott.partnera.example|cp12.partnerb.example|aliyun|taobao";

    /**
     * Each setting is loaded only while it is still empty, so a later call keeps the first value;
     * a non-empty debug system property wins over the cloud config, whose defaults are "100" loads
     * and "3" minutes.
     */
    public static void resetConfig () {
        if (TextUtils.isEmpty(catonCountSetting)) {
            String catonCountTemp = SystemProUtils.getSystemProperties("debug.ott.player.caton.cnt", "");
            if (!TextUtils.isEmpty(catonCountTemp)) {
                catonCountSetting = catonCountTemp;
            } else {
                catonCountSetting = CloudPlayerConfig.getInstance().getConfigValue("ott_player_vpm_report_caton_count", "100");
            }
        }

        if (TextUtils.isEmpty(catonIntervalSetting)) {
            String catonIntervalTemp = SystemProUtils.getSystemProperties("debug.ott.player.caton.ivl", "");
            if (!TextUtils.isEmpty(catonIntervalTemp)) {
                catonIntervalSetting = catonIntervalTemp;
            } else {
                catonIntervalSetting = CloudPlayerConfig.getInstance().getConfigValue("ott_player_vpm_report_caton_interval", "3");
            }
        }

        loadRecords.clear();
        reported = false ;
    }

    /**
     * Falls back from the given psid to the session id and then the video id, and does nothing if
     * all three are empty.
     */
    public static void reportCaton (String psid) {
        if (TextUtils.isEmpty(psid)) {
            psid = UtPublicInfo.getInstance().sessionId;
        }

        if (TextUtils.isEmpty(psid)) {
            psid = UtPublicInfo.getInstance().videoId;
        }

        if (TextUtils.isEmpty(psid)) {
            return ;
        }

        if (reported) {
            return ;
        }
        LoadRecord loadRecord = null;
        long now = System.currentTimeMillis();
        // A new record counts this load as its first, so the count starts at 1.
        if (!loadRecords.containsKey(psid)) {
            loadRecord = new LoadRecord();
            loadRecord.lastLoadTime = now;
            loadRecord.previousLoadTime = now;
            loadRecord.loadCount++;
            loadRecords.put(psid, loadRecord);
        } else {
            loadRecord = loadRecords.get(psid);
            if (loadRecord != null) {
                loadRecord.previousLoadTime = loadRecord.lastLoadTime;
                loadRecord.lastLoadTime = now;
                loadRecord.loadCount++;
            }
        }

        if (loadRecord != null) {
            if (Logger2.isEnabled()) {
                Logger2.debug(TAG, "vpmReportByPsid loadingCount : " + loadRecord.loadCount + " , loadingOldTime " + loadRecord.previousLoadTime + " , loadingTime : " + loadRecord.lastLoadTime + " ,loadingInit : " + loadRecord.initTime);
            }

            // Rule one: with the default "100", the 101st load for the same id triggers the report
            // whatever the elapsed time; the flag is set before posting so later calls stop at the
            // early return.
            if (loadRecord.loadCount > TimeParser.parseInt(catonCountSetting, 100) && !reported) {
                reported = true;
                postFeedbackTask () ;
            } else if (loadRecord.loadCount > (TimeParser.parseInt(catonCountSetting, 100) / 5) && (loadRecord.lastLoadTime - loadRecord.initTime) > TimeParser
                .parseLong(catonIntervalSetting, 3L) * 60 * 1000 && !reported) {
                reported = true;
                postFeedbackTask () ;
            }
        }
    }

    /**
     * Runs the send on TaskExecutor so that the caller, which checks loads, does not build or
     * commit the event itself.
     */
    public static void postFeedbackTask () {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendFeedbackTlog();
            }});
    }

    /**
     * Builds the feedback fields around a freshly generated id, which is placed in both
     * feedback_id and the reason text so the two can be matched.
     */
    private static void sendFeedbackTlog() {
        HashMap<String, String> args = new HashMap<String, String>();
        String feedbackId = IdUtils.generateId();
        args.put("feedback_id", feedbackId);
        args.put("utid", DeviceIdentity.getUtdid());
        args.put("device", SystemProUtils.getDeviceName());
        args.put("version", UtPublicInfo.getInstance().appVersion);
        args.put("reasonInfo", "频繁卡顿日志 (" + feedbackId + "_" + UtPublicInfo.getInstance().appVer + ")");
        // Default name, kept when the app id matches none of the listed keys.
        String name = "partnera_feedback_APP_KEY_2";
        if ("APP_KEY_1@android".equals(OTTPlayer.getInstance().getAppId())) {
            name = "PartnerC_TV_feedback";
        } else if ("APP_KEY_2@android".equals(OTTPlayer.getInstance().getAppId())) {
            name = "partnera_feedback_APP_KEY_2";
        } else if ("APP_KEY_3@android".equals(OTTPlayer.getInstance().getAppId())) {
            name = "PartnerB_TV_feedback";
        } else if ("APP_KEY_4@android".equals(OTTPlayer.getInstance().getAppId())) {
            name = "yunosTV_feedback_APP_KEY_4";
        } else if ("APP_KEY_5@android".equals(OTTPlayer.getInstance().getAppId())) {
            name = "lianmeng_feedback_APP_KEY_5";
        } else if ("APP_KEY_6@android".equals(OTTPlayer.getInstance().getAppId())) {
            name = "youkuTV_feedback_APP_KEY_6";
        }
        String logName = "FEEDBACK";

        Logger2.commitEvent(OTTPlayer.getInstance().getAppContext(), logName, name,
            args);
        if (Logger2.isEnabled()) {
            Logger2.debug(TAG, "vpmReportLoadingTlog  name== " + name + " , OTTPlayer.getInstance().getAppId() : " + OTTPlayer.getInstance().getAppId());
        }
    }
}
