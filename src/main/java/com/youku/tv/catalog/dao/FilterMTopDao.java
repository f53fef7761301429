/*
 * Fetches catalog filter data through two gateway calls and converts FilterInfo lists to and from
 * JSON with the shared Gson instance on BaseDNSDao. The node-list call returns the raw reply text
 * and throws MTopException unless the reply contains the success marker. The conditions call
 * parses each element of the reply's "result" array into a FilterInfo and returns null when there
 * is nothing to parse. Both calls send the node id, a system-info string from BusinessConfig and
 * the device key. Every method is static and no state is kept between calls.
 */
package com.youku.tv.catalog.dao;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.yunos.tv.common.log.Logger2;
import com.youku.tv.catalog.entity.FilterInfo;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BaseDNSDao;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.util.DeviceInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 筛选
 */
public class FilterMTopDao {
    public static final String TAG = "FilterMTopDao";

    /**
     * Each value is sent as a string. Any exception from building the JSON or from the request
     * itself reaches the caller unchanged.
     */
    public static String fetchFilterNodeList(String cardid, Map<String, String> userSelect, String sort, int offset,
            int count) throws Exception {
        JSONObject varsJsonObject = new JSONObject();
        varsJsonObject.put("nodeId", cardid);
        if (userSelect == null && Logger2.isLoggable(Log.ERROR)) {
            Logger2.e(TAG, "getFilterProgramV2 infoMap is null!");
        }
        // "null" values are sent as missing keys
        if (userSelect != null) {
            // User entries are put after nodeId, so an entry keyed "nodeId" replaces it. Likewise,
            // "rate", "page", "pageSize" and "systemInfo" are put later and override any user
            // entries with the same names.
            for (Map.Entry<String, String> key : userSelect.entrySet()) {
                String value = (key.getValue() == null || key.getValue().equals("null")) ? null : key.getValue();
                varsJsonObject.put(key.getKey(), value);
            }
        }
        if (sort != null && !sort.isEmpty()) {
            // The sort is sent under the key "rate". A null or empty sort leaves the key out.
            varsJsonObject.put("rate", String.valueOf(sort));
        }
        // Offset and count pass through unchanged. For example, offset 2 and count 20 send page
        // "2" and pageSize "20".
        varsJsonObject.put("page", String.valueOf(offset));
        varsJsonObject.put("pageSize", String.valueOf(count));
        JSONObject paramsJsonObject = BusinessConfig.buildParams(false);
        varsJsonObject.put("systemInfo", paramsJsonObject.toString());
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d(TAG, "getFilterKey cardid=");
        }
        String filterListJson = BusinessMTopDao.syncMTopRequestPost("mtop.yunos.alitv.filter.nodelist.get",
                AppConfig.MTOP_API_VERSION, DeviceInfo.getDeviceKey(), varsJsonObject, false, false);
        if (TextUtils.isEmpty(filterListJson) || !filterListJson.contains("SUCCESS::调用成功")) {
            throw new MTopException(ErrorCodes.MTOP_DATA_ERROR);
        }
        return filterListJson;
    }

    /**
     * Returns null, not an empty list, when the reply is null or empty, has no "result" key, or
     * has an empty or non-array result. Otherwise it returns one FilterInfo per array element, in
     * order.
     */
    public static List<FilterInfo> fetchFilterConditions(String cardid) throws Exception {
        List<FilterInfo> filterInfoList = new ArrayList<>();
        JSONObject params = new JSONObject();
        params.put("nodeId", cardid);
        JSONObject paramsJsonObject = BusinessConfig.buildParams(false);
        params.put("systemInfo", paramsJsonObject.toString());
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d(TAG, "getFilterKey cardid=");
        }
        JSONObject filterInfoJson = BusinessMTopDao
                .syncMTopRequestJson("mtop.yunos.alitv.filter.condition.get", AppConfig.MTOP_API_VERSION,
                        DeviceInfo.getDeviceKey(), params, null, false, false);
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d(TAG, "getFilterKey objectJson=" + filterInfoJson);
        }
        if (filterInfoJson == null || filterInfoJson.length() <= 0 || !filterInfoJson.has("result")) {
            return null;
        }
        JSONArray resultArray = filterInfoJson.optJSONArray("result");
        if (resultArray == null || resultArray.length() <= 0) {
            return null;
        }

        int resultLen = resultArray.length();
        for (int indexResult = 0; indexResult < resultLen; indexResult++) {
            // optJSONObject gives null for an element that is not an object, and that null is
            // handed to FilterInfo.parseJson unchanged.
            filterInfoList.add(FilterInfo.parseJson(resultArray.optJSONObject(indexResult)));
        }
        return filterInfoList;
    }

    /**
     * Reverses filterListToString and returns null for null or empty text. Gson parse errors are
     * not caught here.
     */
    public static List<FilterInfo> parseFilterInfoList(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            Type t = new TypeToken<List<FilterInfo>>() {
            }.getType();
            return BaseDNSDao.gson.fromJson(jsonStr, t);
        }
        return null;
    }

    /**
     * Null comes back both for a null list and for a serialization failure, which is only logged,
     * so callers cannot tell these cases apart.
     */
    public static String filterListToString(List<FilterInfo> filterKeys) {
        if (filterKeys == null) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d(TAG, "filterKeys2String filterKeys null");
            }
            return null;
        }
        if (filterKeys != null) {
            try {
                return BaseDNSDao.gson.toJson(filterKeys);
            } catch (Exception e) {
                Log.e(TAG, "CatalogList2String error:" + e.toString());
            }
        }
        return null;
    }

}
