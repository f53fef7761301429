/*
 * Sends a buy_ffb library-buy URI through VipJumpHelper.jumpToSpecificActivity and inspects the
 * next intent the application started. That intent must target FuFeiBaoQrCodeBuyActivity, and its
 * data must carry no productkeys parameter, because the pay link holds only a session_id.
 */
package com.yunos.tv.yingshi.vip.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yunos.tv.yingshi.vip.cashier.qrcodebuy.FuFeiBaoQrCodeBuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The buy URIs' jumps: a video library's buy whose pay link names no product keys. */
@RunWith(RobolectricTestRunner.class)
public class VipJumpHelperTest {
    @Test
    public void aLibraryBuyWhosePayLinkHasNoProductKeysPassesNone() {
        // pay_info is JSON whose buyLink has a session_id query parameter but no product keys.
        Uri uri = new Uri.Builder().scheme("yunostv_yingshi").authority("vip_ffb_qr_buy")
                .appendQueryParameter("shop_type", "buy_ffb")
                .appendQueryParameter("pay_info", "{\"buyLink\":\"https://pay.example/lib?session_id=s1\"}").build();
        VipJumpHelper.jumpToSpecificActivity(Robolectric.buildActivity(Activity.class).setup().get(), uri, null);
        // The started intent is read from the application's record of started activities.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FuFeiBaoQrCodeBuyActivity.class.getName(), started.getComponent().getClassName());
        // getQueryParameter returns null only when the parameter is absent; an empty productkeys
        // value would come back as "" and fail here.
        assertNull(started.getData().getQueryParameter("productkeys"));
    }
}
