package com.yunos.tv.playvideo.compliance;

import static org.junit.Assert.assertEquals;

import com.youku.passport.misc.DomainConverter;
import com.yunos.alitvcompliance.ComplianceDataStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The device's compliance domains and abilities come from the server at boot (TvComplianceInitJob)
 * and are kept. A sandbox of its own: a fresh process, whose Application's boot is this test's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.yunos.tv.playvideo.compliance")
public class TVComplianceManagerTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /** The server's answer, there before the Application boots. */
    @BeforeClass
    public static void serverAnswers() throws Exception {
        File server = folder.newFolder("server");
        File answer = new File(server, "mtop/mtop.yunos.tvpublic.compliance.ability.get.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"domain\":{\"success\":\"true\",\"model\":{\"data\":{\"acs.youku.com\":"
                + "\"acs.region.example\"}}},\"ability\":{\"success\":\"true\",\"model\":{\"data\":"
                + "{\"device_media\":\"h265\"}}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("server.data.dir", server.getPath());
    }

    @Test
    public void theBootFetchesTheComplianceDataAndKeepsIt() throws Exception {
        for (int i = 0; i < 600 && !"h265".equals(ComplianceDataStore.forKey("device_media").getValue()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("h265", ComplianceDataStore.forKey("device_media").getValue());
        // the SDK's domain lookup answers from it: the sign-in requests go to the region's gateway
        assertEquals("acs.region.example", DomainConverter.getPassportMtopDomain());
        // a domain without a mapping stays itself
        assertEquals("api.other.example", DomainConverter.getComplianceDomain("api.other.example"));
    }
}
