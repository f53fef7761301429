package com.yunos.tv.yingshi.vip.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.yunos.tv.config.BusinessConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The TBO member centre has moved to the home's "My" tab: it opens the home and says so. */
@RunWith(RobolectricTestRunner.class)
public class TboMemberCenterActivityTest {
    @Test
    public void theMemberCentreOpensTheHome() {
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        TboMemberCenterActivity activity = Robolectric.buildActivity(TboMemberCenterActivity.class).setup().get();
        // the home's URI of the app's scheme
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString()
                .endsWith("://yingshi_home?tabId=162"));
        assertEquals("会员中心已移至我的Tab页", ShadowToast.getTextOfLatestToast());
        // back from the home finds no blank redirect page
        assertTrue(activity.isFinishing());
    }
}
