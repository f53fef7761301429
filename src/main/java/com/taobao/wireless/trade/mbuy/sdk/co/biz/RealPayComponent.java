/*
 * Component that exposes the price and quantity strings from fields, read fresh on each call.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

public class RealPayComponent extends ComponentBase {

	public RealPayComponent(JSONObject componentData, MbuyEngine engine) {
		super(componentData, engine);
	}

	public String getPrice() {
		return fields.getString("price");
	}

	public String getQuantity() {
		return fields.getString("quantity");
	}

	@Override
	public String toString() {
		// Appends both values to the inherited toString. For example, price "9.90" and quantity
		// "2" end the text with " - RealPayComponent [price=9.90, quantity=2]".
		return super.toString() + " - RealPayComponent [price=" + getPrice() + ", quantity="
				+ getQuantity() + "]";
	}
}
