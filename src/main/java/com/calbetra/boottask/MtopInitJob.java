/*
 * Builds the Mtop instance named "INNER", stores it for getTopInstance, and configures its
 * logging, environment and auth code. run picks one of two setups by AccountManager's
 * custom-config flag, and a server environment by the debug.yingshi.server_type value, which
 * defaults to online. It routes SDK log output to Logger2 and stores the auth code in
 * BusinessMTopDao. It also installs an error handler there that can post a toast for traffic-limit
 * errors. If the environment config is missing, nothing is set and the stored instance stays null.
 */
package com.calbetra.boottask;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.yunos.tv.common.log.Logger2;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.alitvcompliance.ComplianceDataStore;
import com.yunos.lego.LegoApp;
import com.yunos.tv.app.config.MtlEnvConfig;
import com.yunos.tv.channel.ChannelIdResolver;
import com.yunos.tv.common.utils.HostAddressUtils;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.core.AppInitFlags;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.error.ErrorHandler;
import com.yunos.tv.yingshi.boutique.HECinemaApplication;
import com.yunos.tv.channel.AuthCodeEncoder;

import mtopsdk.common.log.LogAdapter;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.b;

public class MtopInitJob extends BooterPublic.BootTask {

    /**
     * Every b.* call and the Mtop.a factory in run are given this same identifier.
     */
    private static final String MTOP_INSTANCE = "INNER";//mtop实例的标识
    private final Application mApp;
    public final String TAG = "init.mtop";
    private static Mtop sTopInstance;


    /**
     * Read from debug.yingshi.server_type. A value other than 0, 1 or 2, such as 5, skips the
     * online-only step in run yet still ends with EnvModeEnum.ONLINE.
     */
    private static final int SERVER_ONLINE = 0;
    private static final int SERVER_PRE = 1;
    private static final int SERVER_TEST = 2;

    /**
     * The custom-config path passes 0 and 2 to b.a, and the default path passes 0 and 6. The
     * values 6 and 0 are also the appKeyIndex written for the test server and for other servers.
     */
    private static final int DMODE_MTOPSDK_ONLINE = 0;
    private static final int OTT_MTOPSDK_ONLINE = 0;
    private static final int DMODE_MTOPSDK_TEST = 2;
    private static final int OTT_MTOPSDK_TEST = 6;

    public static Mtop getTopInstance() {
        return sTopInstance;
    }

    public MtopInitJob() {
        mApp = LegoApp.getApplication();
    }

