/*
 * Tests the trade banner in two ways. The first runs the full pre-roll path: SdkAdControl is
 * initialised with an image loader that at once hands back a red ColorDrawable, and the service
 * that init starts is checked to be BundlePluginService and then started by hand. The ad is then
 * loaded, begun and counted down before OK is pressed twice. The second test drives TradeAdManager
 * directly, showing Gson-parsed items one after another. Assertions count ad_trade hits by code
 * and impression id and read Robolectric's latest toast.
 */
package com.zalmefen.ad.trade;

import static com.zalmefen.ad.AdTestSupport.answer;
import static com.zalmefen.ad.AdTestSupport.hitsWith;
import static com.zalmefen.ad.AdTestSupport.newDataDir;
import static com.zalmefen.ad.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.google.gson.Gson;
import com.yunos.tv.yingshi.boutique.R;
import com.zalmefen.ad.AdTestSupport;
import com.zalmefen.ad.api.ImageLoaderProxy;
import com.zalmefen.ad.api.SdkAdControl;
import com.zalmefen.ad.bundle.trade.BundlePluginService;
import com.zalmefen.ad.constant.AdContextHolder;
import com.zalmefen.ad.listener.AdRequestListener;
import com.zalmefen.ad.model.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A trade ad in the pre-roll: its banner shows over the ad, OK adds its goods to the cart through
 * the trade bundle (which answers unpaid), and a second OK only says the order is under way.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeAdManagerTest {

    @Test
    public void okAddsTheGoodsOnceThroughTheTradeBundle() throws Exception {
        File dir = newDataDir();
        // TRADE gives the banner's image URL, size, landing URL and an empty goods object; IE imp7
        // ties the trade hits checked below to this item.
        answer(dir, "xad.adhost.example/adv/7.json", "{\"P\":7,\"VAL\":[{\"RS\":\"http://v.example/t.mp4\",\"AL\":15,"
                + "\"IE\":\"imp7\",\"TRADE\":{\"url\":\"http://img.example/t.png\",\"width\":642,\"height\":200,"
                + "\"rst\":\"img\",\"landingUrl\":\"http://shop.example/l\",\"goods\":{}}}]}");
        AdTestSupport.startAdModule();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdContextHolder.setContext(activity.getApplicationContext());
        AdTestSupport.Player player = new AdTestSupport.Player();
        SdkAdControl control = new SdkAdControl();
        // The loader calls back synchronously with a solid drawable, so the banner image is ready
        // without any network fetch.
        control.init(activity, player, (context, url, listener) -> listener.onImageLoaded(new ColorDrawable(Color.RED)),
                container, 1, 0);
        // init must already have started the trade bundle's service; getNextStartedService takes
        // the earliest started intent not yet consumed.
        Intent bundle = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(BundlePluginService.class.getName(), bundle.getComponent().getClassName());
        // Robolectric does not run started services on its own, so the test creates the service
        // and delivers onStartCommand with the recorded intent.
        Robolectric.buildService(BundlePluginService.class, bundle).create().startCommand(0, 1);

        // A one-element array, because the anonymous listener may only capture an effectively
        // final local.
        final AdvInfo[] loaded = new AdvInfo[1];
        control.loadPreAd(new VideoInfo(), new AdRequestListener() {
            @Override
            public void onAdRequestSuccessed(AdvInfo advInfo) {
                loaded[0] = advInfo;
            }

            @Override
            public void onAdRequestFailed(int code, String errorMessage) {
            }
        });
        waitFor(() -> loaded[0] != null);
        player.listener.onAdBegin(7, 0);
        player.listener.onAdCountUpdate(2);
        // After the ad begins and its count updates, exactly one 1207 hit for imp7 has been
        // recorded.
        assertEquals(1, hitsWith("ad_trade", "1207", "imp7").size());

        KeyEvent ok = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        player.listener.dispatchKeyEvent(ok);
        // The first OK yields a single 1200 hit and no toast at all.
        assertEquals(1, hitsWith("ad_trade", "1200", "imp7").size());
        assertNull(ShadowToast.getLatestToast());

        player.listener.dispatchKeyEvent(ok);
        // The second OK adds no 1200 hit; the only response is the toast text from
        // R.string.xadsdk_ad_trading.
        assertEquals(1, hitsWith("ad_trade", "1200", "imp7").size());
        assertEquals(activity.getString(R.string.xadsdk_ad_trading), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aManagerResetForALaterAdAddsItsGoodsAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        AdContextHolder.setContext(activity.getApplicationContext());
        // Registers the same immediate red loader on the ImageLoaderProxy singleton, since no
        // SdkAdControl is initialised in this test.
        ImageLoaderProxy.getInstance().setImageLoader((context, url, listener) -> listener.onImageLoaded(new ColorDrawable(Color.RED)));
        TradeAdManager manager = new TradeAdManager(activity, layout, null);
        // Each pass shows a new item, clicks once and expects exactly one 1200 hit for that item's
        // id. The reset between passes is what the test relies on for tradeB's click to count.
        for (String impId : new String[] {"tradeA", "tradeB"}) {
            manager.show(new Gson().fromJson("{\"IE\":\"" + impId + "\",\"TRADE\":{\"url\":\"http://img.example/t.png\","
                    + "\"rst\":\"img\",\"landingUrl\":\"http://shop.example/l\",\"goods\":{}}}", AdvItem.class), true);
            manager.onTradeClick();
            assertEquals(1, hitsWith("ad_trade", "1200", impId).size());
            manager.reset();
        }
    }
}
