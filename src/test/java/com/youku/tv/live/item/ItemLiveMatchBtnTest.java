/*
 * Drives the match reserve button under Robolectric. Each test builds the button by hand with the
 * three child views it looks up, binds it to a node that carries a match's reserve data, and
 * clicks it. The two reserving tests first write a canned reservation answer under a temporary
 * folder, point server.data.dir at that folder, and sign in through a token broadcast. They then
 * poll the reserve manager until it reports the live as reserved. The third test stays signed out
 * and checks the toast shown for a match with no live id. After each test the user is signed out
 * and the property cleared, since both outlive the test.
 */
package com.youku.tv.live.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.widget.RoundImageView;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.LiveReservations;
import com.yunos.tv.manager.NetLiveReserveManager;
import com.yunos.tv.manager.NetLiveReserveManagerTest;
import com.yunos.tv.yingshi.boutique.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A match's reserve button: the signed-in user reserves the match's live; a match without its live can't be. */
@RunWith(RobolectricTestRunner.class)
public class ItemLiveMatchBtnTest {

    /**
     * Holds the answer files; JUnit deletes the folder after each test, so the property that
     * points at it is cleared in signOut.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    /** A page of the app: it names itself, as the pages the button is on do. */
    public static class Page extends Activity implements com.ut.mini.b_2 {
        /**
         * The reserving tests open this page rather than a bare Activity; of its three methods
         * only b() returns a value, "live", and the other two return null.
         */
        public String a() {
            return null;
        }

        public String b() {
            return "live";
        }

        public Map<String, String> c() {
            return null;
        }
    }

    @After
    public void signOut() throws Exception {
        // Reuses the reserve manager test's sign-out so the signed-in state from
        // signInWithReserveAnswer does not reach the next test; the property is cleared too,
        // because a JVM system property lasts across tests.
        new NetLiveReserveManagerTest().signOut();
        System.clearProperty("server.data.dir");
    }

    /** The button with its views, as the match item's layout holds them, bound to the match's reserve data. */
    private static ItemLiveMatchBtn reserveButton(Activity activity, LiveReservations match) {
        // The Robolectric application is set on both configs before the button is built, so the
        // button is created against this test's application.
        UIKitConfig.init(RuntimeEnvironment.getApplication());
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
        ItemLiveMatchBtn button = new ItemLiveMatchBtn(activity);
        RoundImageView image = new RoundImageView(activity);
        image.setId(R.id.mainImage);
        ImageView icon = new ImageView(activity);
        icon.setId(R.id.live_match_btn_icon);
        TextView text = new TextView(activity);
        text.setId(R.id.live_match_btn_text);
        // All three children are in place before init and bindData run, as they would be once the
        // item's layout is inflated.
        button.addView(image);
        button.addView(icon);
        button.addView(text);
        button.init(new RaptorContext.Builder(activity).build());
        button.bindData(reserveNode(match));
        // With the match not yet reserved, binding shows the unreserved text, so every test starts
        // from the Reserve state.
        assertEquals("Reserve", text.getText().toString());
        return button;
    }

    /** The match item's node for the button: reserve data of type 1 for the match. */
    private static ENode reserveNode(LiveReservations match) {
        ItemLiveMatchBtn.ButtonData data = new ItemLiveMatchBtn.ButtonData();
        data.buttonType = 1;
        data.liveReservation = match;
        // The two texts differ, so the text view shows which state the binding chose.
        data.reservedText = "Reserved";
        data.unreservedText = "Reserve";
        // The reserve data travels as the classic item's customData, wrapped in EData inside the
        // node, which is the shape bindData is given.
        EItemClassicData classic = new EItemClassicData();
        classic.customData = data;
        ENode node = new ENode();
        node.data = new EData(classic);
        return node;
    }

    /** The signed-in user, with the gateway's answer to a reservation. */
    private void signInWithReserveAnswer() throws Exception {
        // The answer file sits at a path under the folder's root, and that same root is then set
        // as server.data.dir, so both reserving tests share this one successful answer.
        File answer = new File(data.getRoot(), "mtop/mtop.youku.rooster.reservationservice.rerserver.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"ret\":[\"SUCCESS::调用成功\"],\"data\":{\"model\":{\"success\":true}}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("server.data.dir", data.getRoot().getPath());
        // signed in, as the sign-in service tells the app
        Field context = LoginManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(LoginManager.instance(), null);
        LoginManager.instance().init(RuntimeEnvironment.getApplication());
        // The token-refreshed broadcast carries the ytid and stoken extras; LocalBroadcastManager
        // delivers it through the main looper, so the idle below is what hands it to its
        // receivers.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(
                LoginManager.ACTION_TOKEN_REFRESHED).putExtra("passport_ytid", "yt-1").putExtra("passport_stoken", "st-1"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSignedInUserReservesTheMatchsLive() throws Exception {
        signInWithReserveAnswer();
        Activity page = Robolectric.buildActivity(Page.class).setup().get();
        LiveReservations match = new LiveReservations();
        match.liveId = "L61";
        match.matchId = "M61";
        reserveButton(page, match).performClick();
        // Polls up to 100 times at 30 ms each, about 3 seconds in all; each idle runs what the
        // reservation posted to the main thread, and the loop stops as soon as L61 counts as
        // reserved.
        for (int i = 0; i < 100 && !NetLiveReserveManager.getInstance().isReserved("L61"); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(NetLiveReserveManager.getInstance().isReserved("L61"));
    }

    /** A reservation that ends after its button was unbound leaves the button free for the next match. */
    @Test
    public void aReservationEndingAfterUnbindLetsTheNextMatchBeReserved() throws Exception {
        signInWithReserveAnswer();
        Activity page = Robolectric.buildActivity(Page.class).setup().get();
        LiveReservations first = new LiveReservations();
        first.liveId = "L71";
        ItemLiveMatchBtn button = reserveButton(page, first);
        // Attaching the button to the page's window puts it in a view tree before it is clicked
        // and unbound.
        page.setContentView(button);
        button.performClick();
        // the item is recycled before the answer arrives
        button.unbindData();
        // This wait does not idle the main looper, so whatever the first reservation posts to the
        // main thread stays queued until after unbind and runs in the single idle that follows.
        for (int i = 0; i < 100 && !NetLiveReserveManager.getInstance().isReserved("L71"); i++) {
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        LiveReservations next = new LiveReservations();
        next.liveId = "L72";
        // The same button, rebound to L72, must still accept a click; the poll below succeeds only
        // if the late answer for L71 left it usable.
        button.bindData(reserveNode(next));
        button.performClick();
        for (int i = 0; i < 100 && !NetLiveReserveManager.getInstance().isReserved("L72"); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(NetLiveReserveManager.getInstance().isReserved("L72"));
    }

    @Test
    public void aMatchWithoutItsLiveSaysItCannotBeReserved() {
        // A bare Activity, no sign-in and no answer file: only the missing liveId is under test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a match whose live is not set up yet
        LiveReservations match = new LiveReservations();
        match.matchId = "M3";
        reserveButton(activity, match).performClick();
        // The idle lets the click's posted work run before the latest toast's text is compared
        // with the resource string.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.match_state_before_no_reserve_text), ShadowToast.getTextOfLatestToast());
    }
}
