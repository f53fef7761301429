/*
 * Loads the home-page ad through AdExternalRequest against files in a fresh server data folder,
 * and checks either the parsed AdInfo or the error code. Each answer lives under http/HOST/PATH,
 * so the host the request picks decides which file, and so which REQID, comes back. License and
 * environment are static AdContextHolder fields, so setUp and tearDown put them back to license 1
 * and env 0.
 */
package com.zalmefen.ad.api;

import static com.zalmefen.ad.AdTestSupport.answer;
import static com.zalmefen.ad.AdTestSupport.newDataDir;
import static com.zalmefen.ad.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zalmefen.ad.constant.AdContextHolder;
import com.zalmefen.ad.listener.AdLoadListener;
import com.zalmefen.ad.pojo.AdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The home-page ad request: RequestParams2 and CommonParams build it, AdRequestCenter picks the
 * ad host, CommonHttpClient sends it to the server stand-in, and the answer becomes an AdInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExternalRequestTest {
    /**
     * Holds one ad with image RS, click URL CU and CUF 8; tests change only REQID, to tell which
     * host answered.
     */
    private static final String AD =
            "{\"REQID\":\"r1\",\"VAL\":[{\"RS\":\"http://img.example/home.png\",\"CU\":\"http://shop.example/a\",\"CUF\":8}]}";

    private Application app;
    private File dir;
    private AdInfo adInfo;
    private String error;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = newDataDir();
        AdContextHolder.env = 0;
        AdContextHolder.setLicense("1");
    }

    @After
    public void tearDown() {
        AdContextHolder.env = 0;
        AdContextHolder.setLicense("1");
    }

    private void load() {
        // Both results are cleared first, so waitFor sees this call's answer and not the previous
        // load's.
        adInfo = null;
        error = null;
        AdExternalRequest.loadHomePageAd(app, 0, new AdLoadListener() {
            @Override
            public void onError(int code, String msg) {
                error = code + ":" + msg;
            }

            @Override
            public void onAdInfo(AdInfo info) {
                adInfo = info;
            }
        });
        // The answer arrives on another thread; waitFor idles the main looper until either
        // callback has run.
        waitFor(() -> adInfo != null || error != null);
    }

    @Test
    public void homePageAdIsParsedAndPlacedAt2001() throws Exception {
        answer(dir, "val.atm.adhost.example/adv", AD);
        load();
        assertNull(error);
        assertEquals("r1", adInfo.REQID);
        assertEquals("http://img.example/home.png", adInfo.VAL.get(0).RS);
        // The home-page ad's position is filled in as 2001, because the answer carries no
        // POSITION.
        assertEquals("2001", adInfo.VAL.get(0).POSITION);
    }

    @Test
    public void emptyAnswerIsNoAdAndMissingAnswerIsANetworkError() throws Exception {
        answer(dir, "val.atm.adhost.example/adv", "");
        load();
        // An empty body gives error code 200 with the message adinfo = null.
        assertEquals("200:adinfo = null", error);

        new File(dir, "http/val.atm.adhost.example/adv").delete();
        load();
        // A missing file makes the request itself fail, and that failure is reported with code -1.
        assertEquals(-1, Integer.parseInt(error.substring(0, error.indexOf(':'))));
    }

    @Test
    public void hostFollowsLicenseAndTestEnvironment() throws Exception {
        answer(dir, "val.atm.cp31.ott.partner.example/adv", AD.replace("r1", "license7"));
        answer(dir, "iyes.atm06.sandbox.example/adv", AD.replace("r1", "yes"));
        answer(dir, "val.atm06.sandbox.example/adv", AD.replace("r1", "atm"));

        // License 7 selects the partner host; env 3 then selects the iyes sandbox host and env 2
        // the val sandbox host, both taking precedence over the license.
        AdContextHolder.setLicense("7");
        load();
        assertEquals("license7", adInfo.REQID);

        AdContextHolder.env = 3;
        load();
        assertEquals("yes", adInfo.REQID);

        AdContextHolder.env = 2;
        load();
        assertEquals("atm", adInfo.REQID);
    }
}
