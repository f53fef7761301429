/*
 * Checks that an orange config reaches SPHelper's passport settings. The default QR valid period
 * is read first; then a passport_ott_config file is written and h.a().b() is called, after which
 * the three values read back from SPHelper match the file's strings.
 */
package com.youku.passport.orange;

import static org.junit.Assert.assertEquals;

import com.taobao.orange.h;
import com.youku.passport.Env;
import com.youku.passport.PassportTestSupport;
import com.youku.passport.utils.SPHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrangeListenerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void orangeSwitchesReachThePassportSettings() throws Exception {
        PassportTestSupport server = new PassportTestSupport(folder, Env.ONLINE);
        // 15 * 60 * 1000 ms is fifteen minutes, the period SPHelper reports before this config is
        // applied.
        assertEquals(15 * 60 * 1000L, SPHelper.getInstance().getQrCodeValidPeriod());
        server.file("orange/passport_ott_config.json",
                "{\"qrCodeValidPeriod\":\"60000\",\"syncLoginAfterVerifyError\":\"true\",\"configVersion\":\"2\"}");
        h.a().b();
        assertEquals(60000L, SPHelper.getInstance().getQrCodeValidPeriod());
        assertEquals(true, SPHelper.getInstance().needSyncLoginAfterVerifyError());
        assertEquals("2", SPHelper.getInstance().getOrangeConfigVersion());
    }
}
