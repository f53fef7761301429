/*
 * Forwards the launching URI to VipJumpHelper with a fresh TBSInfo and then finishes at once. When
 * the intent has no data it finishes without jumping.
 */
package com.yunos.tv.yingshi.vip.cashier.qrcodebuy;

import android.os.Bundle;

import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.yingshi.vip.Helper.VipJumpHelper;
import com.yunos.tv.yingshi.vip.activity.VipBaseActivity;

public class VipQrCodeBuyActivity extends VipBaseActivity {
    public final static String VIP_TYPE_SPORT = "2";
    private final String logTag = "VipQrCodeBuyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The return after finish stops the jump from running on a null URI.
        if (getIntent().getData() == null) {
            finish();
            return;
        }

        VipJumpHelper.jumpToSpecificActivity(this, getIntent().getData(), new TBSInfo());
        finish();
    }

    @Override
    public String getPageSpm() {
        return "a2o4r.8524800.0.0";
    }
}
