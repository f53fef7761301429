package com.yunos.tv.yingshi.vip.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.vip.Helper.MemberCenterPrefs;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;
import com.yunos.tv.yingshi.vip.VipTestSupport;
import com.yunos.tv.yingshi.vip.cashier.HardwareTiedSaleActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's bound right: its offer page opens when the device is online, under the count
 * limit, a day after the last offer, and the right is not taken yet.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareCheckServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BusinessConfig.setApplication(app);
        System.setProperty("server.data.dir", folder.getRoot().getPath());
        VipTestSupport.signOut();
        prefs = MemberCenterPrefs.getPreferences();
        answerRight(false);
    }

    @After
    public void tearDown() throws Exception {
        setOnline(true);
        System.clearProperty("server.data.dir");
    }

    private void answerRight(boolean received) throws Exception {
        File file = new File(folder.getRoot(), "mtop/mtop.alime.xottp.hardware.benefits.query.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"received\":" + received + ",\"imageUrl\":\"https://img.example/right.png\"}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void setOnline(boolean online) throws Exception {
        Field connected = NetworkMonitor.class.getDeclaredField("connected");
        connected.setAccessible(true);
        connected.set(NetworkMonitor.getInstance(), online);
    }

    /** Runs the check as the service does; returns the page it opened, if any. */
    private Intent check() {
        Robolectric.buildService(HardwareCheckService.class).create().get().onHandleIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anUntakenRightOpensItsOfferOnceADay() {
        Intent offer = check();
        assertEquals(HardwareTiedSaleActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(1, prefs.getInt(HardwareCheckService.VIP_HARDWARE_COUNT, 0));
        // the next check within 24 hours offers nothing
        assertNull(check());
        // the offer: nobody signed in, the right is taken to this device or to a signed-in account
        Activity page = StartApp.open(offer);
        assertEquals("|本机领取|登录领取||", VipTestSupport.texts(page.findViewById(R.id.vip_hardware_content)));
    }

    @Test
    public void noOfferOfflineOverTheLimitOrForATakenRight() throws Exception {
        setOnline(false);
        assertNull(check());
        setOnline(true);
        prefs.edit().putInt(HardwareCheckService.VIP_HARDWARE_COUNT, HardwareCheckService.INT_LIMIT + 1).commit();
        assertNull(check());
        // the limit counts the offers shown: at a stored count of seven, seven were shown
        prefs.edit().putInt(HardwareCheckService.VIP_HARDWARE_COUNT, HardwareCheckService.INT_LIMIT).commit();
        assertNull(check());
        prefs.edit().putInt(HardwareCheckService.VIP_HARDWARE_COUNT, HardwareCheckService.INT_LIMIT - 1).commit();
        answerRight(true);
        assertNull(check());
        answerRight(false);
        assertEquals(HardwareTiedSaleActivity.class.getName(), check().getComponent().getClassName());
    }
}
