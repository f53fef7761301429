/*
 * Checks that attaching MainBuilderApplication to a base context copies the build values and
 * device model into the static BoutiqueConfig fields, sets the mode flags and registers the
 * application as the HECinemaApplication instance.
 */
package com.yunos.tv.yingshi.boutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainBuilderApplicationTest {

    @Test
    public void attachCopiesTheBuildValuesIntoBoutiqueConfig() {
        MainBuilderApplication app = new MainBuilderApplication();
        // The application is built by hand and only attached, never created, so all the copying
        // must already happen in attachBaseContext.
        app.attachBaseContext(RuntimeEnvironment.getApplication());

        assertEquals(BuildConfig.YINGSHI_SCHEME, BoutiqueConfig.yingshiScheme);
        assertEquals(BuildConfig.VERSION_NAME, BoutiqueConfig.versionName);
        assertEquals(BuildConfig.VERSION_CODE, BoutiqueConfig.versionCode);
        assertEquals(BuildConfig.MTLPRODUCTID, BoutiqueConfig.mtlProductId);
        // a build value "null" means none: the default takes its place
        assertEquals("", BoutiqueConfig.closeLive);
        assertEquals(Build.MODEL, BoutiqueConfig.deviceModel);
        assertTrue(BoutiqueConfig.asynInit);
        assertFalse(BoutiqueConfig.taitanMode);
        assertFalse(BoutiqueConfig.liteMode);
        // The very same object must be registered, not just an equal one.
        assertSame(app, HECinemaApplication.getInstance());
    }
}
