package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 * Adds nothing to ComponentBase. ComponentFactory creates it for PRE_SELL_ADDRESS.
 */
public class PreSellAddressComponent extends ComponentBase {

    public PreSellAddressComponent(JSONObject componentData, MbuyEngine engine) {
        super(componentData, engine);
    }
}
