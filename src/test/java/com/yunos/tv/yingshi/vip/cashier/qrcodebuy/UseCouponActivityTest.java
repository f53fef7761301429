/*
 * Covers the coupon buy page and its TboOrderDialog. Before each test a fake server is built and
 * an account is signed in through it; reset undoes both afterwards. The first test answers order
 * creation with a finished trade, opens vip_use_coupon, clicks the confirm area of the latest
 * dialog and waits for the success layout. The other tests build TboOrderDialog directly on a bare
 * activity to check how setPayInfo and setChargeInfo fill its fields before the first show,
 * without a charge, and when filled twice.
 */
package com.yunos.tv.yingshi.vip.cashier.qrcodebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.youku.passport.Env;
import com.youku.passport.PassportTestSupport;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;
import com.yunos.tv.yingshi.vip.VipTestSupport;
import com.yunos.tv.yingshi.vip.cashier.entity.ChargePayInfo;
import com.yunos.tv.yingshi.vip.cashier.widget.TboOrderDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A video bought with a coupon (vip_use_coupon): the confirm dialog, then the order; the page
 * shows its success when the trade is finished (the test answers so).
 */
@RunWith(RobolectricTestRunner.class)
public class UseCouponActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PassportTestSupport server;

    @Before
    public void setUp() throws Exception {
        server = new PassportTestSupport(folder, Env.ONLINE);
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        // The coupon buy needs an account; signIn returns only once both the passport and
        // LoginManager report the login.
        VipTestSupport.signIn(server);
    }

    @After
    public void tearDown() throws Exception {
        VipTestSupport.reset();
    }

    @Test
    public void aConfirmedCouponBuysTheVideo() throws Exception {
        // Answered before the page opens, so the answer is already in place when the confirmed
        // order is created.
        server.answer("mtop.alidme.xtop.tv.order.create", "{\"status\":\"TRADE_FINISHED\",\"orderNo\":\"n1\"}");
        final Activity page = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://vip_use_coupon?show_long_id=L9&name="
                + Uri.encode("山海") + "&pay_info=" + Uri.encode("{\"ticketCode\":\"T1\",\"showId\":\"s9\",\"periodText\":\"48小时\"}"))));
        // The success layout is INVISIBLE rather than GONE: it keeps its space but stays hidden
        // until the trade is done.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.buy_success_root_layout).getVisibility());
        // The page opens with its confirm dialog showing, so the latest dialog is that confirm
        // dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Clicking the order area confirms the buy. The result arrives asynchronously, so the wait
        // below polls until the success layout becomes visible.
        confirm.findViewById(R.id.tbo_order_lay).performClick();
        PassportTestSupport.waitUntil(() -> page.findViewById(R.id.buy_success_root_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theOrderDialogFillsBeforeItsFirstShowAndWithoutACharge() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TboOrderDialog plain = new TboOrderDialog(page);
        // The dialog is filled without ever being shown, so its views must already exist after the
        // constructor; with MAKE_COUPON the button speaks of one coupon.
        plain.setPayInfo(TboOrderDialog.MAKE_COUPON, "山海", ChargePayInfo.parse("{\"discountPrice\":500}"));
        assertEquals("使用1张观影券购买", ((TextView) plain.findViewById(R.id.tbo_buy_btn)).getText().toString());
        TboOrderDialog noCharge = new TboOrderDialog(page, R.style.xuanji_style);
        // A null charge must not fail: the name is still filled in, and the dialog ends up
        // showing.
        noCharge.setChargeInfo(TboOrderDialog.BUY, "山海", null);
        assertTrue(noCharge.isShowing());
        assertEquals("名称：山海", ((TextView) noCharge.findViewById(R.id.tbo_text_name)).getText().toString());
    }

    @Test
    public void theOrderDialogFilledAgainShowsTheNameAndPrice() {
        TboOrderDialog dialog = new TboOrderDialog(Robolectric.buildActivity(Activity.class).setup().get(), R.style.xuanji_style);
        // The first fill has an empty name and a zero price. The second fill, with real values,
        // must make the name and price fields visible again, so no field hidden by an earlier fill
        // stays hidden.
        dialog.setPayInfo(TboOrderDialog.MAKE_COUPON, "", ChargePayInfo.parse("{\"discountPrice\":0}"));
        dialog.setPayInfo(TboOrderDialog.MAKE_COUPON, "山海", ChargePayInfo.parse("{\"discountPrice\":500}"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tbo_text_name).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tbo_text_price).getVisibility());
    }
}
