/*
 * Tests QR and auth-code sign-in, QR expiry, logout and member info of the passport manager
 * against canned answers that PassportTestSupport serves per API name from a temporary folder.
 * Each test gets a fresh server for the online environment, and answers are swapped mid-test to
 * move a polling login along. Outcome records what a login callback received, signIn logs in by
 * auth code with the shared login data, and broadcastSent scans the application's sent broadcasts.
 * Waiting mixes waitUntil with short sleeps and main-looper idling.
 */
package com.youku.passport;

import static com.youku.passport.PassportTestSupport.LOGIN_DATA;
import static com.youku.passport.PassportTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.youku.passport.activity.PassportActivity;
import com.youku.passport.callback.ICallback;
import com.youku.passport.param.AuthCodeParam;
import com.youku.passport.param.QrLoginParam;
import com.youku.passport.result.LoginResult;
import com.youku.passport.task.CheckQrCodeTask;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.yingshi.boutique.R;
import com.yunos.tv.yingshi.boutique.StartApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PassportManagerTest {
    /**
     * API name of the QR login poll, whose answer the tests replace step by step.
     */
    private static final String LOGIN_BY_QR_CODE = "mtop.youku.passport.ottservice.loginByQrcode";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PassportTestSupport server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new PassportTestSupport(folder, Env.ONLINE);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads every broadcast the application has recorded and matches on the action alone.
     */
    private boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Records the outcome of a login. */
    private static class Outcome implements ICallback<LoginResult> {
        /**
         * Each field holds the last result of its kind, and null means that callback never ran.
         */
        LoginResult success;
        LoginResult failure;

        @Override
        public void onSuccess(LoginResult result) {
            success = result;
        }

        @Override
        public void onFailure(LoginResult result) {
            failure = result;
        }
    }

    @Test
    public void qrLoginShowsTheCodeAndSignsInOnceScannedAndConfirmed() throws Exception {
        // genQrcode gives the code QR-1 that the login page draws, and the first poll answer, 571,
        // does not log in.
        server.answer("mtop.youku.passport.ottservice.genQrcode",
                "{\"resultCode\":0,\"content\":{\"qrcode\":\"QR-1\",\"qrcodeUrl\":\"https://qr.example/QR-1\"}}");
        server.answer(LOGIN_BY_QR_CODE, "{\"resultCode\":571}");
        // LoginManager is a singleton, so its context field is cleared before init binds it to
        // this test's application.
        Field context = LoginManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(LoginManager.instance(), null);
        LoginManager.instance().init(app);
        // a screen of the app asks for a login
        LoginManager.instance().forceLogin(Robolectric.buildActivity(Activity.class).setup().get(), "test");
        // forceLogin records a started activity, and StartApp.open builds that activity from the
        // recorded intent.
        final Activity activity = StartApp.open(shadowOf(app).getNextStartedActivity());
        assertTrue(activity instanceof PassportActivity);
        final ImageView qrCode = (ImageView) activity.findViewById(R.id.passport_login_qr_code);
        // The QR image is set asynchronously once genQrcode has answered.
        waitUntil(() -> qrCode.getDrawable() instanceof BitmapDrawable);

        // A second non-success code, 572, still leaves the user signed out after a poll round.
        server.answer(LOGIN_BY_QR_CODE, "{\"resultCode\":572}");
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PassportManager.getInstance().isLogin());

        // Only an answer with resultCode 0 and the account in content completes the login, after
        // which the page finishes with RESULT_OK.
        server.answer(LOGIN_BY_QR_CODE, "{\"resultCode\":0,\"content\":" + LOGIN_DATA + "}");
        waitUntil(activity::isFinishing);
        assertTrue(PassportManager.getInstance().isLogin());
        assertEquals("Tester", PassportManager.getInstance().getUserInfo().nickname);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(broadcastSent("com.yunos.account.action.LOGIN_BROADCAST"));
        // LoginManager is checked separately, after PassportManager already reports the login.
        waitUntil(() -> LoginManager.instance().isLogin());
        assertEquals("yt-1", LoginManager.instance().getYoukuID());
        // stored: a fresh start finds the user signed in
        assertTrue(Account.AccountUtil.loadAccount(app, 0).isLogin());
    }

    @Test
    public void qrPollingStopsWhenTheCodeExpires() throws Exception {
        // A validity of 1000 ms makes the code expire within the 2 s of looper time advanced
        // below.
        com.alibaba.fastjson.JSONObject config = new com.alibaba.fastjson.JSONObject();
        config.put("qrCodeValidPeriod", 1000);
        com.youku.passport.utils.SPHelper.getInstance().handleConfig(config);
        final Outcome outcome = new Outcome();
        QrLoginParam param = new QrLoginParam();
        param.qrCode = "QR-2";
        // No poll answer is set for this code, so nothing succeeds, and 50 ms in no failure has
        // been reported yet.
        PassportManager.getInstance().qrCodeLogin(param, outcome);
        Thread.sleep(50);
        assertNull(outcome.failure);

        // Advancing the looper 2 s passes the 1000 ms validity, so the poll fails with
        // QR_CODE_EXPIRED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> outcome.failure != null);
        assertEquals(CheckQrCodeTask.QR_CODE_EXPIRED, outcome.failure.getResultCode());
        // a later answer is no longer asked for
        server.answer(LOGIN_BY_QR_CODE, "{\"resultCode\":0,\"content\":" + LOGIN_DATA + "}");
        // A success answer set after expiry is not picked up, so there is no success callback and
        // no login.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(outcome.success);
        assertFalse(PassportManager.getInstance().isLogin());
    }

    @Test
    public void aRefusedLoginLeavesTheUserSignedOut() throws Exception {
        final Outcome outcome = new Outcome();
        QrLoginParam param = new QrLoginParam();
        param.qrCode = "QR-3";
        // The server's code 608 is passed through as the failure's result code.
        server.answer(LOGIN_BY_QR_CODE, "{\"resultCode\":608,\"resultMsg\":\"expired\"}");
        PassportManager.getInstance().qrCodeLogin(param, outcome);
        waitUntil(() -> outcome.failure != null);
        assertEquals(608, outcome.failure.getResultCode());

        // an answer of success that holds no account is no login either
        final Outcome empty = new Outcome();
        // content holds only a ytid and no account data.
        server.answer("mtop.youku.passport.ottservice.loginByAuthCode", "{\"resultCode\":0,\"content\":{\"ytid\":\"yt-1\"}}");
        AuthCodeParam auth = new AuthCodeParam();
        auth.authCode = "A-1";
        PassportManager.getInstance().authCodeLogin(auth, empty);
        waitUntil(() -> empty.failure != null);
        assertFalse(PassportManager.getInstance().isLogin());
        assertNull(PassportManager.getInstance().getUserInfo());
        // Neither failed attempt sends a login broadcast.
        assertFalse(broadcastSent("com.yunos.account.action.LOGIN_BROADCAST"));
    }

    private void signIn() throws Exception {
        final Outcome outcome = new Outcome();
        // The shared LOGIN_DATA account signs in as ytid yt-1 with the nickname Tester, which the
        // other tests check.
        server.answer("mtop.youku.passport.ottservice.loginByAuthCode", "{\"resultCode\":0,\"content\":" + LOGIN_DATA + "}");
        AuthCodeParam auth = new AuthCodeParam();
        auth.authCode = "A-1";
        PassportManager.getInstance().authCodeLogin(auth, outcome);
        waitUntil(() -> outcome.success != null);
        assertTrue(PassportManager.getInstance().isLogin());
    }

    @Test
    public void logoutClearsTheAccountAndKeepsTheUserInTheHistory() throws Exception {
        signIn();
        assertNotNull(PassportManager.getInstance().getSToken());
        server.answer("mtop.youku.passport.ottservice.logout",
                "{\"resultCode\":0,\"content\":{\"authCode\":\"A-2\",\"authCodeExpireTime\":4102444800000}}");
        PassportManager.getInstance().logout("test");
        // Waits for both the sign-out and A-2 in the first history entry, since the two may land
        // at different times.
        waitUntil(() -> !PassportManager.getInstance().isLogin()
                && "A-2".equals(PassportManager.getInstance().getLoginHistory().get(0).authCode));

        assertNull(PassportManager.getInstance().getSToken());
        // The stored account is cleared as well as the in-memory state.
        assertFalse(Account.AccountUtil.loadAccount(app, 0).isLogin());
        assertTrue(broadcastSent("com.yunos.account.action.DELETE_ACCOUNT"));
        List<UserInfo> history = PassportManager.getInstance().getLoginHistory();
        // The history holds one entry: the user who just signed out, ytid yt-1.
        assertEquals(1, history.size());
        assertEquals("yt-1", history.get(0).ytid);
    }

    @Test
    public void memberInfoMarksTheSignedInUserAsVip() throws Exception {
        signIn();
        assertFalse(PassportManager.getInstance().getUserInfo().isOttVip);
        // An identity whose period ends one day ahead is still current, so it marks the signed-in
        // user as a VIP.
        long future = System.currentTimeMillis() + 86400000L;
        server.answer("mtop.youku.vip.xtop.member.verifyByCookie", "{\"oneId\":\"yt-1\",\"identities\":"
                + "{\"100006\":{\"periods\":[{\"endTime\":\"" + future + "\"}]}}}");
        PassportManager.getInstance().updateMemberInfo();
        // updateMemberInfo is asynchronous, and the flag is set on the current user and also on
        // that user's history entry.
        waitUntil(() -> PassportManager.getInstance().getUserInfo().isOttVip);
        assertTrue(PassportManager.getInstance().getLoginHistory().get(0).isOttVip);
    }
}
