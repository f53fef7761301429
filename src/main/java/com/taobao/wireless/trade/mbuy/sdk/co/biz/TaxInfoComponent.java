/*
 * Tax info component that adds nothing to ComponentBase. Its values are read from the wrapped JSON
 * through the base class.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

public class TaxInfoComponent extends ComponentBase {

	public TaxInfoComponent(JSONObject componentData, MbuyEngine engine) {
		super(componentData, engine);
	}
}
