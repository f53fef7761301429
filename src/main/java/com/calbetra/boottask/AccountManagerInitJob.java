package com.calbetra.boottask;

import android.content.Context;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.youku.ott.account.AccountLog;
import com.youku.ott.account.AccountSdk;
import com.youku.ott.account.auth.AuthManager;
import com.youku.ott.account.havana.mtop.MtopAdapter;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.passport.Env;
import com.yunos.lego.LegoApp;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.BootState;
import com.yunos.tv.channel.ChannelIdResolver;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.yingshi.boutique.HECinemaApplication;
import com.yunos.tv.yingshi.boutique.channel.ChannelConverter;

import org.json.JSONObject;

/**
 * Boot task that configures the account SDK; every setter and the adapter run before init, which
 * is the last call.
 */
public class AccountManagerInitJob extends BooterPublic.BootTask {

    private static final String TAG = "AccountManagerInitJob";

    private final Context mContext = LegoApp.getApplication();

    @Override
    public void run() {
        Log.i(TAG, "execute, start");
        //初始化accountManager
        BootState.accountInited = true;
        // Domestic builds get mtop type 3 and taobao type 4; other builds get the reverse.
        boolean isDomde = AccountManager.getInstance().isDomestic();
        Log.i(TAG, "execute, initAccountSDKEx isDomde==" + isDomde);
        AccountLog.Proxy.setLogger(new LoggerAdapter());
        // homeServerType 0 maps to ONLINE, 1 to PREPARE, and any other value to TEST.
        AccountSdk.getInstance()
                .setMtopType(isDomde ? 3 : 4)
                .setTaobaoType(!isDomde ? 3 : 4)
                .setCommodityType(5)
                .setEnv(BusinessConfig.homeServerType == 0 ? Env.ONLINE : BusinessConfig.homeServerType == 1 ? Env.PREPARE : Env.TEST)
                .setDebug(BusinessConfig.debugEnabled)
                .setSupportQrLogin(true)
                .setUseMtop(true)
                .setAutoLogin(true)
                .setSyncLogin(true)
                .setDeviceId(DeviceInfo.getDeviceId())
                .setPid(BusinessConfig.getPid());
        // Custom builds use uuid mode; getAuthCode returns "uuid" for the same builds.
        if (AccountManager.getInstance().isCustomBuild()) {
            AccountSdk.getInstance().setUuidMode(true);
        }
        AccountSdk.getInstance().setMtopAdapter(new MtopRequestHandler());
        AccountSdk.getInstance().init(mContext, new AuthCodeProvider());

        Log.i(TAG, "execute, end");
    }

    /**
     * Forwards account SDK logs to Logger2, dropping each message whose level Logger2 does not
     * allow.
     */
    public static class LoggerAdapter implements AccountLog {

        @Override
        public void d(String tag, String msg) {
            if (Logger2.isLoggable(Log.DEBUG))
                Logger2.d(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            if (Logger2.isLoggable(Log.INFO))
                Logger2.i(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            if (Logger2.isLoggable(Log.WARN))
                Logger2.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            if (Logger2.isLoggable(Log.ERROR))
                Logger2.e(tag, msg);
        }
    }

    /**
     * Supplies the client id and auth code that init receives.
     */
    public static class AuthCodeProvider extends AuthManager.Provider {

        @Override
        protected String getClientId() {
            return DeviceInfo.getClientId();
        }

        @Override
        protected String getAuthCode() {
            // Domestic non-custom builds return an empty code, other non-custom builds the
            // converted channel id, and custom builds always "uuid", overriding the channel.
            String channel = "";
            if (!AccountManager.getInstance().isDomestic()) {
                channel = ChannelConverter.convert(ChannelIdResolver.resolve(HECinemaApplication.getInstance()));
            }
            if (AccountManager.getInstance().isCustomBuild()) {
                channel = "uuid";
            }
            Log.i(TAG, "execute, getAuthCode==" + channel);
            return channel;
        }
    }

    public static class MtopRequestHandler extends MtopAdapter {

        @Override
        public long getServerTime() {
            // The fallback is in seconds: currentTimeMillis() of 12345678 gives 12345.
            return BusinessMTopDao.useMtopSdk() ? mtopsdk.mtop.global.c.a() : System.currentTimeMillis()/1000;
        }

        @Override
        public String request(String api, String version, JSONObject dataObject) throws Exception {
            // Every request carries this adapter's device id.
            return BusinessMTopDao.requestJSONObjectStringNotTag(api, version, getDeviceId(), dataObject, false);
        }

        @Override
        public String getDeviceId() {
            return DeviceInfo.getDeviceId();
        }

        @Override
        public String getUtdid() {
            return com.ta.audid.b.a.a().b();
        }

        @Override
        public String getPid() {
            return BusinessConfig.getPid();
        }

        @Override
        public String getClientId() {
            return DeviceInfo.getClientId();
        }
    }

}
