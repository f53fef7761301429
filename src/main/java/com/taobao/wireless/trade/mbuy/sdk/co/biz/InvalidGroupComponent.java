package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 * Adds nothing to ComponentBase. ComponentFactory creates it for INVALID_GROUP.
 */
public class InvalidGroupComponent extends ComponentBase {

    public InvalidGroupComponent(JSONObject componentData, MbuyEngine engine) {
        super(componentData, engine);
    }
}
