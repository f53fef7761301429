/*
 * Wraps catalog gateway calls around one POST helper, syncMTopPost, which picks the gateway host
 * from BusinessConfig.serverType and can attach device or tag-property info under a key the caller
 * names. Each load method builds its parameters and calls the helper. When the reply is empty or
 * lacks the success marker, it logs a page_visit_exception event through VisitLogger and throws
 * MTopException. Otherwise it deserializes the reply with BaseDNSDao's Gson and returns the data
 * part; the show list returns the raw text instead. The optional PerfTracker gets marks after the
 * network step and after the parse step. The remaining methods convert page and intent objects to
 * and from JSON, and toolbar buttons come from ToolBarInfoProvider.
 */
package com.youku.tv.catalog.dao;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.yunos.tv.common.log.Logger2;
import com.youku.raptor.foundation.xjson.impl.TypeReference;
import com.youku.tv.catalog.entity.CatalogPageData;
import com.youku.tv.catalog.entity.EIntentParams;
import com.youku.tv.catalog.entity.EIntentResult;
import com.youku.tv.catalog.entity.ETabNode;
import com.youku.tv.catalog.entity.ETopicItemList;
import com.youku.tv.catalog.util.VisitLogger;
import com.youku.tv.common.toolbar.ToolBarInfoProvider;
import com.youku.tv.common.entity.EToolBarInfo;
import com.youku.uikit.model.entity.EButtonNode;
import com.youku.uikit.model.entity.EResult;
import com.yunos.tv.common.perf.PerfTracker;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BaseDNSDao;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.entity.Result;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.manager.TagPropertyManager;
import com.yunos.tv.util.DeviceInfo;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 分类MTop API
 */
public class SubjectMTopDao {
    public static final String TAG = "SubjectMTopDao";
    /**
     * These API names are static but not final, so reassigning one changes the endpoint for every
     * later call.
     */
    public static String nodeListApi = "mtop.wenyu.video.node.list";
    public static String showListApi = "mtop.wenyu.video.show.list";
    public static String topicWithHeadListApi = "mtop.wenyu.video.topicwithhead.list";
    public static String shortVideoListApi = "mtop.wenyu.video.shortvideo.list";

    public static String intentApi = "mtop.tvdesktop.v5video.getintent";
    public static String couponDetailApi = "tvtrade.coupon.detail";
    public static String programBatchApi = "mtop.yunos.alitv.program.batch";
    public static String searchCateApi = "mtop.yunos.alitv.search.cate.get";
    public static String iconInfoApi = "mtop.tvdesktop.v5video.geticoninfo";

    /**
     * The caller's paramsJson is modified in place. A null paramsJson is replaced by a new empty
     * object.
     */
    public static String syncMTopPost(String apiName, String apiVersion, JSONObject paramsJson, String sysInfoKey)
            throws Exception {
        if (paramsJson == null) {
            paramsJson = new JSONObject();
        }

        // pre-release and daily servers use their own gateway hosts
        String domain = null;
        // With serverType 1 or 2 a separate host is chosen. Every other value leaves domain null
        // for the request call.
        switch (BusinessConfig.serverType) {
            case 1:
                domain = "pre-acs.youku.com";
                break;
            case 2:
                domain = "daily-acs.youku.com";
                break;
            default:
                break;
        }

        // The sysInfoKey decides what is attached. "property" attaches the tag property, or filled
        // params when none exists. Any other non-null key attaches freshly filled params. Null
        // attaches nothing.
        if ("property".equals(sysInfoKey)) {
            JSONObject property = TagPropertyManager.getTagProperty(true);
            if (property != null) {
                property = new JSONObject(property.toString());
            } else {
                property = new JSONObject();
                BusinessConfig.fillParams(property, true);
            }
            // The value is stored as a JSON string, not as a nested object.
            paramsJson.put(sysInfoKey, property.toString());
        } else if (sysInfoKey != null) {
            JSONObject systemInfoJson = new JSONObject();
            BusinessConfig.fillParams(systemInfoJson, true);
            paramsJson.put(sysInfoKey, systemInfoJson.toString());
        }
        return BusinessMTopDao
                .syncMTopRequestPost(apiName, apiVersion, DeviceInfo.getDeviceKey(), paramsJson, false, false, domain);
    }

