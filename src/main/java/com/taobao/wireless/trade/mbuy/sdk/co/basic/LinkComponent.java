/*
 * Link component with a "name" and a "url". getData hands both to the engine state and removes
 * them from fields before returning the base data.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.EngineState;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 *
 * 链接component
 */

public class LinkComponent extends ComponentBase {

    public LinkComponent(JSONObject jsonObject, MbuyEngine engine) {
        super(jsonObject, engine);
    }

    @Override
    public JSONObject getData() {
        EngineState state = engine.getState();
        // Unlike InputComponent there is no empty-value check, so the keys are removed on every
        // call, and later calls pass null values.
        state.enqueueEvent(fields, "name", getName());
        state.enqueueEvent(fields, "url", getUrl());
        fields.remove("name");
        fields.remove("url");
        return super.getData();
    }

    public String getName() {
        return fields.getString("name");
    }

    public String getUrl() {
        return fields.getString("url");
    }
}
