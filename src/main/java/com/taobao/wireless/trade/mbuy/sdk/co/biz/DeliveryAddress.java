/*
 * Wraps one address JSON object, throwing IllegalStateException on null, and exposes its
 * deliveryAddressId string, which AddressComponent uses as the option id.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

public class DeliveryAddress {
	private JSONObject json;

	public DeliveryAddress(JSONObject json) {
		if(json==null){
			throw new IllegalStateException();
		}
		this.json = json;
	}

	public String getDeliveryAddressId() {
		return json.getString("deliveryAddressId");
	}
}
