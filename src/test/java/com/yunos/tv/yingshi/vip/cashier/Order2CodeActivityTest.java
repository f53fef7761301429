/*
 * Opens order QR pages through the app's deep links against a PassportTestSupport fake server,
 * whose answers are keyed by API name, then checks what the pages show. Each test starts signed
 * out with BusinessConfig bound to the test application. A test may sign in or register answers
 * before the page opens. Each test ends with VipTestSupport.reset, so no server, listener, account
 * or QR poll carries into the next test. One test drives the activity lifecycle step by step to
 * see when the order view is rebuilt; another waits for background answers with waitUntil.
 */
package com.yunos.tv.yingshi.vip.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.passport.Env;
import com.yunos.tv.entity.Charge;
import com.yunos.tv.entity.TvPayInfoResp;
import com.youku.passport.PassportTestSupport;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;
import com.yunos.tv.yingshi.vip.VipTestSupport;
import com.yunos.tv.yingshi.vip.cashier.qrcodebuy.VipBPlanCashierDeskActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The order QR page by its URI: a video's order shows its name, price and pay QR code; a
 * package's order goes to the cashier desk; the upgrade page of a charge whose pay link is a video
 * library's shows its sign-in QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class Order2CodeActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A fresh fake server on each test's temporary folder. Tests register answers on it before
     * opening a page, because pages send their requests as they load.
     */
    private PassportTestSupport server;

    @Before
    public void setUp() throws Exception {
        server = new PassportTestSupport(folder, Env.ONLINE);
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        // An earlier test in the same process may have left an account signed in, and the price
        // and QR checks depend on starting signed out.
        VipTestSupport.signOut();
    }

    @After
    public void tearDown() throws Exception {
        VipTestSupport.reset();
    }

    /**
     * Goes through StartApp.open so the page is chosen by the URI, as in the app, rather than by
     * class.
     */
    private static Activity open(String uri) {
        return StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Test
    public void aVideosOrderShowsItsPriceAndPayQrCode() throws Exception {
        server.answer("mtop.youku.passport.ottservice.genQrcode",
                "{\"resultCode\":0,\"content\":{\"qrcode\":\"QR-1\",\"qrcodeUrl\":\"https://qr.example/QR-1\"}}");
        // The QR login poll gets a non-zero result code, so the page stays signed out while it
        // shows its code.
        server.answer("mtop.youku.passport.ottservice.loginByQrcode", "{\"resultCode\":571}");
        // currentPrice 500 is shown as "5" below, so prices are given in hundredths (500 / 100 =
        // 5).
        server.answer("mtop.alidme.xtop.url.qrcode.get", "{\"orderSeq\":\"seq9\",\"single\":\"https://pay.example/single?v=9\","
                + "\"name\":\"山海\",\"periodText\":\"48小时|有效\",\"currentPrice\":500}");
        Activity page = open("yunostv_yingshi://order_qrcode?order_id=v9&order_type=0");
        assertTrue(page instanceof Order2CodeActivity);
        // The page adds the 《》 brackets itself; the server sends only 山海.
        assertEquals("《山海》", ((TextView) page.findViewById(R.id.order_demand_name)).getText().toString());
        assertEquals("5", ((TextView) page.findViewById(R.id.order_demand_price)).getText().toString());
        // not signed in: one code signs in and pays
        ImageView qrCode = (ImageView) page.findViewById(R.id.order_demand_2code_login);
        // A BitmapDrawable in the view shows that a QR bitmap was drawn into it.
        assertTrue(qrCode.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theOrderLoadsOnceAtLaunchAndAgainBackOnTheScreen() throws Exception {
        server.answer("mtop.alidme.xtop.url.qrcode.get", "{\"orderSeq\":\"seq9\",\"name\":\"山海\",\"periodText\":\"48小时|有效\"}");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://order_qrcode?order_id=v9&order_type=0"));
        // Built through ActivityController rather than StartApp so that each lifecycle step can be
        // run separately.
        ActivityController<Order2CodeActivity> page =
                Robolectric.buildActivity(Order2CodeActivity.class, intent).create();
        // Kept for an identity check: the same view object means the order was not loaded again,
        // while a new object means the order layout was rebuilt.
        View created = page.get().findViewById(R.id.order_demand_name);
        // Starting and resuming right after create must not load the order a second time.
        page.start().resume();
        assertSame(created, page.get().findViewById(R.id.order_demand_name));
        // a stop released the order's checks: back on the screen, the order loads again
        page.pause().stop().restart().start().resume();
        assertNotSame(created, page.get().findViewById(R.id.order_demand_name));
    }

    @Test
    public void aPaidVideoWhosePeriodHasNoSeparatorShowsItInTheSuccess() throws Exception {
        // With an account signed in, the page goes on to the order status, which is answered below
        // as finished.
        VipTestSupport.signIn(server);
        server.answer("mtop.alidme.xtop.url.qrcode.get", "{\"orderSeq\":\"seq9\",\"single\":\"https://pay.example/single?v=9\","
                + "\"name\":\"山海\",\"periodText\":\"48小时\",\"currentPrice\":500}");
        server.answer("mtop.alidme.xtop.tv.order.status.get", "{\"isFinish\":true}");
        final Activity page = open("yunostv_yingshi://order_qrcode?order_id=v9&order_type=0");
        final TextView title = (TextView) page.findViewById(R.id.order_success_title);
        // The answers arrive off the main thread, so the test waits for the success layout instead
        // of asserting at once.
        PassportTestSupport.waitUntil(() -> page.findViewById(R.id.order_success_layout).getVisibility() == View.VISIBLE);
        // The message argument carries the whole title so that a failure shows what was rendered.
        // Because 48小时 has no "|", the whole period must end the title.
        assertTrue(title.getText().toString(), title.getText().toString().endsWith("48小时"));
    }

    @Test
    public void anUpgradeWithAVideoLibraryLinkShowsItsLoginQrCode() throws Exception {
        server.answer("mtop.youku.passport.ottservice.genQrcode",
                "{\"resultCode\":0,\"content\":{\"qrcode\":\"QR-2\",\"qrcodeUrl\":\"https://qr.example/QR-2\"}}");
        server.answer("mtop.youku.passport.ottservice.loginByQrcode", "{\"resultCode\":571}");
        // A chargeType 3 charge whose player bar holds a buyType 4 entry with a library link
        // (session_id only) is the upgrade case under test.
        Charge charge = new Charge();
        charge.chargeType = 3;
        charge.tvPayInfoResp = new TvPayInfoResp();
        charge.tvPayInfoResp.playerBarList = "[{\"buyType\":4,\"buyLink\":\"https://pay.example/lib?session_id=s1\"}]";
        // as DetailBuyManager builds it for the upgrade of a chargeType 3 show
        Activity page = open(new Uri.Builder().scheme("yunostv_yingshi").authority("order_qrcode_common")
                .appendQueryParameter("qr_type", "QR_CODE_TYPE_UPGRADE").appendQueryParameter("from_where", "tv_detail")
                .appendQueryParameter("video_id", "v9").appendQueryParameter("charge", charge.ChargeToString())
                .appendQueryParameter("show_id", "s9").build().toString());
        // The order_qrcode_common authority opens the common page, which must stay open for this
        // charge rather than finish.
        assertTrue(page instanceof Order2CodeCommonActivity);
        assertFalse(page.isFinishing());
        ImageView qrCode = (ImageView) page.findViewById(R.id.order_2code_login);
        assertTrue(qrCode.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aPackagesOrderGoesToTheCashierDesk() {
        // order_type 5, with an id of two numbers joined by an underscore, is a package order,
        // which the page passes on to the cashier desk.
        assertTrue(open("yunostv_yingshi://order_qrcode?order_id=101_201&order_type=5") instanceof VipBPlanCashierDeskActivity);
    }
}
