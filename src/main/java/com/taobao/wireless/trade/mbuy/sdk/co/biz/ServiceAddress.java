/*
 * Wraps one service address JSON object, throwing IllegalStateException on null, and reads its
 * serviceAddressId as the option id.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

public class ServiceAddress {
	protected JSONObject json;
	public ServiceAddress(JSONObject json) {
		if(json==null){
			throw new IllegalStateException();
		}
		this.json = json;
	}

	public String getServiceAddressId() {
		return json.getString("serviceAddressId");
	}
}
