package com.youku.tv.home.api;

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
        return request(API_TAB_PAGE, params("channelId", tabId, "pageNo", pageNo, "moduleSize", moduleSize,
                "refreshReason", refreshReason, "passBack", passBack, "appVer", appVer));
    }

    /** The modules given by their ids and spms (comma separated, in the same order), of any tab. */
    public static String requestModules(String moduleIds, String spms) {
        return request(API_TAB_MODULE, params("moduleIds", moduleIds, "spms", spms));
    }

    /** The modules given by their ids (comma separated) of a tab. */
    public static String requestModule(String tabId, String moduleIds) {
        return request(API_TAB_MODULE, params("channelId", tabId, "moduleIds", moduleIds));
    }

    /** A page of a tab opened on its own (a live room's tab...), pageSize modules. */
    public static String requestTabData(String tabId, String moduleId, int pageSize) {
        return request(API_TAB_PAGE, params("channelId", tabId, "moduleId", moduleId, "pageNo", 1, "moduleSize", pageSize));
    }

    /** The page of a tab that TabActivity shows, from the module at beginIndex. */
    public static String fetchTabPage(String tabId, int beginIndex, int moduleSize, int pageSize, String itemType, String cardType) {
        return request(API_TAB_PAGE, params("channelId", tabId, "pageNo", pageSize > 0 ? beginIndex / pageSize + 1 : 1,
                "moduleSize", moduleSize, "itemType", itemType, "cardType", cardType));
    }

    public static String fetchTabModule(String tabId, String itemTypes) {
        return request(API_TAB_MODULE, params("channelId", tabId, "itemTypes", itemTypes));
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

    /** The request's parameters, given as name, value, name, value...; null values are left out. */
    private static JSONObject params(Object... nameValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i + 1 < nameValues.length; i += 2) {
                if (nameValues[i + 1] != null) {
                    params.put(String.valueOf(nameValues[i]), nameValues[i + 1]);
                }
            }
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
