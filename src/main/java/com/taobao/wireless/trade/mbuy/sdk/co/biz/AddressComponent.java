/*
 * Address choice component whose options are DeliveryAddress objects. The inherited options logic
 * calls parseOption to wrap each option's JSON and optionIdOf to read its deliveryAddressId.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.AbstractOptionsComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

public class AddressComponent extends AbstractOptionsComponent {

	public AddressComponent(JSONObject componentData, MbuyEngine engine) {
		super(componentData, engine);
	}

	/**
	 * DeliveryAddress throws IllegalStateException when given null JSON.
	 */
	protected DeliveryAddress parseDeliveryAddress(JSONObject json) {

		return new DeliveryAddress(json);
	}

	protected String getAddressId(DeliveryAddress o) {
		return o.getDeliveryAddressId();
	}

	// ----------------- abstract Options

	@Override
	protected String optionIdOf(Object target) {
		// Targets must be objects made by parseOption, or the cast fails.
		return getAddressId((DeliveryAddress) target);
	}

	@Override
	protected Object parseOption(JSONObject json) throws Exception {
		return parseDeliveryAddress(json);
	}
}
