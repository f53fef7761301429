package com.yunos.tv.yingshi.vip.cashier.model;

import static org.junit.Assert.assertEquals;

import com.yunos.tv.yingshi.vip.cashier.entity.ChargePayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scan price of a two-video buy: members see the VIP price, others the regular one. */
@RunWith(RobolectricTestRunner.class)
public class TwoVideoProductInfoTest {
    @Test
    public void aNonMemberSeesTheRegularPrice() {
        ChargePayInfo payInfo = new ChargePayInfo();
        payInfo.vipPrice = 300;
        payInfo.vodPrice = 600;
        TwoVideoProductInfo product = new TwoVideoProductInfo("yunostv_yingshi://vip_buy");
        assertEquals("3", product.getScanPrice(true, payInfo));
        assertEquals("6", product.getScanPrice(false, payInfo));
    }
}
