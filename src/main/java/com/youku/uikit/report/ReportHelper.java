package com.youku.uikit.report;

import android.text.TextUtils;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.model.entity.item.EItemClassicData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The report properties of nodes. */
public class ReportHelper {

    /**
     * An item's properties: its report map, its id and type, and (withTitle) its title; a node
     * without them gives fewer keys, never null values.
     */
    public static ConcurrentHashMap<String, String> getItemReportProperties(ENode item, boolean withTitle) {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        if (item == null) {
            return map;
        }
        if (item.report != null && item.report.getMap() != null) {
            for (Map.Entry<String, String> entry : item.report.getMap().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (!TextUtils.isEmpty(item.id)) {
            map.put("item_id", item.id);
        }
        if (!TextUtils.isEmpty(item.type)) {
            map.put("item_type", item.type);
        }
        if (withTitle && item.data != null && item.data.s_data instanceof EItemClassicData) {
            String title = ((EItemClassicData) item.data.s_data).title;
            if (!TextUtils.isEmpty(title)) {
                map.put("title", title);
            }
        }
        return map;
    }
}
