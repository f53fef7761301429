/*
 * Puts one parsable and one unparsable value into the config manager and runs the config init. It
 * then checks that the fault count takes the parsed 7 and that the traffic limit duration keeps
 * the value it had before.
 */
package com.youku.tv.common;

import static org.junit.Assert.assertEquals;

import com.youku.tv.common.api.ApiFaultConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The remote config's values reach the API fault settings; a value that doesn't parse keeps the setting. */
@RunWith(RobolectricTestRunner.class)
public class BusinessConfigInitTest {

    @Test
    public void remoteValuesReachTheSettingsAndBadOnesAreIgnored() {
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        // This is read before init, so the assertion compares against whatever value was already
        // in place rather than a fixed default.
        long trafficLimit = ApiFaultConfig.trafficLimitDuration;
        ConfigManager.getInstance().putConfig(BusinessCommonConfig.PROP_ORANGE_API_FAULT_MAX_COUNT, "7");
        ConfigManager.getInstance().putConfig(BusinessCommonConfig.PROP_ORANGE_API_TRAFFIC_LIMIT_DURATION, "soon");

        BusinessConfigInit.initConfigs(RuntimeEnvironment.getApplication());

        assertEquals(7, ApiFaultConfig.faultMaxCount);
        assertEquals(trafficLimit, ApiFaultConfig.trafficLimitDuration);
    }
}
