/*
 * Opens the cashier desk through its view URI and checks what each case leaves in the desk's
 * views, fragments and broadcasts, and in the sign-in state. setUp points a PassportTestSupport at
 * a temporary folder, signs out and answers the desk query with two products. A test that needs
 * other desk data overwrites that answer before it opens the desk. Answers written after the desk
 * is open, such as the order status or the QR sign-in result, reach it through StartApp.settle or
 * PassportTestSupport.waitUntil.
 */
package com.yunos.tv.yingshi.vip.cashier.qrcodebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.passport.Env;
import com.youku.passport.PassportTestSupport;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;
import com.yunos.tv.yingshi.vip.VipTestSupport;
import com.yunos.tv.yingshi.vip.cashier.VipWebViewAcitivity;
import com.yunos.tv.yingshi.vip.qrlogin.LoginQrCodePresenter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cashier desk by its URI, on the gateway's cashier data: its products, the payment QR code,
 * the order polled unpaid, and paid (the test answers so) its success and the rights' refresh; the
 * agreement in the VIP web view; its code signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class VipBPlanCashierDeskActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the gateway answers that the desk reads; a later answer for the same API replaces the
     * earlier one, and several tests rely on this to change the data partway through.
     */
    private PassportTestSupport server;

    @After
    public void tearDown() throws Exception {
        // VipTestSupport is used statically, so it is reset after every test to keep one test's
        // state out of the next.
        VipTestSupport.reset();
    }

    @Before
    public void setUp() throws Exception {
        server = new PassportTestSupport(folder, Env.ONLINE);
        // BusinessConfig is given the application before any page is opened.
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        // Every test starts signed out; the QR sign-in test's first assertion depends on this.
        VipTestSupport.signOut();
        // Both products share orderSeq seq1, whose status the paid-order test answers; the user is
        // not a VIP, and serviceAgreementUrl is the URL the web-view test expects to be loaded.
        server.answer("mtop.alidme.xottp.pay.cashierdesk.get", "{\"orders\":[{\"blocks\":["
                + "{\"product\":{\"productId\":\"101\",\"skuId\":\"201\",\"title\":\"VIP月卡\",\"price\":\"1980\"},"
                + "\"orderCreationUrl\":{\"url\":\"https://pay.example/buy?p=101\",\"orderSeq\":\"seq1\"}},"
                + "{\"product\":{\"productId\":\"102\",\"skuId\":\"202\",\"title\":\"VIP年卡\",\"price\":\"19800\"},"
                + "\"orderCreationUrl\":{\"url\":\"https://pay.example/buy?p=102\",\"orderSeq\":\"seq1\"}}]}],"
                + "\"user\":{\"vip\":\"NOT\"},\"serviceAgreementUrl\":\"https://agreement.example/vip\"}");
    }

    /**
     * Opens the desk as a deep link would, with an ACTION_VIEW intent on the desk's URI, and
     * returns the started activity.
     */
    private static Activity openDesk() {
        return StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://vip_cashier_desk_vip_buy")));
    }

    @Test
    public void theDeskShowsTheProductsWithThePaymentQrCodeAndTheOrderStaysUnpaid() {
        Activity desk = openDesk();
        // VipTestSupport.texts joins the texts under a view with '|' separators, so a title is
        // matched whole by putting bars around it.
        String texts = VipTestSupport.texts(desk.getWindow().getDecorView());
        assertTrue(texts, texts.contains("|VIP月卡|") && texts.contains("|VIP年卡|"));
        // the focused product's price and its payment QR code
        assertEquals("19.8", ((TextView) desk.findViewById(R.id.vip_video_scan_price)).getText().toString());
        ImageView qrCode = (ImageView) desk.findViewById(R.id.vip_qrcode_buy_right_buy_qrcode);
        // The QR code view must hold a bitmap drawn by the desk, not stay empty.
        assertTrue(qrCode.getDrawable() instanceof BitmapDrawable);
        // the billing answers nothing: the order is polled and stays unpaid
        StartApp.settle();
        assertNotNull(desk.getFragmentManager().findFragmentByTag("CashierDeskFragment"));
        assertNull(desk.getFragmentManager().findFragmentByTag("CashierSuccessFragment"));
    }

    /**
     * With one product the desk uses the single-item view instead of the product list, and the
     * title is looked up inside that item.
     */
    @Test
    public void aSingleProductShowsAsTheDesksOneItem() throws Exception {
        server.answer("mtop.alidme.xottp.pay.cashierdesk.get", "{\"orders\":[{\"blocks\":["
                + "{\"product\":{\"productId\":\"101\",\"skuId\":\"201\",\"title\":\"VIP月卡\",\"price\":\"1980\"},"
                + "\"orderCreationUrl\":{\"url\":\"https://pay.example/buy?p=101\",\"orderSeq\":\"seq1\"}}]}],"
                + "\"user\":{\"vip\":\"NOT\"}}");
        Activity desk = openDesk();
        // the single item's holder binds the views inside the item
        TextView title = (TextView) desk.findViewById(R.id.vip_single_itemview).findViewById(R.id.vip_cashier_title);
        assertEquals("VIP月卡", title.getText().toString());
    }

    @Test
    public void aPaidOrderShowsTheSuccessAndRefreshesTheRights() throws Exception {
        // Collects the local broadcasts the desk sends to have the rights refreshed.
        final List<Intent> refreshes = new ArrayList<>();
        // Registered before the desk opens, so no broadcast sent during payment can be missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent);
            }
        }, new IntentFilter("com.yunos.update.buystats"));
        Activity desk = openDesk();
        // the test pays: the order state of the desk's order sequence answers finished
        server.answer("mtop.alidme.xtop.tv.order.status.get", "{\"orderCreated\":true,\"isFinish\":true}");
        StartApp.settle();
        assertNotNull(desk.getFragmentManager().findFragmentByTag("CashierSuccessFragment"));
        // A paid order must both show the success fragment and broadcast a refresh whose isUpdate
        // extra is true.
        assertFalse(refreshes.isEmpty());
        assertTrue(refreshes.get(0).getBooleanExtra("isUpdate", false));
    }

    @Test
    public void anUpgradeWithNoOrdersLeavesTheDesksProductsWithoutTheUpgradeButton() throws Exception {
        // Neither block has an orderCreationUrl and the upgrade's orders list is empty; the
        // products must still show.
        server.answer("mtop.alidme.xottp.pay.cashierdesk.get", "{\"orders\":[{\"blocks\":["
                + "{\"product\":{\"productId\":\"101\",\"skuId\":\"201\",\"title\":\"VIP月卡\",\"price\":\"1980\"}},"
                + "{\"product\":{\"productId\":\"102\",\"skuId\":\"202\",\"title\":\"VIP年卡\",\"price\":\"19800\"}}]}],"
                + "\"upgrade\":{\"orders\":[]},\"user\":{\"vip\":\"NOT\"}}");
        Activity desk = openDesk();
        String texts = VipTestSupport.texts(desk.getWindow().getDecorView());
        assertTrue(texts, texts.contains("|VIP月卡|") && texts.contains("|VIP年卡|"));
        // An upgrade with no orders hides its button with GONE, so the button takes no space.
        assertEquals(View.GONE, desk.findViewById(R.id.vip_cashier_desk_go_upgrade_button).getVisibility());
    }

    @Test
    public void aCardBoundAgainShowsOnlyTheNewProductsBubbleAndOldPrice() throws Exception {
        // The first product has a price of 3000 and a promotion unit price of 1990, so its old
        // price shows; the second has no price but has a bubble.
        server.answer("mtop.alidme.xottp.pay.cashierdesk.get", "{\"orders\":[{\"blocks\":["
                + "{\"product\":{\"productId\":\"101\",\"skuId\":\"201\",\"title\":\"VIP月卡\",\"price\":\"3000\"},"
                + "\"promotions\":[{\"promUnitPrice\":\"1990\"}]},"
                + "{\"product\":{\"productId\":\"102\",\"skuId\":\"202\",\"title\":\"VIP年卡\",\"productBubble\":\"限时\"},"
                + "\"promotions\":[{\"promUnitPrice\":\"19800\"}]}]}],\"user\":{\"vip\":\"NOT\"}}");
        Activity desk = openDesk();
        RecyclerView list = (RecyclerView) desk.findViewById(R.id.vip_open_vip_good_list);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.vip_cashier_old_price).getVisibility());
        // the list recycles the first card's view for the second product
        list.getAdapter().onBindViewHolder(first, 1);
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.vip_cashier_price_prompt).getVisibility());
        // INVISIBLE rather than GONE, so the card keeps its layout when the old price is hidden.
        assertEquals(View.INVISIBLE, first.itemView.findViewById(R.id.vip_cashier_old_price).getVisibility());
    }

    @Test
    public void theAgreementOpensInTheVipWebView() {
        Activity desk = openDesk();
        desk.findViewById(R.id.vip_cashier_desk_buy_go_agreement_button).performClick();
        // Robolectric only records the activity that the click starts; StartApp.open then opens it
        // from the recorded intent.
        Activity web = StartApp.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(web instanceof VipWebViewAcitivity);
        // The web view is the first child of vip_web_view_root, and the URL it last loaded must be
        // the agreement URL from the desk data.
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.vip_web_view_root)).getChildAt(0);
        assertEquals("https://agreement.example/vip", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void scanningTheDesksCodeSignsIn() throws Exception {
        // The desk asks for a sign-in QR code, and this answer carries the code and its URL.
        server.answer("mtop.youku.passport.ottservice.genQrcode",
                "{\"resultCode\":0,\"content\":{\"qrcode\":\"QR-1\",\"qrcodeUrl\":\"https://qr.example/login?c=QR-1\"}}");
        // While the sign-in poll answers 571, the desk stays signed out, as the next assertion
        // checks.
        server.answer("mtop.youku.passport.ottservice.loginByQrcode", "{\"resultCode\":571}");
        Activity desk = openDesk();
        assertFalse(LoginManager.instance().isLogin());
        // scanned and confirmed on the phone
        server.answer("mtop.youku.passport.ottservice.loginByQrcode",
                "{\"resultCode\":0,\"content\":" + PassportTestSupport.LOGIN_DATA + "}");
        // Once the poll's answer is replaced with a success, the next poll signs in; waitUntil
        // keeps running until LoginManager reports it.
        PassportTestSupport.waitUntil(() -> LoginManager.instance().isLogin());
        // Any of the application's broadcasts with the account sign-in action counts, so the loop
        // ORs over all of them.
        boolean told = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= LoginQrCodePresenter.LOGIN_YOUKU_ACCOUNT_ACTION.equals(sent.getAction());
        }
        assertTrue(told);
        // the desk's card names the user signed in on it
        StartApp.settle();
        // After settling, the desk's profile card must show the signed-in user's name, Tester.
        assertEquals("Tester", ((TextView) desk.findViewById(R.id.vip_profile_name)).getText().toString());
    }
}
