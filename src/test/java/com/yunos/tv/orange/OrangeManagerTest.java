/*
 * Tests that a key in the remote-config group file reaches ConfigManager. The group file is
 * written under orange/ in a temporary folder named by the ServerData.PROPERTY system property. A
 * call on the remote-config library then runs, and the value is read back by its key. tearDown
 * clears the property so later tests do not read this folder.
 */
package com.yunos.tv.orange;

import static org.junit.Assert.assertEquals;

import com.taobao.orange.h;
import com.yunos.tv.config.ConfigManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ServerData;

/** The start chain's config task hands the remote config (orange) to the config center. */
@RunWith(RobolectricTestRunner.class)
public class OrangeManagerTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(ServerData.PROPERTY);
    }

    @Test
    public void aValueOfTheRemoteConfigReachesTheConfigCenter() throws Exception {
        File group = new File(data.getRoot(), "orange/yingshi_orange_group.json");
        group.getParentFile().mkdirs();
        // The key written here is the one read back from ConfigManager below, and its value is a
        // page URI.
        Files.write(group.toPath(), "{\"orange_key_page_uri_on_boot\": \"yunostv_yingshi://his\"}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(ServerData.PROPERTY, data.getRoot().getPath());
        // the remote config tells its listeners of the new values
        h.a().b();
        // The default is returned when the key is absent, so a value that never arrived shows up
        // as a mismatch.
        assertEquals("yunostv_yingshi://his", ConfigManager.getInstance().getString("orange_key_page_uri_on_boot", ""));
    }
}
