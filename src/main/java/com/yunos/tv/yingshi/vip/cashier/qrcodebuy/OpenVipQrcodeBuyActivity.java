/*
 * Pay screen reporting its own SPM value and page name; the SPM returned matches
 * OPEN_SPORT_VIP_PAGE_SPMAB followed by ".0.0".
 */
package com.yunos.tv.yingshi.vip.cashier.qrcodebuy;

import com.yunos.tv.yingshi.vip.activity.VipPayActivity;

public class OpenVipQrcodeBuyActivity extends VipPayActivity {
	public final static String OPEN_SPORT_VIP_PAGE_SPMAB = "a2o4r.11821653";
	public final static String OPEN_SPORT_VIP_PAGE_NAME = "SportQrCodeBuy";

	@Override
	public String getSpm() {
		return "a2o4r.11821653.0.0";
	}

	@Override
	public String getPageName() {
		return OPEN_SPORT_VIP_PAGE_NAME;
	}
}
