/*
 * Service address choice component whose options are ServiceAddress objects identified by
 * serviceAddressId. The inherited options logic calls parseOption and optionIdOf. It holds two
 * list caches that setData clears.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.AbstractOptionsComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

import java.util.List;

public class ServiceAddressComponent extends AbstractOptionsComponent {

	private List<Object> cachedAddresses;
	private List<Object> cachedAddressItems;

	
	public ServiceAddressComponent(JSONObject componentData,
			MbuyEngine engine) {
		super(componentData, engine);
	}
	
	@Override
	public void setData(JSONObject componentData) {
		super.setData(componentData);
		// Cleared after super.setData so no list built from the old data outlives the swap.
		cachedAddresses = null;
		cachedAddressItems = null;
	}
	protected ServiceAddress parseServiceAddress(JSONObject json) throws Exception {

		return new ServiceAddress(json);
	}
	protected String getAddressId(ServiceAddress o) {
		return o.getServiceAddressId();
	}
	
	@Override
	protected String optionIdOf(Object target) {
		// Targets must be ServiceAddress objects from parseOption, or the cast fails.
		return getAddressId((ServiceAddress) target);
	}

	@Override
	protected Object parseOption(JSONObject json) throws Exception {
		return parseServiceAddress(json);
	}
}
