package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 * Adds nothing to ComponentBase. ComponentFactory creates it for ITEM_INFO.
 */
public class ItemInfoComponent extends ComponentBase {

    public ItemInfoComponent(JSONObject componentData, MbuyEngine engine) {
        super(componentData, engine);
    }
}
