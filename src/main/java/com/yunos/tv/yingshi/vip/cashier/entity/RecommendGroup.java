package com.yunos.tv.yingshi.vip.cashier.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The cards of a GROUP card, shown one after another in its place. Entries that aren't objects
 * are left out.
 */
public class RecommendGroup implements Serializable {
    public ArrayList<YingshiHomeTipCardInfo> mGroupList = new ArrayList<YingshiHomeTipCardInfo>();

    public RecommendGroup(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                mGroupList.add(new YingshiHomeTipCardInfo(item));
            }
        }
    }
}
