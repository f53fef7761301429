/*
 * Drives BuyInfoManager against a file-backed mtop service; load builds a ProgramRBO whose charge
 * attributes decide whether buy info is requested at all. The manager's callback appends each
 * success flag to results, and load polls that list while pumping the main looper. One test serves
 * a rights answer with two buy modules and three trial tips, then checks the buttons, the tips and
 * the clicks. The other checks that nothing is asked without the guide switch, and that a missing
 * answer reports failure.
 */
package com.youku.tv.detail.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.youku.android.mws.provider.mtop.MtopProvider;
import com.youku.tv.mws.impl.provider.mtop.BusinessMTopProvider;
import com.youku.vip.ottsdk.VipPayManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.ChargeButton;
import com.yunos.tv.entity.ProgramRBO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The buy buttons and trial tips of a paid program, read from its rights data, and a button's click. */
@RunWith(RobolectricTestRunner.class)
public class BuyInfoManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File server;
    /**
     * Holds the success flags from the callback, in call order. Both loads in one test share it,
     * so the second test's "[false]" also shows that the first load added nothing.
     */
    private final List<Boolean> results = new ArrayList<Boolean>();

    @Before
    public void setUp() throws Exception {
        server = folder.newFolder("server");
        // Answers are read from files under this folder; the tests write mtop/<api>.json there.
        System.setProperty("server.data.dir", server.getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        MtopProvider.register(BusinessMTopProvider.class);
    }

    private BuyInfoManager load(String attributes, String vid) throws Exception {
        // attributes is spliced into a single-quoted JSON string, so its inner quotes must arrive
        // escaped. The Java literal with tripled backslashes becomes the string value
        // {"useGuideSwitch": true}.
        ProgramRBO program = JSON.parseObject("{'programId': 'p1', 'show': {'showName': 'Film'},"
                + " 'charge': {'tvPayInfoResp': {'attributes': '" + attributes + "'}}}", ProgramRBO.class);
        BuyInfoManager manager = new BuyInfoManager(program, new BuyInfoManager.BuyInfoCallback() {
            @Override
            public void onBuyInfoResult(boolean success, boolean refresh) {
                results.add(success);
            }
        }, null, RuntimeEnvironment.getApplication(), null);
        manager.loadBuyInfo(vid);
        // Polls every 20 ms for at most 1500 rounds, 30 s in all, idling the main looper so posted
        // callbacks run. It stops at the first result, or once the manager reports that it is not
        // enabled.
        for (int i = 0; i < 1500 && results.isEmpty() && manager.isEnabled(); i++) { // up to 30 s
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return manager;
    }

    @Test
    public void rightsDataGiveButtonsAndTipsAndAButtonOpensItsCashier() throws Exception {
        File file = new File(server, "mtop/" + VipPayManager.XGOU_API + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{'scenes': [{'components': ["
                + "{'code': 'playerRight', 'modules': ["
                + "{'title': 'Buy this', 'subtitle': 'one film', 'attributes': {'mode': 1, 'unitPrice': 500, 'tagPrice': 300,"
                + " 'url': 'yunostv_yingshi://vip_single_qr_buy?id=1'}},"
                + "{'title': 'Join VIP', 'attributes': {'mode': 2, 'url': 'yunostv_yingshi://vip_cashier_desk_vip_buy'}}]},"
                + "{'code': 'trialPlaying', 'modules': ["
                + "{'position': 'fullscreen', 'type': 'label', 'title': 'Trial of 6 minutes'},"
                + "{'position': 'fullscreen', 'type': 'button', 'title': 'OK to buy'},"
                + "{'position': 'unFullscreen', 'subtitle': 'Trial'}]}]}]}").getBytes(StandardCharsets.UTF_8));
        BuyInfoManager manager = load("{\\\"useGuideSwitch\\\": true}", "v1");

        assertEquals("[true]", results.toString());
        List<ChargeButton> buttons = manager.getChargeButtons();
        // The two playerRight modules give two buttons. The first maps mode 1 to buyType,
        // unitPrice 500 to vodPrice and tagPrice 300 to discountPrice; the second's title becomes
        // buyDesc.
        assertEquals(2, buttons.size());
        assertEquals(1, buttons.get(0).buyType);
        assertEquals(500, buttons.get(0).vodPrice);
        assertEquals(300, buttons.get(0).discountPrice);
        assertEquals("one film", buttons.get(0).subTitle);
        assertEquals("Join VIP", buttons.get(1).buyDesc);
        // Tips are picked from trialPlaying by position and type: the fullscreen label gives the
        // long bar text, the fullscreen button the button text, and the unFullscreen subtitle the
        // short bar text.
        assertEquals("Trial of 6 minutes", manager.getBuyTips().longPlayerBarDesc);
        assertEquals("OK to buy", manager.getBuyTips().buttonDesc);
        assertEquals("Trial", manager.getBuyTips().shortPlayerBarDesc);

        Application app = RuntimeEnvironment.getApplication();
        // Index 1 is the second button, Join VIP. Its url starts the cashier with the show name
        // added as the name parameter. Index 2 is past the two buttons and returns false.
        assertTrue(manager.performChargeButtonClick(1));
        Intent cashier = shadowOf(app).getNextStartedActivity();
        assertEquals("vip_cashier_desk_vip_buy", cashier.getData().getAuthority());
        assertEquals("Film", cashier.getData().getQueryParameter("name"));
        assertFalse(manager.performChargeButtonClick(2));
        assertFalse(manager.performTrialEndClick());
    }

    @Test
    public void noGuideSwitchAsksNothingAndAFailedAnswerGivesNoButtons() throws Exception {
        BuyInfoManager off = load("{}", "v1");
        assertFalse(off.isEnabled());
        assertTrue(results.isEmpty());

        // No answer file is written in this test, so the request for v2 fails. The callback gets
        // false and there are no buttons, yet the request still counts as finished.
        BuyInfoManager failed = load("{\\\"useGuideSwitch\\\": true}", "v2");
        assertEquals("[false]", results.toString());
        assertNull(failed.getChargeButtons());
        assertFalse(failed.isBuyInfoReady());
        assertTrue(failed.isRequestFinished());
    }
}
