/*
 * Builds live-streaming analytics events and sends them through the UT reporting library, with one
 * static method per event name. Each report method writes appKey into the caller's map as app_key.
 * It then wraps the page, the fixed event id 19999, the event name and the map into an event
 * object, and hands it to send with a chosen app key. Any exception is printed and dropped.
 * addCommonParams separately fills a map with device, account and build fields, including the
 * shared screenId.
 */
package com.youku.ott.live.im;

import com.ut.mini.b.b;
import com.ut.mini.c_2;
import com.ut.mini.e;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.player.ad.AdParamUtils;

import java.util.HashMap;
import java.util.Map;

public class LiveUtReporter {

    /**
     * The field is static and mutable, and every report method reads it at call time, so a change
     * affects all later events.
     */
    public static String appKey = "YOUR_UT_APP_KEY";
    public static String fallbackAppKey = "YOUR_UT_FALLBACK_APP_KEY";

    public static void reportImReceive(String page, Map<String, String> args) {
        try {
            // This mutates the caller's map. A null or unmodifiable map throws here, the exception
            // is caught below, and nothing is sent.
            args.put("app_key", appKey);
            final e.c pe = new b(page, 19999, "live_im_receive", "", null, args);
            // Only this event is sent with appKey. Every other report method passes fallbackAppKey
            // to send, while still putting appKey in the payload.
            send(pe, appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportEnter(String page, Map<String, String> args) {
        try {
            args.put("app_key", appKey);
            final e.c pe = new b(page, 19999, "live_enter", "", null, args);
            send(pe, fallbackAppKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportInfoSuccess(String page, Map<String, String> args) {
        try {
            args.put("app_key", appKey);
            final e.c pe = new b(page, 19999, "live_info_success", "", null, args);
            send(pe, fallbackAppKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportAuthError(String page, Map<String, String> args) {
        try {
            args.put("app_key", appKey);
            final e.c pe = new b(page, 19999, "do_auth_error", "", null, args);
            send(pe, fallbackAppKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportInfoError(String page, Map<String, String> args) {
        try {
            args.put("app_key", appKey);
            final e.c pe = new b(page, 19999, "live_info_error", "", null, args);
            send(pe, fallbackAppKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void reportLoadingTimeout(String page, Map<String, String> args) {
        try {
            args.put("app_key", appKey);
            final e.c pe = new b(page, 19999, "live_loading_timeout", "", null, args);
            send(pe, fallbackAppKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportJoinRoom(String page, Map<String, String> args) {
        try {
            args.put("app_key", appKey);
            final e.c pe = new b(page, 19999, "live_join_room", "", null, args);
            send(pe, fallbackAppKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void send(e.c pe, String appKey) {
        // The appKey parameter shadows the static field, so the key chosen by the calling report
        // method is the one used here.
        final Map<String, String> utArgs = pe.a();
        final c_2 up = com.ut.mini.c_2.a();
        up.b(appKey).a(utArgs);
    }

    /**
     * This value is shared and static. addCommonParams copies its current value into each map, and
     * it stays empty until something sets it.
     */
    public static String screenId = "";

    /**
     * 上报信息里加上参数
     */
    public static void addCommonParams(String eventID, HashMap<String, String> map) {
        try {
            // If any put throws, the try block ends there and the map keeps only the keys added so
            // far.
            map.put("channel", BusinessConfig.getYkPid());
            // This overwrites any existing app_key with fallbackAppKey. If the same map later goes
            // through a report method, that method replaces it with appKey.
            map.put("app_key", fallbackAppKey);
            map.put("pid", BusinessConfig.getYkPid());
            map.put("app_id", BusinessConfig.getAndroidAppKey());
            map.put("apk_name", BusinessConfig.getAppContext().getPackageName());
            map.put("uuid", BusinessConfig.getUuid());
            map.put("guid", AdParamUtils.getGuid(BusinessConfig.getAppContext()));
            map.put("platform", "64");
            map.put("license", String.valueOf(BusinessConfig.getLicenseCode()));
            map.put("yt_id", LoginManager.instance().getLoginID());
            map.put("isLive", String.valueOf(true));
            map.put("screen_id", screenId);
            map.put("eventID", eventID);
            // The timestamp is the wall-clock milliseconds when the map is filled, not when the
            // event is sent.
            map.put("systs", System.currentTimeMillis() + "");
            map.put("device_model", DeviceInfo.getDeviceModel());
            map.put("has_youku", "true");
            map.put("ccode", DeviceInfo.getCcode());
            map.put("utid", BusinessConfig.getUtdid(BusinessConfig.getAppContext()));
            String devType = "ott app";
            String projectId = AppConfig.projectId;
            // The device type defaults to ott app. Two project ids map to each of the first two
            // labels and one id maps to the third; any other id keeps the default.
            if ("YOUR_BOX_APP_KEY".equals(projectId) || "YOUR_BOX_QC_APP_KEY".equals(projectId)) {
                devType = "魔盒";
            } else if ("YOUR_ALLIANCE_APP_KEY".equals(projectId) || "YOUR_ALLIANCE_QC_APP_KEY".equals(projectId)) {
                devType = "联盟";
            } else if ("YOUR_AIO_APP_KEY".equals(projectId)) {
                devType = "一体机";
            }
            map.put("dvc_type", devType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
