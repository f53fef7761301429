/*
 * Holds one coupon detail JSON object and throws IllegalStateException for null.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

public class DetailItem {
	private JSONObject json;

	public DetailItem(JSONObject json) {
		if (json == null) {
			throw new IllegalStateException();
		}
		this.json = json;
	}

}
