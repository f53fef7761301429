/*
 * Drives the pre-roll path under Robolectric. Each test passes a canned body to answer for the
 * adv/7.json path. It then hands the video to the control through the fake player's listener,
 * loads the pre-roll, and replays the player's ad events and key presses on that same listener.
 * setUp rebuilds the activity, container, fake player, event recorder and control for every test,
 * so no state carries over between tests except what answer and hitsWith keep. Assertions read the
 * events the recorder received, the count-down view in the container and the hits that hitsWith
 * matches.
 */
package com.zalmefen.ad.api;

import static com.zalmefen.ad.AdTestSupport.answer;
import static com.zalmefen.ad.AdTestSupport.hitsWith;
import static com.zalmefen.ad.AdTestSupport.newDataDir;
import static com.zalmefen.ad.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.yunos.tv.yingshi.boutique.R;
import com.zalmefen.ad.AdTestSupport;
import com.zalmefen.ad.constant.AdContextHolder;
import com.zalmefen.ad.listener.AdRequestListener;
import com.zalmefen.ad.model.VideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The pre-roll: SdkAdControl requests it through the ad SDK, hands the answer to PreAdPlugin, and
 * the overlay follows the player's ad events and keys (countdown, click, skip).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkAdControlTest {
    /**
     * Used both inside PRE_ROLL and in the ACTION_VIEW intent that the click test registers with
     * the package manager, so the two stay in step.
     */
    private static final String CLICK_URL = "http://shop.example/item";
    /**
     * Two items under a P equal to the 7 used in the adv/7.json path and in onAdBegin(7, 0). Only
     * the first carries CU, CUF, the impression id imp1 and a SKIP entry, which the click and skip
     * tests rely on.
     */
    private static final String PRE_ROLL = "{\"P\":7,\"VAL\":["
            + "{\"RS\":\"http://v.example/1.mp4\",\"AL\":15,\"CU\":\"" + CLICK_URL + "\",\"CUF\":8,\"IE\":\"imp1\","
            + "\"EM\":{\"SKIP\":{\"T\":1,\"ST\":5}}},"
            + "{\"RS\":\"http://v.example/2.mp4\",\"AL\":30}]}";

    private File dir;
    private Activity activity;
    private AdTestSupport.Player player;
    private AdTestSupport.Events events;
    private SdkAdControl control;
    private FrameLayout container;
    /**
     * loaded and failed are written by the request callbacks and polled by waitFor in loadPreRoll;
     * whichever is set first ends the wait.
     */
    private AdvInfo loaded;
    private String failed;

    /**
     * The context holder is set and the container is made the activity's content before the
     * control is built and initialised, so countDown can find views the control places in that
     * container.
     */
    @Before
    public void setUp() throws Exception {
        dir = newDataDir();
        AdTestSupport.startAdModule();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        AdContextHolder.setContext(activity.getApplicationContext());
        player = new AdTestSupport.Player();
        events = new AdTestSupport.Events();
        control = new SdkAdControl();
        // The third argument is null here, whereas the trade test passes a loader that calls back
        // at once with a drawable.
        control.init(activity, player, null, container, 1, 0);
        control.setAdListener(events);
    }

    /**
     * Returns a fresh VideoInfo on each call, so the object given to onVideoInfoGetted and the one
     * given to loadPreAd are distinct but carry equal vid and sessionId.
     */
    private VideoInfo video() {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.vid = "v1";
        videoInfo.sessionId = "s1";
        return videoInfo;
    }

    /**
     * Turns the asynchronous request into a blocking step: the listener stores either the AdvInfo
     * or a "code:message" string, and waitFor returns once one of them is set.
     */
    private void loadPreRoll() {
        control.loadPreAd(video(), new AdRequestListener() {
            @Override
            public void onAdRequestSuccessed(AdvInfo advInfo) {
                loaded = advInfo;
            }

            @Override
            public void onAdRequestFailed(int code, String errorMessage) {
                // Kept as "code:message" so noAdDataFailsTheRequest can check the code prefix,
                // e.g. "-1:" followed by the message.
                failed = code + ":" + errorMessage;
            }
        });
        waitFor(() -> loaded != null || failed != null);
    }

    /**
     * Looked up by id on every call, so each assertion sees the label the overlay currently holds
     * in the container.
     */
    private TextView countDown() {
        return container.findViewById(R.id.ad_count_down_txt);
    }

    /**
     * Keys reach the control only through the listener it installed on the fake player; the return
     * value tells whether the control consumed the key, which the skip test checks.
     */
    private boolean press(int keyCode) {
        return player.listener.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void preRollIsRequestedShownAndCountedDown() throws Exception {
        answer(dir, "xad.adhost.example/adv/7.json", PRE_ROLL);
        player.listener.onVideoInfoGetted(video(), null, 0);
        loadPreRoll();
        assertEquals(2, loaded.getAdvItemList().size());

        // Beginning an ad of type 7 after the load makes the listener see popup:7 and
        // hasAdOfType(7) report true.
        player.listener.onAdBegin(7, 0);
        assertTrue(events.events.contains("popup:7"));
        assertTrue(control.hasAdOfType(7));

        player.listener.onAdCountUpdate(10);
        assertEquals(View.VISIBLE, countDown().getVisibility());
        assertEquals("10", countDown().getText().toString());
        // 125 is 2 × 60 + 5, so the label switches to zero-padded "02:05", while 10 above stayed
        // bare "10".
        player.listener.onAdCountUpdate(125);
        assertEquals("02:05", countDown().getText().toString());
    }

    @Test
    public void aVideoInfoThatThePlayerLacksIsPassedOnWithoutACrash() throws Exception {
        answer(dir, "xad.adhost.example/adv/7.json", PRE_ROLL);
        // A null video info must not stop the request: the load below still gets both items.
        player.listener.onVideoInfoGetted(null, null, 0);
        loadPreRoll();
        assertEquals(2, loaded.getAdvItemList().size());
    }

    @Test
    public void noAdDataFailsTheRequest() {
        player.listener.onVideoInfoGetted(video(), null, 0);
        loadPreRoll();
        assertTrue(failed, failed.startsWith("-1:"));
    }

    @Test
    public void okOnTheAdTellsThePlayerAndReportsTheClick() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(CLICK_URL));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser activity for the exact view intent of CLICK_URL, so a view intent
        // for that URL resolves in Robolectric's package manager.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        answer(dir, "xad.adhost.example/adv/7.json", PRE_ROLL);
        player.listener.onVideoInfoGetted(video(), null, 0);
        loadPreRoll();
        player.listener.onAdBegin(7, 0);
        player.listener.onAdCountUpdate(10);

        // DPAD_CENTER is consumed; the listener gets click:7 with the URL, and a click hit
        // carrying the first item's impression id imp1 is recorded.
        assertTrue(press(KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(events.events.contains("click:7:" + CLICK_URL));
        assertFalse(hitsWith("xad_expose", "click", "imp1").isEmpty());
    }

    @Test
    public void downSkipsOnlyOnceTheSkipTimeIsReached() throws Exception {
        answer(dir, "xad.adhost.example/adv/7.json", PRE_ROLL);
        player.listener.onVideoInfoGetted(video(), null, 0);
        loadPreRoll();
        player.listener.onAdBegin(7, 0);

        // The counts 42 and then 10 put the ad on either side of the skip point the test name
        // refers to: DOWN is first refused with no skip:7, then consumed with skip:7 reported.
        player.listener.onAdCountUpdate(42);
        assertFalse(press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertFalse(events.events.contains("skip:7"));

        player.listener.onAdCountUpdate(10);
        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(events.events.contains("skip:7"));
    }

    @Test
    public void anAdPlayedToItsEndIsExposedAsCompleteAndDropped() throws Exception {
        // Two items that differ in AL and IE (impA, impB), so the complete hit of the first can be
        // told apart from the second.
        answer(dir, "xad.adhost.example/adv/7.json", "{\"P\":7,\"VAL\":["
                + "{\"AL\":15,\"IE\":\"impA\",\"SUS\":[]},{\"AL\":30,\"IE\":\"impB\",\"SUS\":[]}]}");
        player.listener.onVideoInfoGetted(video(), null, 0);
        loadPreRoll();
        player.listener.onAdBegin(7, 0);

        player.listener.onAdCountUpdate(20);
        assertTrue(hitsWith("xad_expose", "complete", "impA").isEmpty());
        player.listener.onAdCountUpdate(30);
        // A count of 20 gives no complete hit for impA, and 30 gives exactly one. The loaded list
        // then starts with impB, so the finished item was removed from the same AdvInfo object the
        // listener received.
        assertEquals(1, hitsWith("xad_expose", "complete", "impA").size());
        assertEquals("impB", loaded.getAdvItemList().get(0).getImpId());
    }
}
