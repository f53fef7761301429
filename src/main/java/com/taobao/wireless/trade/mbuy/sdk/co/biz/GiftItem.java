/*
 * Holds one gift JSON object together with the engine, and throws IllegalStateException when the
 * JSON is null.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

public class GiftItem {
	private JSONObject json;
	private MbuyEngine engine;

	public GiftItem(JSONObject json,MbuyEngine engine) {
		if(json==null){
			throw new IllegalStateException();
		}
		this.json = json;
		this.engine = engine;
	}
	
}
