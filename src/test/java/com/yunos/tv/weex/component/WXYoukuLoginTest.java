/*
 * Builds a weex page whose only child is the login component and opens it in WXPageActivity
 * through a yunostv_weex URI, with the page and the gateway answers served from files that
 * PassportTestSupport writes. The three answers give a QR code and its url, a fixed answer to the
 * scan poll, and the image url the gateway makes of the code; the test waits until the page's
 * image adapter was asked for that image. tearDown stops the passport's QR poll through
 * reflection, so it cannot keep running into the next test.
 */
package com.yunos.tv.weex.component;

import static com.youku.passport.PassportTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.youku.passport.Env;
import com.youku.passport.PassportCore;
import com.youku.passport.PassportManager;
import com.youku.passport.PassportTestSupport;
import com.youku.passport.task.CheckQrCodeTask;
import com.yunos.tv.weexsdk.WeexSdk;
import com.yunos.tv.weexsdk.adapter.WXHttpAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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
 * The youku-login component of a weex page, registered as the app registers it: not signed in, it
 * asks the passport for a login QR code, starts waiting for the scan, and shows the QR image that
 * the gateway makes of the code's url.
 */
@RunWith(RobolectricTestRunner.class)
public class WXYoukuLoginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Made per test over the temporary folder for the ONLINE environment, and used to write
     * answers before the page opens.
     */
    private PassportTestSupport server;
    /** The images the page's image adapter was asked to show. */
    private final List<String> images = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PassportTestSupport(folder, Env.ONLINE);
        // The app's weex HTTP adapter fetches the page from the server files; the image adapter
        // only records the url and loads nothing.
        WeexSdk.init(RuntimeEnvironment.getApplication(), new InitConfig.Builder().setHttpAdapter(new WXHttpAdapter())
                .setImgAdapter(new IWXImgLoaderAdapter() {
                    @Override
                    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
                        images.add(url);
                    }
                }).build(), null);
        WXSDKEngine.registerComponent("youku-login", WXYoukuLogin.class, false);
    }

    @After
    public void tearDown() throws Exception {
        // the login QR code's poll would go on into the next test: stop it
        Field core = PassportManager.class.getDeclaredField("mCore");
        core.setAccessible(true);
        Field task = PassportCore.class.getDeclaredField("mCheckQrCodeTask");
        task.setAccessible(true);
        Object poll = task.get(core.get(PassportManager.getInstance()));
        if (poll != null) {
            ((CheckQrCodeTask) poll).stop();
        }
        System.clearProperty("server.data.dir");
    }

    @Test
    public void showsTheQrCodeImageOfTheLogin() throws Exception {
        // Each answer stays in place for the whole test, so every poll reads the same reply.
        server.answer("mtop.youku.passport.ottservice.genQrcode",
                "{\"resultCode\":0,\"content\":{\"qrcode\":\"QR-1\",\"qrcodeUrl\":\"https://qr.example/QR-1\"}}");
        server.answer("mtop.youku.passport.ottservice.loginByQrcode", "{\"resultCode\":571}");
        server.answer("mtop.wenyu.tvtrade.qrcode.generate", "{\"imgUrl\":\"https://img.example/QR-1.png\"}");
        // A div with one login component carrying a callback url and a 300 by 300 size.
        server.file("http/weex.example/login.json", "{\"type\":\"div\",\"children\":[{\"type\":\"youku-login\","
                + "\"attr\":{\"loginCallback\":\"https://cb.example/done\"},\"style\":{\"width\":300,\"height\":300}}]}");

        // The page url is encoded so its ':' and '/' survive as one query parameter.
        Robolectric.buildActivity(com.yunos.tv.weexsdk.WXPageActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("yunostv_weex://page?url=" + Uri.encode("http://weex.example/login.json")))).setup();
        // Waits for the image to appear anywhere in the list, then checks it is also the latest
        // one, so no later image replaced it.
        waitUntil(() -> images.contains("https://img.example/QR-1.png"));
        assertEquals("https://img.example/QR-1.png", images.get(images.size() - 1));
    }
}
