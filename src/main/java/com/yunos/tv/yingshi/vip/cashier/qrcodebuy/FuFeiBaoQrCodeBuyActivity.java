/*
 * Pay screen inherited unchanged from VipPayActivity except for its tracking SPM value.
 */
package com.yunos.tv.yingshi.vip.cashier.qrcodebuy;

import com.yunos.tv.yingshi.vip.activity.VipPayActivity;

public class FuFeiBaoQrCodeBuyActivity extends VipPayActivity {

	@Override
	public String getSpm() {
		return "a2o4r.8527551.0.0";
	}

}