    /**
     * 加载页面参数.
     */
    public static ETabNode loadNodeParams(String nodeId, PerfTracker mStandardUtUtil) throws Exception {
        JSONObject paramsJson = new JSONObject();
        paramsJson.put("nodeId", nodeId);
        // syncMTopPost is called below with the same "system_info" key, so it replaces this value
        // with its own fillParams output before sending.
        paramsJson.put("system_info", BusinessConfig.buildParams(true).toString());
        String result = syncMTopPost(nodeListApi, AppConfig.MTOP_API_VERSION, paramsJson, "system_info");
        if (mStandardUtUtil != null) {
            mStandardUtUtil.mark("loadNodeParamsFromNet");
        }

        // An empty reply is logged as data_null and thrown as MTOP_DATA_ERROR. A reply without the
        // success marker is logged as result_fail and thrown as MTOP_MESSAGE_FAIL, carrying the
        // raw reply text. The methods below follow the same pattern.
        if (TextUtils.isEmpty(result)) {
            VisitLogger.logEvent("page_visit_exception",
                    "category_page",
                    "data_null",
                    nodeId);
            throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
        }

        if (!result.contains("SUCCESS::调用成功")) {
            VisitLogger.logEvent("page_visit_exception",
                    "category_page",
                    "result_fail",
                    nodeId);
            throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, result);
        }

