package com.youku.tv.catalog.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the catalog filter: its tag (the request key), title and the values to pick.
 */
public class FilterInfo implements Serializable {
    public String tag;
    public String title;
    public ArrayList<String> itemList;
    /** Read from the local cache. */
    public transient boolean isCacheHit;

    /** A row of the filter condition API's result. */
    public static FilterInfo parseJson(JSONObject json) {
        FilterInfo info = new FilterInfo();
        if (json != null) {
            info.tag = json.optString("tag");
            info.title = json.optString("title");
            JSONArray items = json.optJSONArray("itemList");
            if (items != null) {
                info.itemList = new ArrayList<String>();
                for (int i = 0; i < items.length(); i++) {
                    info.itemList.add(items.optString(i));
                }
            }
        }
        return info;
    }
}
