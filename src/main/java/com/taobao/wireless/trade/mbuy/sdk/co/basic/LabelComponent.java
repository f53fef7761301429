/*
 * Read-only component that exposes a "value" and a "url" from its fields.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 *
 * 标签组件
 */

public class LabelComponent extends ComponentBase {

    public LabelComponent(JSONObject jsonObject, MbuyEngine engine) {
        super(jsonObject, engine);
    }

    public String getValue() {
        return fields.getString("value");
    }

    public String getUrl(){
        return fields.getString("url");
    }

    @Override
    public String toString() {
        // Appends both fields to the base description; a key that is absent shows as null.
        return super.toString() +
                " - LabelComponent [value=" + getValue() + " url=" + getUrl() + "]";
    }
}
