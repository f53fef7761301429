package com.youku.vip.ottsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.youku.android.mws.provider.mtop.MtopProvider;
import com.youku.tv.mws.impl.provider.mtop.BusinessMTopProvider;
import com.youku.vip.ottsdk.entity.VipXgouResult;
import com.youku.vip.ottsdk.mtop.VipMtopResult;
import com.yunos.tv.config.BusinessConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The player's buy options of a video from the gateway, and a click on one. */
@RunWith(RobolectricTestRunner.class)
public class VipPayManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File server;
    private VipXgouResult loaded;
    private VipMtopResult failed;
    private boolean failedCalled;

    @Before
    public void setUp() throws Exception {
        server = folder.newFolder("server");
        System.setProperty("server.data.dir", server.getPath());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        MtopProvider.register(BusinessMTopProvider.class);
    }

    private void load(String vid) throws Exception {
        VipPayManager.getInstance().getVipPayInfo(vid, new VipPayManager.VipPayInfoCallback() {
            @Override
            public void onGetSuccessVipPayInfo(String requestId, VipXgouResult result, Map<String, Object> attr) {
                loaded = result;
            }

            @Override
            public void onFailVipPayInfo(String requestId, VipMtopResult result, Map<String, Object> attr) {
                failedCalled = true;
                failed = result;
            }
        }, new HashMap<String, Object>()).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionsLoadAndAClickOpensTheChosenModule() throws Exception {
        File file = new File(server, "mtop/" + VipPayManager.XGOU_API + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{'scenes': [{'components': [{'code': 'playerRight', 'modules': ["
                + "{'type': 'button', 'title': 'Buy', 'attributes': {'url': 'yunostv_yingshi://vip_single_qr_buy?id=1'}},"
                + "{'type': 'button', 'title': 'VIP', 'attributes': {'url': 'yunostv_yingshi://vip_cashier_desk_vip_buy'}}]}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        load("v1");
        assertEquals("VIP", loaded.getScenes().get(0).getComponents().get(0).getModules().get(1).getTitle());

        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("position", "1");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(VipPayManager.getInstance().performClick(loaded.getScenes().get(0), "playerRight", extra, null, app));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("vip_cashier_desk_vip_buy", started.getData().getAuthority());
        assertEquals("1", started.getData().getQueryParameter("position"));
        assertFalse(VipPayManager.getInstance().performClick(loaded.getScenes().get(0), "trialEnd", null, null, app));
    }

    @Test
    public void noAnswerIsAFailure() throws Exception {
        load("v2");
        assertNull(loaded);
        assertTrue(failedCalled);
        assertFalse(failed != null && failed.isSuccess());
    }
}
