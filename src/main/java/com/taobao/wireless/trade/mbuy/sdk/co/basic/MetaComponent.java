/*
 * Component that requires a "meta" array in its fields and keeps the most recent one it saw.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 *
 * 元数据component
 * 必须提供meta数组
 */

public class MetaComponent extends ComponentBase {

    private JSONArray meta;

    public MetaComponent(JSONObject jsonObject, MbuyEngine engine) {
        super(jsonObject, engine);
        this.meta = fields.getJSONArray("meta");
        // A missing array at construction throws IllegalStateException.
        if (meta == null)
            throw new IllegalStateException();
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        JSONArray meta = this.fields.getJSONArray("meta");
        // For later data a missing array is tolerated and the previous one is kept.
        if (meta != null) {
            this.meta = meta;
        }
    }

}
