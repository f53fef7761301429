/*
 * Builds one component from its JSON config for a given engine.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;

public interface ComponentFactory {
    ComponentBase create(JSONObject config, MbuyEngine engine);
}
