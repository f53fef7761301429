/*
 * Exposes user-tracking calls to Weex JavaScript. Each call builds a fresh base map from
 * getPageProperties (device id, product, pid, model, app version and login identity) and overlays
 * caller-supplied JSON entries as strings. It hands the result either to UtManager (sendEvent,
 * click, exposure) or to the c_2 chain (pageAppear, pageDisAppear). Errors never reach the caller:
 * the UtManager paths print the stack trace, and the page paths drop the exception silently.
 */
package com.yunos.tv.weex.ut;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.ut.mini.c_2;
import com.ut.mini.g;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * ut 打点，上报时手工填充基础打点数据
 */
public class WXUserTrackModule extends WXModule {

    /**
     * Note the crossed naming: pageName becomes the event id and arg becomes the page name. A
     * non-positive interval leaves duration out, while interval 1500 adds "duration"="1500".
     */
    @JSMethod(uiThread = false)
    public void sendEvent(String pageName, String arg, int interval, JSONObject
            jsonObject) {
        try {
            Map<String, String> params = getPageProperties();
            // Caller entries are written after the base properties, so a key such as pid in
            // jsonObject overrides the device value. Entries with a null key or value are skipped,
            // and other values are stored via toString.
            if (jsonObject != null && !jsonObject.isEmpty()) {
                for (Map.Entry<String, Object> entry : jsonObject
                        .entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (key != null && value != null) {
                        params.put(key, value.toString());
                    }
                }
            }
            if (interval > 0) {
                params.put("duration", String.valueOf(interval));
            }
            UTArgs utArgs = new UTArgs(params);
            utArgs.setEventId(pageName);
            utArgs.setPageName(arg);
            UtManager.getInstance().sendEvent(utArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * click and exposure differ only in the final send call, sendEvent2101 here and sendEvent2201
     * there. Change them together. The int argument duration follows the same rule
     * as sendEvent's interval.
     */
    @JSMethod(uiThread = false)
    public void click(String spm, String spmUrl, int duration, JSONObject
            workflow) {
        try {
            Map<String, String> params = getPageProperties();
            if (workflow != null && !workflow.isEmpty()) {
                for (Map.Entry<String, Object> entry : workflow
                        .entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (key != null && value != null) {
                        params.put(key, value.toString());
                    }
                }
            }
            if (duration > 0) {
                params.put("duration", String.valueOf(duration));
            }
            // The page name falls back in steps: the given spmUrl, then the looked-up value below,
            // and finally the literal "UT" when both are empty.
            if (TextUtils.isEmpty(spmUrl)) {
                //获取当前的pageName
                String realPageName = g.a().c();
                spmUrl = realPageName;
            }
            // Also catches a null or empty result from the lookup above, so setPageName never
            // receives an empty name.
            if (TextUtils.isEmpty(spmUrl)){
                spmUrl = "UT";
            }
            UTArgs utArgs = new UTArgs(params);
            utArgs.setEventId(spm);
            utArgs.setPageName(spmUrl);
            UtManager.getInstance().sendEvent2101(utArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void exposure(String spm, String spmUrl, int duration, JSONObject
            workflow) {
        try {
            Map<String, String> params = getPageProperties();
            if (workflow != null && !workflow.isEmpty()) {
                for (Map.Entry<String, Object> entry : workflow
                        .entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (key != null && value != null) {
                        params.put(key, value.toString());
                    }
                }
            }
            if (duration > 0) {
                params.put("duration", String.valueOf(duration));
            }
            // Same fallback chain as click: spmUrl, then the lookup, then "UT".
            if (TextUtils.isEmpty(spmUrl)) {
                //获取当前的pageName
                String realPageName = g.a().c();
                spmUrl = realPageName;
            }
            if (TextUtils.isEmpty(spmUrl)){
                spmUrl = "UT";
            }
            UTArgs utArgs = new UTArgs(params);
            utArgs.setEventId(spm);
            utArgs.setPageName(spmUrl);
            UtManager.getInstance().sendEvent2201(utArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new map on every call, so callers may add to it freely. If a lookup throws, keys
     * put before it stay and later ones are absent. Logged-out users get the literal string "null"
     * for yt_id and yt_name, not a missing key. WXUserTracker.getPageProperties builds the same
     * keys.
     */
    public Map<String, String> getPageProperties() {
        Map<String, String> map = new HashMap<>();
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

    /**
     * @param workflow 附加的打点属性
     */
    @JSMethod(uiThread = false)
    public void pageAppear(String pageName, String spmCnt, JSONObject
            workflow) {
        try {
            // This two-argument call, with pageName in both positions, is made before the
            // properties are built. The properties then go out through the a(pageName, params)
            // call at the end.
            c_2.a().e().a(pageName, pageName);
            Map<String, String> params = getPageProperties();
            // spm-cnt and spm-url are set before the workflow entries, so workflow can override
            // them; spm-url is the literal string "null".
            params.put("spm-cnt", spmCnt);
            params.put("spm-url", "null");
            if (workflow != null && !workflow.isEmpty()) {
                for (Map.Entry<String, Object> entry : workflow
                        .entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (key != null && value != null) {
                        params.put(key, value.toString());
                    }
                }
            }
           c_2.a().e().a(pageName, params);
        } catch (Exception e) {
        }
    }

    @JSMethod(uiThread = false)
    public void pageDisAppear(String pageName, JSONObject workflow) {
        try {
            // Calls c(pageName) first, then sends the same base-plus-workflow properties as
            // pageAppear but without the spm keys.
            c_2.a().e().c(pageName);
            Map<String, String> params = getPageProperties();
            if (workflow != null && !workflow.isEmpty()) {
                for (Map.Entry<String, Object> entry : workflow
                        .entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (key != null && value != null) {
                        params.put(key, value.toString());
                    }
                }
            }
            c_2.a().e().a(pageName, params);
        } catch (Exception e) {
        }
    }

}
