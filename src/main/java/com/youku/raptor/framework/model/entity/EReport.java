/*
 * Exposes reporting fields of a JSON object, read either directly from xJsonObject or from a
 * string map that getMap builds from it once and caches. The getters for scm_id, recommend_rule_id
 * and spm read the JSON when it is present and use the map only when xJsonObject is null. They
 * return an empty string when nothing is found. yk_scm_info is handled separately: parseYkScmInfo
 * turns it into a JSON string held in ykScmInfo, and getMap stores that same string under its key.
 */
package com.youku.raptor.framework.model.entity;

import android.text.TextUtils;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.foundation.xjson.impl.JsonConverter;
import com.yunos.tv.util.MapUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EReport extends EUnknown {

    /**
     * For yk_scm_info parse
     */
    public transient String ykScmInfo;

    /**
     * Built lazily by getMap and returned directly rather than copied, so changes a caller makes
     * show up in later calls.
     */
    public transient ConcurrentHashMap<String, String> map;

    public EReport() {
        super();
    }

    public EReport(XJsonObject xJsonObject) {
        super(xJsonObject);
    }

    public void parseYkScmInfo() {
        // Runs only when JSON is present. Afterwards ykScmInfo is never null, and is empty when
        // the key is missing, so the null check in getMap skips reparsing.
        if (null != xJsonObject) {
            XJsonObject jsonObj = xJsonObject.optJSONObject("yk_scm_info");
            if (null != jsonObj) {
                ykScmInfo = jsonObj.toJsonString();
            }
            if (null == ykScmInfo) {
                ykScmInfo = "";
            }
        }
    }

    /**
     * Reads the nested object on each call without touching ykScmInfo; returns null when it is
     * absent or there is no JSON.
     */
    public XJsonObject getYKScmInfoJson() {
        XJsonObject jsonObj = null;
        if (null != xJsonObject) {
            jsonObj = xJsonObject.optJSONObject("yk_scm_info");
        }
        return jsonObj;
    }

    public String getYKScmInfoString() {
        String yk_scm_info_str = "";
        // Prefers the parsed field; the map entry is used only when the field is null or empty,
        // and an empty string comes back when neither has a value.
        if (null != ykScmInfo && !TextUtils.isEmpty(ykScmInfo)) {
            yk_scm_info_str = ykScmInfo;
        } else if (null != map) {
            String json_scm_info = map.get("yk_scm_info");
            if (!TextUtils.isEmpty(json_scm_info)) {
                yk_scm_info_str = json_scm_info;
            }
        }
        return yk_scm_info_str;
    }

    public String getScmId() {
        String scm_id = "";
        if (null != xJsonObject) {
            // When JSON is present the map is ignored, even if a caller has changed it.
            scm_id = xJsonObject.optString("scm_id");
        } else if (null != map) {
            String value = map.get("scm_id");
            if (!TextUtils.isEmpty(value)) {
                scm_id = value;
            }
        }
        return scm_id;
    }

    public String getRecommendRuleId() {
        String recommend_rule_id = "";
        if (null != xJsonObject) {
            recommend_rule_id = xJsonObject.optString("recommend_rule_id");
        } else if (null != map) {
            String value = map.get("recommend_rule_id");
            if (!TextUtils.isEmpty(value)) {
                recommend_rule_id = value;
            }
        }
        return recommend_rule_id;
    }

    public String getSpm() {
        String spm_str = "";
        if (null != xJsonObject) {
            // spm-cnt wins over spm in both sources. Example: with spm-cnt empty and spm set, spm
            // is returned.
            String spm_cnt = xJsonObject.optString("spm-cnt");
            String spm_str2 = xJsonObject.optString("spm");
            if (!TextUtils.isEmpty(spm_cnt)) {
                spm_str = spm_cnt;
            } else if (!TextUtils.isEmpty(spm_str2)) {
                spm_str = spm_str2;
            }
        } else if (null != map) {
            String spm_cnt = map.get("spm-cnt");
            String spm_str2 = map.get("spm");
            if (!TextUtils.isEmpty(spm_cnt)) {
                spm_str = spm_cnt;
            } else if (!TextUtils.isEmpty(spm_str2)) {
                spm_str = spm_str2;
            }
        }
        return spm_str;
    }

    /**
     * Without item properties, returns a fresh copy of the cached map minus itempropertylist.
     * Otherwise, or when that key is absent, the cached map itself comes back.
     */
    public ConcurrentHashMap<String, String> getMap(boolean needItemProperties) {
        ConcurrentHashMap<String, String> mapCopy = getMap();
        if (!needItemProperties && mapCopy.containsKey("itempropertylist")) {
            ConcurrentHashMap<String, String> filtered = new ConcurrentHashMap<>();
            MapUtils.putAll(filtered, getMap());
            filtered.remove("itempropertylist");
            mapCopy = filtered;
        }
        return mapCopy;
    }

    /**
     * 初始化ReportMap
     */
    public ConcurrentHashMap<String, String> getMap() {
        if (null != map) {
            return map;
        }
        // Built only once, so later calls return this instance even if xJsonObject changes.
        map = new ConcurrentHashMap<>();
        if (xJsonObject != null) {
            Set<String> collection = xJsonObject.keySet();
            if (collection != null && collection.iterator() != null) {
                for (String key : collection) {
                    // yk_scm_info is stored as the string from parseYkScmInfo, not converted here,
                    // so the map and ykScmInfo agree.
                    if ("yk_scm_info".equals(key)) {
                        if (ykScmInfo == null) {
                            parseYkScmInfo();
                        }
                        if (ykScmInfo != null) {
                            MapUtils.put(map, "yk_scm_info", ykScmInfo);
                        }
                    } else {
                        Object value = xJsonObject.get(key);
                        // Null values are skipped, since ConcurrentHashMap rejects null values.
                        if (value != null) {
                            // Strings are kept as they are; other values become strings through
                            // String.valueOf or JsonConverter JSON text.
                            if (value instanceof String) {
                                map.put(key, (String) value);
                            } else {
                                if (value.getClass().isPrimitive()) {
                                    map.put(key, String.valueOf(value));
                                } else {
                                    map.put(key, JsonConverter.getInstance().toJsonString(value));
                                }
                            }
                        }
                    }
                }
            }
        }
        return map;
    }
}
