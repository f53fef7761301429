/*
 * Component that adds no fields and overrides nothing, so it behaves exactly as ComponentBase
 * does.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 *
 * 透传component
 */

public class PassthroughComponent extends ComponentBase {

    public PassthroughComponent(JSONObject jsonObject, MbuyEngine engine) {
        super(jsonObject, engine);
    }

}
