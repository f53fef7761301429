package com.youku.passport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.youku.ott.account.AccountSdk;
import com.youku.ott.account.auth.AuthManager;
import com.youku.passport.utils.SPHelper;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Starts the passport as the app's boot task does (AccountSdk), on a fresh server data folder,
 * and lets tests write the server's answers and wait for background work.
 */
public final class PassportTestSupport {
    public static final String LOGIN_DATA = "{\"ytid\":\"yt-1\",\"ptoken\":\"pt-0123456789abcdefghijklmnop\","
            + "\"ptokenExpireTime\":4102444800000,\"nickname\":\"Tester\",\"mobile\":\"13800138000\"}";

    private final File mDir;

    /** A server that answers nothing yet. */
    public PassportTestSupport(TemporaryFolder folder) throws Exception {
        mDir = folder.newFolder("server");
        System.setProperty("server.data.dir", mDir.getPath());
    }

    /** A started passport; start() is left to tests that answer before it. */
    public PassportTestSupport(TemporaryFolder folder, Env env) throws Exception {
        this(folder);
        start(env);
    }

    /** The passport is a process singleton: stops the one an earlier test started. */
    public static void stopPassport() throws Exception {
        Field init = PassportManager.class.getDeclaredField("mInit");
        init.setAccessible(true);
        init.set(PassportManager.getInstance(), false);
        PassportManager.getInstance().stopRefreshTask();
    }

    public void start(Env env) throws Exception {
        // start it anew for this test's application
        stopPassport();
        Application app = RuntimeEnvironment.getApplication();
        // the app's init sets the config that the manifest's sign-in receivers read
        com.yunos.tv.config.BusinessConfig.setApplication(app);
        com.yunos.tv.app.config.AppConfig.setInstance(com.yunos.tv.app.config.AppConfig.create(app));
        AccountSdk.getInstance().setEnv(env).setSyncLogin(true).init(app, new AuthManager.Provider() {
            @Override
            protected String getClientId() {
                return "client";
            }

            @Override
            protected String getAuthCode() {
                return "";
            }
        });
        JSONObject config = new JSONObject();
        config.put("qrCodeQueryInterval", 20);
        SPHelper.getInstance().handleConfig(config);
    }

    /** A file of the server data folder. */
    public void file(String path, String content) throws IOException {
        File file = new File(mDir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** The answer's data of an mtop API. */
    public void answer(String api, String json) throws IOException {
        file("mtop/" + api + ".json", json);
    }

    /** Runs the main looper until the condition holds (background threads answer meanwhile). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) { // up to 30 s
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }
}