        Type t = new TypeToken<Result<ETabNode>>() {
        }.getType();
        Result<ETabNode> resultTabs = BaseDNSDao.gson.fromJson(result, t);
        if (mStandardUtUtil != null) {
            mStandardUtUtil.mark("parseNodeParamsFromJson");
        }
        // Gson leaves data null when the reply has no matching field, so callers may receive null
        // even after a successful call.
        return resultTabs.data;
    }

    /**
     * Asks the intent API for the CATALOG action with the node id as "extra". The failure events
     * tag the node as "CATALOG:" followed by the id.
     */
    public static EIntentResult loadIntentParams(String nodeId, PerfTracker mStandardUtUtil) throws Exception {
        JSONObject params = new JSONObject();
        params.put("action", "CATALOG");
        params.put("extra", nodeId);
        String result = syncMTopPost(intentApi, AppConfig.MTOP_API_VERSION, params, "system_info");
        if (mStandardUtUtil != null) {
            mStandardUtUtil.mark("loadIntentParamsFromNet");
        }

        if (TextUtils.isEmpty(result)) {
            VisitLogger.logEvent("page_visit_exception",
                    "category_page",
                    "data_null",
                    "CATALOG:" + nodeId);
            throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
        }

        if (!result.contains("SUCCESS::调用成功")) {
            VisitLogger.logEvent("page_visit_exception",
                    "category_page",
                    "result_fail",
                    "CATALOG:" + nodeId);
            throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, result);
        }

        Type t = new TypeToken<Result<EIntentResult>>() {
        }.getType();
        Result<EIntentResult> resultTabs = BaseDNSDao.gson.fromJson(result, t);
        if (mStandardUtUtil != null) {
            mStandardUtUtil.mark("parseIntentParamsFromJson");
        }
        return resultTabs.data;
    }

    /**
     * 解析json节点
     */
    public static CatalogPageData parseENode(String jsonStr) {
        // Returns null for null or empty text. Malformed JSON makes Gson throw.
        if (!TextUtils.isEmpty(jsonStr)) {
            Type t = new TypeToken<CatalogPageData>() {
            }.getType();
            return BaseDNSDao.gson.fromJson(jsonStr, t);
        }
        return null;
    }

    /**
     * Returns null both for a null node and for a serialization error, which is logged.
     */
    public static String eNodeToString(CatalogPageData eNode) {
        if (eNode == null) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d(TAG, "eNode2String eNode null");
            }
            return null;
        }
        if (eNode != null) {
            try {
                return BaseDNSDao.gson.toJson(eNode);
            } catch (Exception e) {
                Log.e(TAG, "eNode2String error", e);
            }
        }
        return null;
    }

    /**
     * Returns null for null or empty text, otherwise the Gson result.
     */
    public static EIntentParams parseEIntentParams(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            Type t = new TypeToken<EIntentParams>() {
            }.getType();
            return BaseDNSDao.gson.fromJson(jsonStr, t);
        }
        return null;
    }

    /**
     * As with eNodeToString, a null result means either null input or a logged serialization
     * failure.
     */
    public static String intentParamsToString(EIntentParams catalogList) {
        if (catalogList == null) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d(TAG, "CatalogList2String catalogList null");
            }
            return null;
        }
        if (catalogList != null) {
            try {
                return BaseDNSDao.gson.toJson(catalogList);
            } catch (Exception e) {
                Log.e(TAG, "CatalogList2String error:" + e.toString());
            }
        }
        return null;
    }

    /*-----------------tool bar-----------------------*/
    public static List<EButtonNode> loadToolBarButtons(int nodeId) throws Exception {
        // Unlike the other loaders, this does not use syncMTopPost or VisitLogger. Empty text, or
        // a null value from deserialization, yields null rather than an exception.
        String result = ToolBarInfoProvider.loadToolBarJson(nodeId);

        if (!TextUtils.isEmpty(result)) {
            EToolBarInfo info = EResult.deserializeResult(result,
                    new TypeReference<EResult<EToolBarInfo>>() {
                    });

            return null != info ? info.result : null;
        }
        return null;
    }

    /**
     * Page numbers are sent as JSON numbers here, not strings. The "property" key attaches
     * tag-property info, and the failure events tag the node as "channelId:" followed by the id.
     */
    public static ETopicItemList loadTopicItemList(long nodeId, int page, int pageSize) throws Exception {
        JSONObject paramsJson = new JSONObject();
        paramsJson.put("nodeId", nodeId);
        paramsJson.put("page", page);
        paramsJson.put("pageSize", pageSize);
        String result = syncMTopPost(topicWithHeadListApi, AppConfig.MTOP_API_VERSION, paramsJson, "property");
        if (TextUtils.isEmpty(result)) {
            VisitLogger.logEvent("page_visit_exception",
                    "category_page",
                    "data_null",
                    "channelId:" + nodeId);
            throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
        }

        if (!result.contains("SUCCESS::调用成功")) {
            VisitLogger.logEvent("page_visit_exception",
                    "category_page",
                    "result_fail",
                    "channelId:" + nodeId);
            throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, result);
        }

        Type t = new TypeToken<Result<ETopicItemList>>() {
        }.getType();
        Result<ETopicItemList> resultTabs = BaseDNSDao.gson.fromJson(result, t);
        return resultTabs.data;
    }

    public static String loadShowList(boolean isVip, long nodeId, int page, int pageSize)
            throws Exception {
        JSONObject paramsJson = new JSONObject();
        paramsJson.put("nodeId", nodeId);
        paramsJson.put("page", page);
        paramsJson.put("pageSize", pageSize);
        // VIP requests send type 1 and all others send type 2.
        if (isVip) {
            paramsJson.put("type", 1);
        } else {
            paramsJson.put("type", 2);
        }
        // This call uses a fixed API version, "4.0", instead of AppConfig.MTOP_API_VERSION.
        String result = syncMTopPost(showListApi, "4.0", paramsJson, "property");
        if (TextUtils.isEmpty(result)) {
            VisitLogger.logEvent("page_visit_exception",
                    "category_page",
                    "data_null",
                    "channelId:" + nodeId);
            throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
        }

        if (!result.contains("SUCCESS::调用成功")) {
            VisitLogger.logEvent("page_visit_exception",
                    "category_page",
                    "result_fail",
                    "channelId:" + nodeId);
            throw new MTopException(ErrorCodes.MTOP_MESSAGE_FAIL, result);
        }
        // The reply is returned as raw text without deserialization, so parsing is left to the
        // caller.
        return result;
    }
}
