/*
 * Wraps one option's JSON object and reads its "optionId" from it.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;

/**
 *
 * 选择项目
 *
 */

public class ChoiceOption  {
    private JSONObject json;
    public ChoiceOption(JSONObject object) {
        // Rejecting null here means getOptionId never reads from a null object.
        if (object == null)
            throw new IllegalStateException();
        this.json = object;
    }

    public String getOptionId() {
        return json.getString("optionId");
    }
}
