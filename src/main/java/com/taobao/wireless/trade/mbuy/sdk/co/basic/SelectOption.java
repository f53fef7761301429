/*
 * Wraps one option's JSON and reads its "optionId"; the json field is protected so subclasses can
 * read more keys.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;

public class SelectOption  {
    protected JSONObject json;
    public SelectOption(JSONObject object) {
        // Null is rejected at construction.
        if (object == null)
            throw new IllegalStateException();
        this.json = object;
    }

    public String getOptionId() {
        return json.getString("optionId");
    }
}
