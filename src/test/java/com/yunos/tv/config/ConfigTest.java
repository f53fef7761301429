package com.yunos.tv.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yunos.tv.bean.ExtraParams;
import com.yunos.tv.util.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @After
    public void clearProperty() {
        System.clearProperty("debug.yingshi.server_type");
    }

    /** The start's pid and ttid, a system setting and the config center's values read back. */
    @Test
    public void settingsAndConfigValuesReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("debug.yingshi.server_type", "2");
        ExtraParams params = new ExtraParams();
        params.setPid("pid-1");
        params.setTtid("ttid-1");
        BusinessConfig.setApplication(app);
        BusinessConfig.init(app, params);
        assertEquals("pid-1", BusinessConfig.getYkPid());
        assertEquals("ttid-1", BusinessConfig.getYkTtid());
        assertEquals(2, BusinessConfig.serverType);

        ConfigManager config = ConfigManager.getInstance();
        // a process singleton: an earlier test's application may hold it; start it anew
        java.lang.reflect.Field prefs = ConfigManager.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(config, null);
        config.init("ttid-1");
        final AtomicInteger updates = new AtomicInteger();
        config.addListener(new ConfigListener() {
            @Override
            public void onConfigUpdated() {
                updates.incrementAndGet();
            }
        });
        config.putConfig("yingshi_short_mode", "1");
        config.putConfig("dns_priority", "0");
        config.refresh(app);
        assertEquals(1, updates.get());
        assertEquals("1", DeviceInfo.getConfig("yingshi_short_mode", ""));
        assertTrue(config.getBoolean("yingshi_short_mode", false));
        assertTrue(config.getBooleanConfig("dns_priority", 0, false));
        assertFalse(config.getBooleanConfig("dns_priority", 1, true));
        assertEquals("fallback", DeviceInfo.getConfig("missing", "fallback"));
        // the values are kept for the next start
        assertEquals("1", app.getSharedPreferences("config_center", 0).getString("yingshi_short_mode", null));
    }
}
