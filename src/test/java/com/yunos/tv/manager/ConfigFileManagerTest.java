/*
 * Tests that ConfigFileManager.refresh derives YingshiConfig's memory settings from the
 * ActivityManager's low-RAM flag. The same manager is refreshed twice, with the flag switched
 * between the calls through Robolectric's shadow, so the second refresh must read it again. With
 * the flag off, optimisation is off and detail numbers are 2. With it on, optimisation is on,
 * detail numbers are 1 and the default view on pause is off.
 */
package com.yunos.tv.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The boot job's settings refresh: a low-memory device gets the lighter settings. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFileManagerTest {

    @Test
    public void aLowMemoryDeviceGetsTheLighterSettings() {
        Application app = RuntimeEnvironment.getApplication();
        BusinessConfig.setApplication(app);
        ConfigFileManager manager = ConfigFileManager.getInstance(app);

        // The shadow starts out reporting a device that is not low-RAM, so this first refresh
        // leaves optimisation off.
        manager.refresh(null);
        assertFalse(YingshiConfig.isUseOptimizeMemory());
        assertEquals(2, YingshiConfig.getDetailNumbers());

        // The shadow's setter changes what the system ActivityManager reports, so the next refresh
        // sees a low-RAM device.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
        manager.refresh(null);
        assertTrue(YingshiConfig.isUseOptimizeMemory());
        assertEquals(1, YingshiConfig.getDetailNumbers());
        assertFalse(YingshiConfig.isShowDefaultViewOnPause());
    }
}
