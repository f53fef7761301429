/*
 * Tests HttpDns lookups through a DNS host named by a system property, with answers read from the
 * file at http/<host>/<name> in the data folder. Before HttpDns is created, the test turns the
 * sysplayer.httpdns.aliyun setting off and refreshes DnsConfig. clearSettings clears both
 * properties and resets that setting after each test.
 */
package com.yunos.tv.player.dns;

import static org.junit.Assert.assertEquals;

import com.spdu.httpdns.a_2;
import com.yunos.tv.config.ConfigManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import standin.ServerData;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @After
    public void clearSettings() {
        System.clearProperty(ServerData.PROPERTY);
        System.clearProperty(a_2.HOST_PROPERTY);
        // The setting is reset to null and DnsConfig is then refreshed, in the same order the test
        // uses to apply it.
        ConfigManager.getInstance().putConfig("sysplayer.httpdns.aliyun", null);
        DnsConfig.getInstance().refreshConfig();
    }

    @Test
    public void resolvesThroughTheSettingPointedHost() throws Exception {
        System.setProperty(ServerData.PROPERTY, data.getRoot().getPath());
        System.setProperty(a_2.HOST_PROPERTY, "dns.test");
        File answer = new File(data.getRoot(), "http/dns.test/video.example");
        answer.getParentFile().mkdirs();
        // The answer lists two addresses, one per line, but the lookup is expected to return only
        // the first.
        Files.write(answer.toPath(), "127.0.0.7\n127.0.0.8\n".getBytes(StandardCharsets.UTF_8));
        ConfigManager.getInstance().putConfig("sysplayer.httpdns.aliyun", "false");
        DnsConfig.getInstance().refreshConfig();

        HttpDns dns = new HttpDns(RuntimeEnvironment.getApplication(), false);
        assertEquals(Arrays.asList(InetAddress.getByName("127.0.0.7")), dns.lookup("video.example"));
        // an IP literal is its own answer, without a query
        assertEquals(Arrays.asList(InetAddress.getByName("127.0.0.9")), dns.lookup("127.0.0.9"));
    }
}
