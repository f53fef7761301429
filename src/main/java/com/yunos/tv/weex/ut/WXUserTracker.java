/*
 * Static helpers for Weex performance and tracking reports. buildVPMProperties packs error and
 * timing strings into a map, and commitWeexVPM adds event, page and device keys to a dimension map
 * and commits it with measures to AppMonitor. commitWeexUT merges caller parameters over the base
 * properties from getPageProperties before sending through UtManager. DialogUserTrackerState holds
 * per-dialog source and timing fields, which resetAll returns to their initial values.
 */
package com.yunos.tv.weex.ut;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXUserTracker {
    private static final String TAG = "WXUserTracker";

    public static final String S_MONITOR_SCENE_OTTWEEX = "ottweex";
    public static final String S_MONITOR_EVENT_SHOWDLG = "event_showdlg";
    public static final String S_MONITOR_EVENT_RENDER = "event_render";
    private static final String S_MODEL = "vpm";

    public static final class DialogUserTrackerState {
        public String bundleUrl = "";
        public String from = "";
        public long renderSuccTime = 0;
        public long receiverTime = 0;
        public long initStartTime = 0;

        public final void resetAll() {
            bundleUrl = "";
            from = "";
            renderSuccTime = 0;
            receiverTime = 0;
            initStartTime = 0;
        }
    }

    private static ConcurrentHashMap<String, Boolean> SCENE_INITED = new ConcurrentHashMap<String, Boolean>();

    /**
     * Stores the six arguments under fixed keys exactly as given, including nulls, which HashMap
     * accepts; the three times arrive already formatted as strings.
     */
    public static final HashMap<String,String> buildVPMProperties(final String errorCode, final String errorInfo, final String from,
                                                   final String initStartTime, final String receiverTime, final String renderSuccTime) {
        HashMap<String,String> m = new HashMap<String, String>();
        m.put("errorCode", errorCode);
        m.put("errorInfo", errorInfo);
        m.put("from", from);
        m.put("initStartTime", initStartTime);
        m.put("receiverTime", receiverTime);
        m.put("renderSuccTime", renderSuccTime);
        return m;
    }

    /**
     * A null dimension is replaced by a new map. Otherwise the caller's map is modified in place,
     * and its weexEvent, weexPage, uuid and pid entries are overwritten.
     */
    public static final void commitWeexVPM(final String event, final String page, HashMap<String,String> dimension,
                                           HashMap<String,Double> measure) {
        DimensionValueSet dim = DimensionValueSet.create();
        if (dimension == null) {
            dimension = new HashMap<String, String>();
        }
        dimension.put("weexEvent", event);
        dimension.put("weexPage", page);

        dimension.put("uuid", DeviceInfo.getUuid());
        dimension.put("pid", BusinessConfig.getYkPid());

        dim.setMap(dimension);
        MeasureValueSet mea = MeasureValueSet.create(measure);
        // Unlike commitWeexUT, this method has no try block, so a failure in the lookups or the
        // commit reaches the caller.
        AppMonitor.Stat.commit(S_MODEL, S_MONITOR_SCENE_OTTWEEX, dim, mea);
    }

    /**
     * As in WXUserTrackModule.sendEvent, pageName becomes the event id and arg the page name.
     * Caller entries override base keys, and null keys or values are skipped. There is no duration
     * handling, and any failure only prints a stack trace.
     */
    public static final void commitWeexUT(String pageName, String arg,
                                          HashMap<String,String> params) {
        try {
            Map<String, String> newParams = getPageProperties();
            if(params!=null&&!params.isEmpty()) {
                for (Map.Entry<String, String> entry : params
                        .entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (key != null && value != null) {
                        newParams.put(key, value.toString());
                    }
                }
            }
            UTArgs utArgs = new UTArgs(newParams);
            utArgs.setEventId(pageName);
            utArgs.setPageName(arg);
            UtManager.getInstance().sendEvent(utArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same keys and failure behaviour as the module's getPageProperties: a new map per call,
     * partial if a lookup throws, and "null" strings for logged-out users.
     */
    public static Map<String, String> getPageProperties() {
        Map<String, String> map = new HashMap<String, String>();
        try {
            map.put("uuid", DeviceInfo.getUuid());
            map.put("product_name", AccountManager.getInstance().productName);
            map.put("pid", BusinessConfig.getYkPid());
            map.put("device_model", android.os.Build.MODEL);
            map.put("app_version", BusinessConfig.getAppVersionName());
            if (LoginManager.instance().isLogin()) {
                map.put("yt_id", LoginManager.instance().getYoukuID());
                map.put("yt_name", LoginManager.instance().getUserName());
            } else {
                map.put("yt_id", "null");
                map.put("yt_name", "null");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
