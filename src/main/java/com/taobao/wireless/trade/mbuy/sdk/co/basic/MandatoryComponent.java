/*
 * Component that refuses to be built without a render value from the base class.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

/**
 *
 * 强制component
 */

public class MandatoryComponent extends ComponentBase {
    public MandatoryComponent(JSONObject jsonObject, MbuyEngine engine) {
        super(jsonObject, engine);

        // Checked after the base constructor has run; a null render aborts construction with
        // IllegalArgumentException.
        if (this.getRender() == null)
            throw new IllegalArgumentException();
    }
}
