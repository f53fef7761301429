package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 * Adds nothing to ComponentBase. ComponentFactory creates it for ORDER_INFO.
 */
public class OrderInfoComponent extends ComponentBase {

    public OrderInfoComponent(JSONObject componentData, MbuyEngine engine) {
        super(componentData, engine);
    }
}
