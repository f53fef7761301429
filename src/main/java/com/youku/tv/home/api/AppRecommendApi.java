package com.youku.tv.home.api;

import android.text.TextUtils;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.exception.MTopException;

import org.json.JSONObject;

/**
 * The home's requests to the gateway: the tab list, a tab's page and modules, the refresh status,
 * the recommended apps, the benefits, the masthead ad's channel control and a program's
 * horizontal picture. Each answers the gateway's whole answer as JSON text ({"ret": [...],
 * "data": {...}}), or null when the request failed (no network, a failed answer).
 */
public class AppRecommendApi {
    private static final String TAG = "AppRecommendApi";

    public static final String API_TAB_LIST = "mtop.yingshi.home.tab.list";
    public static final String API_TAB_PAGE = "mtop.yingshi.home.tab.page";
    public static final String API_TAB_MODULE = "mtop.yingshi.home.tab.module";
    public static final String API_REFRESH_STATUS = "mtop.yingshi.home.refresh.status";
    public static final String API_APP_RECOMMEND = "mtop.yingshi.home.app.recommend";
    public static final String API_BENEFITS_INFO = "mtop.yingshi.home.benefits.info";
    public static final String API_MAC_ACTIVITIES = "mtop.yingshi.home.mac.activities";
    public static final String API_CHANNEL_AD_CONTROL = "mtop.yingshi.home.channel.ad.control";
    public static final String API_PROGRAM_PIC = "mtop.yingshi.home.program.pic";
    public static final String API_VERSION = "1.0";

    public static String requestTabList() {
        return request(API_TAB_LIST, new JSONObject());
    }

    public static String requestRefreshStatus(String version) {
        return request(API_REFRESH_STATUS, params("version", version));
    }

    /** One page of a tab: pageNo from 1, moduleSize modules a page. */
    public static String requestTabPage(String tabId, int pageNo, int moduleSize, int refreshReason, String passBack, String appVer) {
        JSONObject params = params("channelId", tabId);
        try {
            params.put("pageNo", pageNo);
            params.put("moduleSize", moduleSize);
            params.put("refreshReason", refreshReason);
            if (!TextUtils.isEmpty(passBack)) {
                params.put("passBack", passBack);
            }
            if (!TextUtils.isEmpty(appVer)) {
                params.put("appVer", appVer);
            }
        } catch (Exception e) {
            Logger2.w(TAG, "requestTabPage", e);
        }
        return request(API_TAB_PAGE, params);
    }

    /** The modules given by their ids (comma separated) of a tab. */
    public static String requestModule(String tabId, String moduleIds) {
        JSONObject params = params("channelId", tabId);
        try {
            params.put("moduleIds", moduleIds);
        } catch (Exception e) {
            Logger2.w(TAG, "requestModule", e);
        }
        return request(API_TAB_MODULE, params);
    }

    /** A page of a tab opened on its own (a live room's tab...), pageSize modules. */
    public static String requestTabData(String tabId, String moduleId, int pageSize) {
        JSONObject params = params("channelId", tabId);
        try {
            params.put("moduleId", moduleId);
            params.put("pageNo", 1);
            params.put("moduleSize", pageSize);
        } catch (Exception e) {
            Logger2.w(TAG, "requestTabData", e);
        }
        return request(API_TAB_PAGE, params);
    }

    /** The page of a tab that TabActivity shows, from the module at beginIndex. */
    public static String fetchTabPage(String tabId, int beginIndex, int moduleSize, int pageSize, String itemType, String cardType) {
        JSONObject params = params("channelId", tabId);
        try {
            params.put("pageNo", pageSize > 0 ? beginIndex / pageSize + 1 : 1);
            params.put("moduleSize", moduleSize);
            params.put("itemType", itemType);
            params.put("cardType", cardType);
        } catch (Exception e) {
            Logger2.w(TAG, "fetchTabPage", e);
        }
        return request(API_TAB_PAGE, params);
    }

    public static String fetchTabModule(String tabId, String itemTypes) {
        JSONObject params = params("channelId", tabId);
        try {
            params.put("itemTypes", itemTypes);
        } catch (Exception e) {
            Logger2.w(TAG, "fetchTabModule", e);
        }
        return request(API_TAB_MODULE, params);
    }

    public static String requestAppRecommend() {
        return request(API_APP_RECOMMEND, new JSONObject());
    }

    public static String requestBenefitsInfo() {
        return request(API_BENEFITS_INFO, new JSONObject());
    }

    public static String requestMacActivities() {
        return request(API_MAC_ACTIVITIES, new JSONObject());
    }

    public static String requestChannelAdControl() {
        return request(API_CHANNEL_AD_CONTROL, new JSONObject());
    }

    /** The horizontal picture's URL of a program, or null. */
    public static String getHorizontalPic(String programId) {
        String result = request(API_PROGRAM_PIC, params("programId", programId));
        try {
            JSONObject data = result != null ? new JSONObject(result).optJSONObject("data") : null;
            return data != null ? data.optString("picUrl", null) : null;
        } catch (Exception e) {
            Logger2.w(TAG, "getHorizontalPic", e);
            return null;
        }
    }

    private static JSONObject params(String key, String value) {
        JSONObject params = new JSONObject();
        try {
            params.put(key, value);
        } catch (Exception e) {
            Logger2.w(TAG, "params", e);
        }
        return params;
    }

    private static String request(String api, JSONObject params) {
        try {
            return BusinessMTopDao.requestJSONObjectString(api, API_VERSION, null, params, true);
        } catch (MTopException e) {
            Logger2.w(TAG, "request " + api + " failed: " + e.getMessage());
            return null;
        }
    }
}
