/*
 * Pay screen inherited from VipPayActivity, reporting the same SPM value as the coupon page.
 */
package com.yunos.tv.yingshi.vip.cashier.qrcodebuy;

import com.yunos.tv.yingshi.vip.activity.VipPayActivity;

public class TryEndQrCodeBuyActivity extends VipPayActivity {

    @Override
    public String getSpm() {
        return "a2o4r.8527551.0.0";
    }
}
