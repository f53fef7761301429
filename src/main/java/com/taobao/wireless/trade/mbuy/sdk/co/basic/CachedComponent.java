/*
 * Component that keeps a ComponentState alongside its data and drops that state whenever new data
 * is set.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 *
 * 可缓存component
 */

public class CachedComponent extends ComponentBase {

    private ComponentState state;

    public CachedComponent(JSONObject jsonObject, MbuyEngine engine) {
        super(jsonObject, engine);
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
        // Cleared after the base class takes the new data, so a state tied to the old data is not
        // carried over.
        this.state = null;
    }
}
