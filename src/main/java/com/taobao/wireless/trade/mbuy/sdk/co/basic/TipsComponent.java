/*
 * Tips component that requires a recognised tipsType and a resource string in its fields.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 *
 * 提示component
 * 必须提供tipsType和resource
 */

public class TipsComponent extends ComponentBase {

    private TipsType tipsType;

    public TipsComponent(JSONObject jsonObject, MbuyEngine engine) {
        super(jsonObject, engine);
        this.tipsType = TipsType.getTipsTypeByDesc(fields.getString("tipsType"));
        // Throws IllegalArgumentException when the type lookup gives null or "resource" is absent.
        if (tipsType == null || this.getResource() == null)
            throw new IllegalArgumentException();
    }

    public String getResource() {
        return fields.getString("resource");
    }

}
