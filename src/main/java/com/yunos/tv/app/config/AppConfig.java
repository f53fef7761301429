/*
 * Holds the app's environment code and ttid string, both worked out once in the constructor from
 * an Application that is held only weakly. create builds a new instance but does not register it;
 * getInstance returns whatever setInstance last stored, so it is null until setInstance is called.
 * The env code is 0, 1 or 2 (daily, prepare, online), and getAppId picks the app key from it.
 */
package com.yunos.tv.app.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.util.PackageUtils;

import java.lang.ref.WeakReference;
import com.yunos.tv.yingshi.boutique.R;

public class AppConfig {
    public static final String MI_APP_ID = "YOUR_MI_APP_ID";
    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    private static String PREFS_NAME = "config";
    private static String KEY_ENV = "env";
    private static String KEY_TTID = "ttid";
    private static String DEFAULT_NAMESPACE = "tvyingshi_atlas";
    private static String ENV_TEST = "test";

    /**
     * Written only by setInstance, so callers of getInstance must handle null until then.
     */
    private static AppConfig instance = null;

    public static AppConfig getInstance() {
        return instance;
    }

    public static void setInstance(AppConfig config) {
        instance = config;
    }

    public static AppConfig create(Application app) {
        return new AppConfig(app);
    }

    private WeakReference<Application> appRef;
    private int env;
    private String ttid;

    private AppConfig(Application app) {
        // Held weakly; loadTtid, loadEnv and isDebuggable each check for a cleared reference and
        // then skip their work or return false.
        appRef = new WeakReference<Application>(app);
        // Order matters: loadTtid sets env from the resource, loadEnv then overrides it from
        // preferences using that value as the default, and a non-debuggable build finally forces
        // 2. Example: resource "daily" (0), stored pref 1, debuggable build gives env 1; the same
        // values in a release build give 2.
        loadTtid();
        loadEnv();
        if (!isDebuggable()) {
            env = 2;
        }
        Log.i("Config", "init with env:" + env);
    }

    // "online" and unknown values map to 2, "daily" to 0, "prepare" to 1
    private int parseEnv(String env) {
        int ret = 2;
        // A null or empty value also falls through to 2, since TextUtils.equals accepts null
        // without throwing.
        if (!TextUtils.equals("online", env)) {
            if (TextUtils.equals("daily", env)) {
                ret = 0;
            } else if (TextUtils.equals("prepare", env)) {
                ret = 1;
            }
        }

        return ret;
    }

    private void loadTtid() {
        Application app = appRef.get();
        if (app != null) {
            Resources res = app.getResources();
            if (res != null) {
                try {
                    // env is parsed before the ttid is built, so a failure while building the ttid
                    // still keeps the parsed env; a failure on this line leaves env at 0 and ttid
                    // null.
                    env = parseEnv(res.getString(R.string.env));
                    ttid = res.getString(R.string.ttid) + '@' + getNamespace() + '_' + getVersionName();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                if (Logger2.isLoggable(Log.INFO)) {
                    Logger2.info("init.mtl", "ttid init with: " + ttid);
                }
            }
        }
    }

    private void loadEnv() {
        Application app = appRef.get();
        if (app != null) {
            SharedPreferences prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // A stored "env" int wins over the resource value; when the key is absent, the
            // resource-derived value is kept.
            env = prefs.getInt(KEY_ENV, env);
        }
    }

    public int getEnv() {
        return env;
    }

    public String getTtid() {
        return ttid;
    }

    public boolean isDebuggable() {
        Application app = appRef.get();
        return app != null ? (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 : false;
    }

    public String getVersionName() {
        PackageInfo packageInfo = PackageUtils.getPackageInfo(appRef.get().getPackageName(), 0);
        // Returns an empty string when PackageUtils finds no package info.
        return packageInfo != null ? packageInfo.versionName : "";
    }

    /**
     * 按当前环境返回应用的 AppKey
     */
    public String getAppId() {
        String appId;
        // Env 1 and every value other than 0 share the same rule (the custom account key if one is
        // configured, else the fixed key); only env 0 always uses the daily key.
        switch (env) {
            // 预发
            case 1:
                appId = AccountManager.getInstance().hasCustomConfig() ? AccountManager.getInstance().getAppKey() : "YOUR_APP_KEY";
                break;
            // 日常
            case 0:
                appId = "YOUR_DAILY_APP_KEY";
                break;
            // 正式
            default:
                appId = AccountManager.getInstance().hasCustomConfig() ? AccountManager.getInstance().getAppKey() : "YOUR_APP_KEY";
                break;
        }
        
        return appId;
    }

    public String getNamespace() {
        return AccountManager.getInstance().hasCustomConfig() ? AccountManager.getInstance().namespace : DEFAULT_NAMESPACE;
    }
}
