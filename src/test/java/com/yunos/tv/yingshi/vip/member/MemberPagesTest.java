/*
 * Opens each member page with the gateway answers it needs and checks what the page renders. setUp
 * points a PassportTestSupport at a temporary folder. Tests that need an account sign in through
 * it before opening the page, and tearDown resets the shared VIP test state. The level page reads
 * no gateway data and is built directly from its intent extras.
 */
package com.yunos.tv.yingshi.vip.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The member pages on the gateway's data: the profile's card, the welfare package, the welfare
 * page's coupon tabs, the bought page's orders; the level page.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPagesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PassportTestSupport server;

    @Before
    public void setUp() throws Exception {
        server = new PassportTestSupport(folder, Env.ONLINE);
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        VipTestSupport.reset();
    }

    @Test
    public void theProfileShowsTheMembersCard() throws Exception {
        server.answer("mtop.youku.vip.xtop.tv.member.profile",
                "{\"memberInfo\":{\"nickName\":\"Ann\",\"cardName\":\"黄金会员\",\"expireDate\":\"2027-01-31\"}}");
        // The profile opens from its view URI and must resolve to ProfileActivity.
        Activity profile = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("yunostv_yingshi://vip_profile")));
        assertTrue(profile instanceof ProfileActivity);
        // one card, though the profile's answer comes twice (on the listener's start and the page's resume)
        assertEquals("|Ann\n黄金会员\n2027-01-31|", VipTestSupport.texts(profile.findViewById(R.id.content)));
        // The content fragment's view is itself the TextView, with the nickname, card name and
        // expiry on separate lines.
        assertEquals("Ann\n黄金会员\n2027-01-31",
                ((TextView) profile.getFragmentManager().findFragmentById(R.id.content).getView()).getText().toString());
    }

    @Test
    public void theWelfarePackageListsItsWelfaresAndTakesOne() throws Exception {
        server.answer("mtop.vip.youku.xclub.package.welfareList.get",
                "{\"welfareList\":[{\"id\":\"w1\",\"name\":\"七天会员\"},{\"id\":\"w2\",\"name\":\"观影券\"}]}");
        server.answer("mtop.vip.youku.xclub.welfare.send", "{}");
        // The package id P1 travels in the package_id parameter of the data URI.
        Activity page = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), GetWelfareActivity.class)
                .setData(Uri.parse("yunostv_yingshi://vip_welfare?package_id=P1")));
        // The list is the fragment's root view, so its first child is the first welfare.
        RecyclerView list = (RecyclerView) page.getFragmentManager().findFragmentById(R.id.vip_get_welfare_layout).getView();
        assertEquals("|七天会员|观影券|", VipTestSupport.texts(list));
        // Clicking a welfare sends it; the empty send answer is treated as success and shown as
        // the latest toast.
        list.getChildAt(0).performClick();
        StartApp.settle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWelfarePagesCouponTabsListTheirKinds() throws Exception {
        VipTestSupport.signIn(server);
        // The data field is itself a JSON string holding the coupon array, hence the escaped
        // quotes; each coupon's type decides which tab lists it.
        server.answer("mtop.com.youku.aplatform.get", "{\"e\":{\"code\":0},\"data\":\"["
                + "{\\\"name\\\":\\\"会员九折券\\\",\\\"type\\\":\\\"vip\\\"},{\\\"name\\\":\\\"单片券\\\",\\\"type\\\":\\\"video\\\"}]\"}");
        Activity page = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), VipMyWelfareActivityNew.class));
        // Both tabs draw into this same content view, so it is read again after the tab switch.
        View content = page.findViewById(R.id.vip_tab_content);
        assertEquals("|会员九折券|", VipTestSupport.texts(content));
        ((ViewGroup) page.findViewById(R.id.vip_tab_bar)).getChildAt(1).performClick();
        // Settling lets the second tab's list replace the first tab's list.
        StartApp.settle();
        assertEquals("|单片券|", VipTestSupport.texts(content));
    }

    @Test
    public void theBoughtPageListsTheOrders() throws Exception {
        VipTestSupport.signIn(server);
        server.answer("mtop.alidme.xtop.trade.order.user.list", "{\"ret\":[\"SUCCESS::调用成功\"],\"data\":"
                + "{\"result\":[{\"orderId\":\"o1\",\"productName\":\"VIP月卡\",\"payAmount\":\"19.80\"}]}}");
        Activity page = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), YingShiBoughtNewActivity.class));
        // Each order shows as its product name, two spaces, then the amount followed by 元.
        assertTrue(VipTestSupport.texts(page.findViewById(R.id.vip_tab_content)).contains("|VIP月卡  19.80元|"));
    }

    @Test
    public void theLevelPageTellsThePointsToTheNextLevel() {
        // With 1200 points the text says 1300 more reach V3, so V3 starts at 2500 points.
        Activity level = Robolectric.buildActivity(VipLevelActivity.class, new Intent().putExtra("vip_score", 1200)).setup().get();
        assertEquals("我的成长值为1200，还差1300点达到V3",
                ((TextView) level.findViewById(R.id.vip_vip_levle_text)).getText().toString());
        // a lapsed membership's points go down
        level = Robolectric.buildActivity(VipLevelActivity.class, new Intent().putExtra("vip_score", 1200)
                .putExtra("expire", false)).setup().get();
        // An expire extra of false replaces the points-left text with the falling-points message.
        assertEquals("会员成长值每日5点下降中，持续续费保级",
                ((TextView) level.findViewById(R.id.vip_vip_levle_text)).getText().toString());
    }

    @Test
    public void theLevelPageUnderlinesThePointsLeftWhereTheScoreHasTheSameDigits() {
        // A score of 150 with 150 points left puts two equal digit runs into one text.
        Activity level = Robolectric.buildActivity(VipLevelActivity.class, new Intent().putExtra("vip_score", 150)).setup().get();
        Spanned text = (Spanned) ((TextView) level.findViewById(R.id.vip_vip_levle_text)).getText();
        assertEquals("我的成长值为150，还差150点达到V1", text.toString());
        StringBuilder underlined = new StringBuilder();
        // Offsets count characters: the score's 150 spans 6 to 9 and the points left span 12 to
        // 15, so the second underline must not land on the first 150 again.
        for (UnderlineSpan span : text.getSpans(0, text.length(), UnderlineSpan.class)) {
            underlined.append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span)).append(' ');
        }
        // the score, then the points left
        assertEquals("6-9 12-15 ", underlined.toString());
    }
}
