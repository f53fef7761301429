package com.yunos.tv.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.yunos.tv.config.BusinessConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests carry the device's tag values, built from the tag map the app keeps. */
@RunWith(RobolectricTestRunner.class)
public class TagPropertyManagerTest {

    @Test
    public void requestsCarryTheDevicesTagValues() throws Exception {
        System.setProperty("server.data.dir", RuntimeEnvironment.getApplication().getCacheDir().getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        JSONObject data = new JSONObject();
        TagPropertyManager.putTagProperty(data, true);
        JSONObject property = new JSONObject(data.getString("property"));

        assertEquals("2,3,5,7", property.getString("charge_type"));
        assertEquals("7.0", property.getString("layout_version"));
        assertEquals(String.valueOf(BusinessConfig.getUuid()), property.getString("uuid"));
        // the app's own package is an app_package tag: its installed version
        assertFalse(property.optString("com.yunos.tv.yingshi.boutique").isEmpty());
        // the card number is never given
        assertFalse(property.has("card_no"));
    }
}
