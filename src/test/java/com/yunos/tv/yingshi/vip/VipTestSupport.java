package com.yunos.tv.yingshi.vip;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.passport.PassportCore;
import com.youku.passport.PassportManager;
import com.youku.passport.PassportTestSupport;
import com.youku.passport.callback.ICallback;
import com.youku.passport.param.AuthCodeParam;
import com.youku.passport.result.LoginResult;
import com.youku.passport.task.CheckQrCodeTask;
import com.yunos.tv.app.tools.LoginManager;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** The account of the VIP pages' tests: the process's passport and LoginManager, on this test's application. */
public final class VipTestSupport {
    private VipTestSupport() {
    }

    private static void attachLoginManager() throws Exception {
        Field context = LoginManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(LoginManager.instance(), null);
        LoginManager.instance().init(RuntimeEnvironment.getApplication());
    }

    /** Nobody is signed in (an earlier test may have signed in). */
    public static void signOut() throws Exception {
        if (PassportManager.getInstance().isLogin()) {
            // off the main thread the passport signs out at once
            Thread logout = new Thread(() -> PassportManager.getInstance().logout("test"));
            logout.start();
            logout.join();
        }
        attachLoginManager();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LoginManager.ACTION_LOGOUT));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the passport, as an auth code login does. */
    public static void signIn(PassportTestSupport server) throws Exception {
        attachLoginManager();
        server.answer("mtop.youku.passport.ottservice.loginByAuthCode",
                "{\"resultCode\":0,\"content\":" + PassportTestSupport.LOGIN_DATA + "}");
        final LoginResult[] done = new LoginResult[1];
        AuthCodeParam auth = new AuthCodeParam();
        auth.authCode = "A-1";
        PassportManager.getInstance().authCodeLogin(auth, new ICallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                done[0] = result;
            }

            @Override
            public void onFailure(LoginResult result) {
            }
        });
        PassportTestSupport.waitUntil(() -> done[0] != null && LoginManager.instance().isLogin());
    }

    /**
     * After a test: no server, no page told of the account (the pages' QR login would ask the
     * next test's server), nobody signed in, no QR login polled.
     */
    public static void reset() throws Exception {
        System.clearProperty("server.data.dir");
        Field listeners = LoginManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(LoginManager.instance())).clear();
        signOut();
        Field core = PassportManager.class.getDeclaredField("mCore");
        core.setAccessible(true);
        Field task = PassportCore.class.getDeclaredField("mCheckQrCodeTask");
        task.setAccessible(true);
        Object poll = task.get(core.get(PassportManager.getInstance()));
        if (poll != null) {
            ((CheckQrCodeTask) poll).stop();
        }
    }

    /** The visible texts under the view, each followed by |, after a leading |. */
    public static String texts(View v) {
        StringBuilder texts = new StringBuilder("|");
        collect(v, texts);
        return texts.toString();
    }

    private static void collect(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            texts.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
