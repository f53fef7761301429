/*
 * Drives the phone-number sign-in screen of PassportActivity under Robolectric, with server
 * answers written as files before each request. Each test starts a fresh passport on the online
 * environment, opens the activity with destination id 3, and waits until the number pad's twelve
 * keys are laid out. Typing goes through those key views, so the assertions see what a user's
 * presses produce. An answer has to be written before the click that sends its request, and
 * waitUntil lets background requests finish while the main looper runs.
 */
package com.youku.passport.fragment;

import static com.youku.passport.PassportTestSupport.LOGIN_DATA;
import static com.youku.passport.PassportTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.Env;
import com.youku.passport.PassportManager;
import com.youku.passport.PassportTestSupport;
import com.youku.passport.activity.PassportActivity;
import com.yunos.tv.yingshi.boutique.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MobileLoginFragment2Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PassportTestSupport server;
    private Activity activity;
    private RecyclerView keys;

    @Before
    public void setUp() throws Exception {
        server = new PassportTestSupport(folder, Env.ONLINE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassportActivity.class)
                .putExtra("destinationId", 3);
        activity = Robolectric.buildActivity(PassportActivity.class, intent).setup().get();
        keys = (RecyclerView) activity.findViewById(R.id.passport_rv_phone_num);
        // The pad is a RecyclerView filled after layout, so until all 12 key children exist,
        // type() would reach for children that are not there.
        waitUntil(() -> keys.getChildCount() == 12);
    }

    /** Presses the number pad's keys: digits, 'c' clear. */
    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            // Maps a character to its child position: '1' to '9' go to 0 to 8 (for example '5' -
            // '1' = 4), 'c' goes to 9 and '0' to 10; other characters give positions that are not
            // keys, and position 11 is never pressed here.
            int position = c == 'c' ? 9 : c == '0' ? 10 : c - '1';
            keys.getChildAt(position).performClick();
        }
        // Clicks post work to the main looper; idling once lets the screen reflect every press
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mobileCodeLoginSignsIn() throws Exception {
        type("13800138000");
        assertEquals("13800138000", ((TextView) activity.findViewById(R.id.passport_tv_mobile_num)).getText().toString());
        View getCode = activity.findViewById(R.id.passport_get_sms);
        assertTrue(getCode.isEnabled());

        // The smsSend answer must be in the data folder before the click, because it is read when
        // the request goes out.
        server.answer("mtop.taobao.mloginService.smsSend",
                "{\"code\":0,\"actionType\":\"SUCCESS\",\"returnValue\":{\"extMap\":{\"smsSid\":\"sid-1\"}}}");
        getCode.performClick();
        final View codeView = activity.findViewById(R.id.passport_sms_code_view);
        // The code entry view shows only after the background send has answered, so the test polls
        // instead of asserting at once.
        waitUntil(() -> codeView.getVisibility() == View.VISIBLE);
        // a code was sent: the button waits for its countdown
        assertFalse(getCode.isEnabled());

        // Built as a JSONObject so that LOGIN_DATA, itself JSON text, goes in as the string value
        // of returnValue.data.
        JSONObject answer = new JSONObject();
        answer.put("code", 3000);
        answer.put("actionType", "SUCCESS");
        JSONObject returnValue = new JSONObject();
        returnValue.put("data", LOGIN_DATA);
        answer.put("returnValue", returnValue);
        server.answer("mtop.taobao.mloginService.smsLogin", answer.toJSONString());
        // No further click follows: the typed six-digit code alone is expected to send smsLogin,
        // and a success finishes the activity with RESULT_OK.
        type("123456");
        waitUntil(activity::isFinishing);
        assertTrue(PassportManager.getInstance().isLogin());
        assertEquals("yt-1", PassportManager.getInstance().getUserInfo().ytid);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anEmptyOrWrongNumberIsRefused() throws Exception {
        View getCode = activity.findViewById(R.id.passport_get_sms);
        // With no digits typed, the click is refused on the spot with the empty-number toast, and
        // no smsSend answer exists for a request to read.
        getCode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.passport_msg_phone_empty), ShadowToast.getTextOfLatestToast());

        // An 11-digit number starting with 2 is refused as invalid, and the code entry view stays
        // gone.
        type("23800138000");
        getCode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.passport_msg_phone_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.passport_sms_code_view).getVisibility());
        assertFalse(PassportManager.getInstance().isLogin());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStaysSignedOut() throws Exception {
        type("13800138000");
        server.answer("mtop.taobao.mloginService.smsSend",
                "{\"code\":0,\"actionType\":\"SUCCESS\",\"returnValue\":{\"extMap\":{\"smsSid\":\"sid-1\"}}}");
        activity.findViewById(R.id.passport_get_sms).performClick();
        final View codeView = activity.findViewById(R.id.passport_sms_code_view);
        waitUntil(() -> codeView.getVisibility() == View.VISIBLE);

        // A non-success answer with actionType TOAST: its message is expected in the tips view
        // while the activity stays open and signed out.
        server.answer("mtop.taobao.mloginService.smsLogin", "{\"code\":14036,\"message\":\"code wrong\",\"actionType\":\"TOAST\"}");
        type("654321");
        final TextView tips = (TextView) activity.findViewById(R.id.passport_mobile_login_tips);
        waitUntil(() -> "code wrong".contentEquals(tips.getText()));
        assertFalse(activity.isFinishing());
        assertFalse(PassportManager.getInstance().isLogin());
    }
}
