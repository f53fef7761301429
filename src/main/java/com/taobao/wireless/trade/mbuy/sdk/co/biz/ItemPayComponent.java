package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 * Adds nothing to ComponentBase. ComponentFactory creates it for ITEM_PAY.
 */
public class ItemPayComponent extends ComponentBase {

    public ItemPayComponent(JSONObject componentData, MbuyEngine engine) {
        super(componentData, engine);
    }
}
