/*
 * Checks the home-page ad's click in one test. init lays the ad layer, including its close view,
 * into a bare FrameLayout. setAdInfo is given an AdInfo parsed with fastjson. onAdClick then
 * reports code, URL and flag to the passed callback, and the test waits until the click monitor's
 * 200 result is recorded.
 */
package com.zalmefen.ad.home;

import static com.zalmefen.ad.AdTestSupport.answer;
import static com.zalmefen.ad.AdTestSupport.hitsWith;
import static com.zalmefen.ad.AdTestSupport.newDataDir;
import static com.zalmefen.ad.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.yingshi.boutique.R;
import com.zalmefen.ad.constant.AdContextHolder;
import com.zalmefen.ad.pojo.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The home-page ad: its layer is laid over the home page, and a click goes to the page with the
 * ad's url and sends the ad's click monitors, whose answers are recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageAdControlTest {

    @Test
    public void clickGoesToThePageAndSendsTheClickMonitors() throws Exception {
        File dir = newDataDir();
        // Sets up the "ok" reply for the monitor URL listed under CUM in the ad info below.
        answer(dir, "mon.example/click", "ok");
        AdContextHolder.setContext(RuntimeEnvironment.getApplication());
        FrameLayout home = new FrameLayout(RuntimeEnvironment.getApplication());
        HomePageAdControl control = new HomePageAdControl();
        control.init(home);
        assertNotNull(home.findViewById(R.id.layout_ad_close));

        control.setAdInfo(JSON.parseObject("{\"REQID\":\"h1\",\"VAL\":[{\"CU\":\"http://shop.example/h\",\"CUF\":3,"
                + "\"CUM\":[\"http://mon.example/click\"]}]}", AdInfo.class));
        List<String> clicks = new ArrayList<>();
        // Counts matching result hits before the click, so that hits already recorded cannot
        // satisfy the wait at the end.
        int before = hitsWith("xad_expose_result", "CUM", "200").size();
        control.onAdClick((code, url, flag, adType) -> clicks.add(code + ":" + url + ":" + flag));

        // The callback has already run when onAdClick returns: 2001 comes from the control,
        // followed by the CU URL and the CUF value 3.
        assertEquals("2001:http://shop.example/h:3", clicks.get(0));
        waitFor(() -> hitsWith("xad_expose_result", "CUM", "200").size() > before);
    }
}
