/*
 * Pay screen that tracks under its own SPM and page name and takes session validity from
 * VipSessionManager. It rejects every product model through checkProductModel and renames some
 * card events for tracking.
 */
package com.yunos.tv.yingshi.vip.cashier.qrcodebuy;

import com.yunos.tv.yingshi.vip.Helper.ProductHelper;
import com.yunos.tv.yingshi.vip.activity.VipPayActivity;
import com.yunos.tv.yingshi.vip.platform.VipSessionManager;

public class SingleQrCodeBuyActivity extends VipPayActivity {
	@Override
	public String getPageName() {
		return " SingleQrCodeBuy";
	}

	@Override
	public String getSpm() {
		return "a2o4r.11691419.0.0";
	}

	@Override
	protected boolean hasValidSession() {
		return VipSessionManager.getInstance().hasSession();
	}

	@Override
	protected boolean checkProductModel(ProductHelper.ProductModel model) {
		return false;
	}

	@Override
	public String getEventName(String event) {
		// Only the user-card click and the login and account-change card events are renamed; every
		// other event falls through to the inherited mapping.
		if ("click_user_card".equals(event)) {
			return "click";
		}
		return super.getEventName(event);
	}

	@Override
	public String getSpmEventName(String event) {
		if ("card.login".equals(event)) {
			return "login.click";
		} else if ("card.changeaccount".equals(event)) {
			return "logout.click";
		}
		return super.getSpmEventName(event);
	}
}
