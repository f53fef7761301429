/*
 * Reads the currency symbol from fields, falling back to a default symbol, and passes it to
 * engine.setName both at construction and on every setData.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

 public class RootComponent extends ComponentBase {

	public RootComponent(JSONObject componentData, MbuyEngine engine) {
		super(componentData, engine);
		engine.setName(getCurrencySymbol());
	}
	
	@Override
	public void setData(JSONObject data) {
		super.setData(data);
		// Repeated after the base parse so the engine gets the symbol from the new fields.
		engine.setName(getCurrencySymbol());
	}
	
	private static final String DEFAULT_CURRENCY_SYMBOL = "\uffe5";

	/**
	 * 单位符号：￥$
	 */
	public String getCurrencySymbol() {
		String currencySymbol = fields.getString("currencySymbol");
		// TextUtils.isEmpty treats both null and an empty string as missing, so either one gives
		// the default.
		return TextUtils.isEmpty(currencySymbol) ? DEFAULT_CURRENCY_SYMBOL : currencySymbol;
	}
	
}
