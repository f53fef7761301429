/*
 * Component that only forwards its constructor arguments to ComponentBase and overrides nothing.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

public class SimpleComponent extends ComponentBase {

	public SimpleComponent(JSONObject jsonObject, MbuyEngine engine) {
		super(jsonObject, engine);
	}
}
