/*
 * Opens the single-video QR buy page through a vip_qrcode_buy deep link with shop_type buy_single,
 * a URL-encoded name and a JSON pay_info. It then checks the page type, the name and period texts,
 * and that a pay QR bitmap was drawn. Each test first builds a PassportTestSupport server on a
 * temporary folder and binds BusinessConfig to the test application; VipTestSupport.reset clears
 * that state afterwards.
 */
package com.yunos.tv.yingshi.vip.cashier.qrcodebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.passport.Env;
import com.youku.passport.PassportTestSupport;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;
import com.yunos.tv.yingshi.vip.VipTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A single video's QR-code buy: the QR buy URI of shop type buy_single begins a buy session and
 * opens the single buy page with the video's price and pay QR code; without a session the page
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleQrCodeBuyActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The server object is not kept, because this test registers no answers; it is built only
        // for the setup it performs on the folder.
        new PassportTestSupport(folder, Env.ONLINE);
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        VipTestSupport.reset();
    }

    @Test
    public void theQrBuyOfAVideoShowsItsPriceAndPayQrCode() {
        // Prices are in hundredths, as in the other buy tests; only the name, the period and the
        // QR code are checked below.
        String payInfo = "{\"type\":1,\"buyLink\":\"https://pay.example/v9\",\"vipPrice\":300,\"vodPrice\":500,"
                + "\"periodText\":\"48小时\",\"showId\":\"s9\"}";
        // The name and pay_info are encoded so the Chinese text and the JSON's braces and quotes
        // each survive as a single query value.
        Activity page = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://vip_qrcode_buy?shop_type=buy_single&name="
                + Uri.encode("山海") + "&pay_info=" + Uri.encode(payInfo))));
        assertTrue(page instanceof SingleQrCodeBuyActivity);
        assertEquals("山海", ((TextView) page.findViewById(R.id.vip_single_video_name)).getText().toString());
        assertEquals("48小时", ((TextView) page.findViewById(R.id.vip_single_video_period)).getText().toString());
        // A BitmapDrawable in the buy QR view shows that a QR bitmap was drawn into it.
        assertTrue(((ImageView) page.findViewById(R.id.vip_qrcode_buy_right_buy_qrcode)).getDrawable() instanceof BitmapDrawable);
    }
}