    @Override
    public void run() {

        Log.i(TAG, "initMtop");
        MtlEnvConfig appConfig = MtlEnvConfig.getInstance();
        if (appConfig == null) {
            Log.e(TAG, "MtopInitJob error, mtlEnvConfig == null");
            return;
        }
        // Set before any SDK call, so the flag reads true even if a later step throws.
        AppInitFlags.mtopInitialized = true;
        if (AccountManager.getInstance().isCustomConfig()) {
            b.a(MTOP_INSTANCE, DMODE_MTOPSDK_ONLINE, DMODE_MTOPSDK_TEST);
        } else {
            b.a(MTOP_INSTANCE, OTT_MTOPSDK_ONLINE, OTT_MTOPSDK_TEST);
        }
        Log.e(TAG, "getAppKey for mtop: " + BusinessConfig.getAppKey());
        b.c(MTOP_INSTANCE, BusinessConfig.getAppKey());

        b.b(MTOP_INSTANCE, appConfig.getVersionName());


        int serverType = HostAddressUtils.getInt("debug.yingshi.server_type", SERVER_ONLINE);
        if (serverType == SERVER_ONLINE) { // 正式环境
            // Only server type 0 makes this call, passing the ComplianceDataStore value and two
            // empty strings.
            b.a(MTOP_INSTANCE, ComplianceDataStore.forKey("acs.youku.com").getValue(), "", "");
        }

        /** 网络日志开关*/
        TBSdkLog.a(BusinessConfig.netLogEnabled ? TBSdkLog.LogEnable.VerboseEnable : TBSdkLog.LogEnable.NoneEnable);
        TBSdkLog.a(BusinessConfig.netLogEnabled);
        TBSdkLog.b(false);
        //设置开关
        anet.channel.n.a.b(false);
        anet.channel.n.a.a(BusinessConfig.netLogEnabled);
        //设置日志管理类
        TBSdkLog.a(new LogAdapter() {
            @Override
            public void a(int level, String tag, String msg, Throwable e) {
                // Levels 1, 2, 4 and 8 go to verbose, debug, info and warn. Levels 16 and 32 both
                // go to error with the throwable, and any other level, e.g. 3, falls back to info.
                // Each branch logs only if Logger2 allows that level.
                switch (level) {
                    case 1:
                        if (Logger2.isLoggable(Log.VERBOSE)) {
                            Logger2.v(tag, msg);
                        }
                        break;
                    case 2:
                        if (Logger2.isLoggable(Log.DEBUG)) {
                            Logger2.d(tag, msg);
                        }
                        break;
                    case 4:
                        if (Logger2.isLoggable(Log.INFO)) {
                            Logger2.i(tag, msg);
                        }
                        break;
                    case 8:
                        if (Logger2.isLoggable(Log.WARN)) {
                            Logger2.w(tag, msg);
                        }
                        break;
                    case 16:
                    case 32:
                        if (Logger2.isLoggable(Log.ERROR)) {
                            Logger2.e(tag, msg, e);
                        }
                        break;
                    default:
                        if (Logger2.isLoggable(Log.INFO)) {
                            Logger2.i(tag, msg);
                        }
                        break;
                }
            }

            @Override
            public void a(String s, String s1) {
                if (Logger2.isLoggable(Log.INFO)) {
                    // Trace pairs are joined with "|"; for example, "a" and "b" give "a|b".
                    Logger2.i("trace", s + "|" + s1);
                }
            }

            @Override
            public String a() {
                return "INFO";
            }
        });

        // The value stored and used for the rest of run is the result of chaining
        // .a(netLogEnabled) onto the factory call.
        sTopInstance = Mtop.a(MTOP_INSTANCE, mApp, appConfig.getTtid()).a(
                BusinessConfig.netLogEnabled);
        final Mtop instance = sTopInstance;
        // Only the default setup writes fields of instance.b(), each guarded by a null check. M is
        // assigned only when it is null, so an existing value is kept.
        if (!AccountManager.getInstance().isCustomConfig()) {
            if (instance.b() != null && instance.b().M == null) {
                instance.b().M = new mtopsdk.framework.b.a.b();
            }

            if (instance.b() != null) {
                String signCode = AuthCodeEncoder.encode(ChannelIdResolver
                        .resolve(this.mApp));
                instance.b().h = signCode;
                // A test server overwrites the static AppConfig.appId, so any reader after this
                // point sees the test value.
                if (serverType == SERVER_TEST) {
                    AppConfig.appId = "4272";
                }

                // Server type 2 gives index 6; types 0 and 1 give 0.
                int appKeyIndex = serverType == SERVER_TEST ? OTT_MTOPSDK_TEST
                        : OTT_MTOPSDK_ONLINE;
                Log.d(TAG, "mtop appkey=YOUR_MTOP_APP_KEY index=" + appKeyIndex);
                instance.b().j = "YOUR_MTOP_APP_KEY";
                instance.b().k = appKeyIndex;
                instance.b().f = 0;
                instance.b().g = 6;
            }
        }

        // Type 1 selects PREPARE and type 2 selects TEST; every other value selects ONLINE.
        if (serverType == SERVER_PRE) {
            instance.a(EnvModeEnum.PREPARE);
        } else if (serverType == SERVER_TEST) {
            instance.a(EnvModeEnum.TEST);
        } else {
            instance.a(EnvModeEnum.ONLINE);
        }

        String commonCode;
        // With a custom config the auth code comes from AccountManager. Otherwise it is the
        // encoded channel id, built the same way as signCode above. Only whether it is empty is
        // logged.
        if (AccountManager.getInstance().isCustomConfig()) {
            commonCode = AccountManager.getInstance().getAuthCode();
        } else {
            String sign = ChannelIdResolver.resolve(this.mApp);
            Log.d(TAG, "get common code sign=" + sign);
            commonCode = AuthCodeEncoder.encode(sign);
        }
        Log.d(TAG, "get common code, empty=" + TextUtils.isEmpty(commonCode));

        // Stored even when null or empty; only a non-empty code is also passed to b.a together
        // with instance.a().
        BusinessMTopDao.setMtopAuthCode(commonCode);

        if (!TextUtils.isEmpty(commonCode)) {
            b.a(instance.a(), commonCode);
        }

        BusinessMTopDao.setErrorHandler(new ErrorHandler() {

            @Override
            public boolean onError(final String errCode, final String errMsg) {

                // Returns false when either string is empty, or when the config switch
                // yingshi_mtop_traffic_limit_toast is not "true" in any letter case (default
                // "false"). It also returns false when the code is neither traffic-limit code, or
                // when there is no main handler. It returns true only after posting the toast.
                if (TextUtils.isEmpty(errCode) || TextUtils.isEmpty(errMsg)) {
                    return false;
                }

                if (!"true".equalsIgnoreCase(ConfigManager.getInstance().getString(
                        "yingshi_mtop_traffic_limit_toast", "false"))) {
                    return false;
                }
                if ("ANDROID_SYS_API_FLOW_LIMIT_LOCKED".equals(errCode)
                        || "FAIL_SYS_TRAFFIC_LIMIT".equals(errCode)) {
                    if (HECinemaApplication.getMainHandler() != null) {

                        HECinemaApplication.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (Logger2.isLoggable(Log.WARN)) {
                                        Logger2.w("BusinessMTopDao",
                                                "handleMTopError, errCode: " + errCode
                                                        + ", errMsg: " + errMsg);
                                    }
                                    // The toast is created on the main handler's thread with the
                                    // application context and errMsg as its text, and is shown for
                                    // LENGTH_LONG.
                                    if ("ANDROID_SYS_API_FLOW_LIMIT_LOCKED".equals(errCode)
                                            || "FAIL_SYS_TRAFFIC_LIMIT".equals(errCode)) {
                                        Toast t = null;
                                        t = Toast.makeText(BusinessConfig.getApplication(), errMsg,
                                                Toast.LENGTH_LONG);
                                        if (t != null) {
                                            t.show();
                                        }
                                    }
                                } catch (Throwable e) {
                                }
                            }
                        });

                        // True means the toast was queued, not that it has already been shown.
                        return true;
                    }
                }

                return false;
            }
        });

    }
}
