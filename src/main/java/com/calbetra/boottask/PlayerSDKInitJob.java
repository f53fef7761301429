/*
 * Boot task that starts the player SDK and wires it to the host app's services. run() records the
 * start in InitStatus and times initOTTPlayerSdk with a PerfTracker. initOTTPlayerSdk first
 * reflectively boots the plugin's application class. It then registers business, token and
 * user-setting callbacks on the OTTPlayerProxy singleton. It builds an OTTPlayerConfig from device
 * properties, account mode and BusinessConfig, calls init, and finally pushes the saved player
 * type, cloud properties and UT properties into the proxy. isYunOS and setDefinitionSmoothSwitch
 * are small helpers that feed the config decisions.
 */
package com.calbetra.boottask;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.motu.crashreportadapter.a_2;
import com.alibaba.motu.crashreportadapter.c_2;
import com.alibaba.motu.crashreportadapter.module.AggregationType;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.calbetra.ottsdkwrapper.PLg;
import com.yunos.tv.common.log.Logger2;
import com.youku.ott.live.LiveUrlCallback;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.passport.PassportManager;
import com.yunos.lego.LegoApp;
import com.yunos.tv.common.perf.PerfTracker;
import com.yunos.tv.common.utils.DebugUtils;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.common.utils.CommonUtils;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.core.InitStatus;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.SystemPropertyUtil;
import com.yunos.tv.player.callback.IBizCallback;
import com.yunos.tv.player.callback.ITokenCallback;
import com.yunos.tv.player.callback.UserSettingCallback;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.listener.InitListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.proxy.CloudConfigProxy;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.yunos.tv.playvideo.rate.VideoRateUtils;
import com.yunos.tv.yingshi.ClassLoaderHolder;
import com.yunos.tv.yingshi.analytics.AnalyticsManager;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PlayerSDKInitJob extends BooterPublic.BootTask{
    public static final String TAG = "PlayerSDKInitJob";
    /**
     * Taken from LegoApp when the task is constructed; run() hands it to initOTTPlayerSdk.
     */
    private final Application mApplication;

    public PlayerSDKInitJob(){
        mApplication = LegoApp.getApplication();
    }

    @Override
    public void run() {
        // Set before the try block, so the flag reads true even when SDK init throws.
        InitStatus.youkuSdkStarted = true;
        try {
            PerfTracker tracker = new PerfTracker("Init", "youku sdk init");

            if (Logger2.isLoggable(Log.INFO)) {
                Logger2.info("Init", "---------------_Start Youku SDK INIT");
            }
            tracker.mark( "Youku SDK Start" );
            initOTTPlayerSdk( mApplication );
            tracker.mark( "Youku SDK End" );

            tracker.end();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    void joinTask() {

    }

    private static void initOTTPlayerSdk( Application application ) {
        try {
            Logger2.error( TAG, "initOTTPlayerSdk PluginApplication load start" );
            // Mimics an Application lifecycle on the plugin class loaded through
            // ClassLoaderHolder: it instantiates the class, sets the host application, calls
            // attachBaseContext and then onCreate, in that order.
            Class<?> plgApp = ClassLoaderHolder.getClassLoader().loadClass("com.yunos.tv.player.PluginApplication");
            Object pApp = plgApp.newInstance();
            plgApp.getMethod("setHostApplication", Application.class).invoke(pApp, BusinessConfig.getApplication ());
            // getDeclaredMethod only finds methods declared on the plugin class itself, not
            // inherited ones. setAccessible is needed because the method may not be public.
            Method attachContext = plgApp.getDeclaredMethod("attachBaseContext", Context.class);
            attachContext.setAccessible(true);
            attachContext.invoke(pApp, BusinessConfig.getAppContext());
            Method onCreate = plgApp.getDeclaredMethod("onCreate");
            onCreate.invoke(pApp);
            Logger2.error( TAG, "initOTTPlayerSdk PluginApplication load end" );
        } catch (Exception e) {
            Logger2.debug( TAG, "initOTTPlayerSdk PluginApplication load error", e );
        }

        OTTPlayerProxy.getInstance().setBizCallback(new IBizCallback() {
            @Override
            public Object commonBizCallback(int id, Object data) {
                return null;
            }

            @Override
            public String getOrangeConfigValue(String namespace, String defaultValue) {
                return ConfigManager.getInstance().getValue(namespace, defaultValue);
            }

            // Fills an a_2 from the arguments with the fixed tag "YINGSHI_IM_ERROR" and
            // AggregationType.CONTENT, then hands it with the application to c_2.
            @Override
            public boolean onImpairment(String message, String subTextShort,
                                        String extra, Map<String, Object> properties, Map<String, Object> metas) {
                a_2 info = new a_2();
                info.l = "YINGSHI_IM_ERROR";
                info.m = AggregationType.CONTENT;
                info.b = subTextShort;
                info.a = message;
                info.h = extra;
                info.i = null;
                info.j = null;
                // When metas is null, c is left unset. Otherwise it takes the "ottsdkVersion"
                // entry, which must be a String or the cast throws.
                if (metas != null) {
                    info.c = (String) metas.get("ottsdkVersion");
                }
                info.g = properties;
                try {
                    new c_2().a(application, info);
                } catch (Throwable e) {
                }
                // Any error from c_2 is swallowed above, so this callback returns true whether or
                // not the report went out.
                return true;
            }

            @Override
            public String signPcsHeartBeat(String text) {
                // Signs the text, passed under the key "INPUT", with request type 3. The app key
                // comes from the account in D mode and is a fixed key otherwise. Any exception
                // yields an empty string rather than null.
                String result = "";
                Map<String, String> signParam = new HashMap<String, String>();
                signParam.put("INPUT", text);
                SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
                if (AccountManager.getInstance().isDMode()) {
                    paramContext.appKey = AccountManager.getInstance().getAppKey();
                } else {
                    paramContext.appKey = "YOUR_APP_KEY_1";
                }
                paramContext.paramMap = signParam;
                paramContext.requestType = 3;
                try {
                    String authCode = BusinessMTopDao.getMtopAuthCode();
                    SecurityGuardManager manager = SecurityGuardManager.getInstance(BusinessConfig.getAppContext(), authCode);
                    result =manager.getSecureSignatureComp().signRequest(paramContext, authCode);
                    SLog.i(TAG, "signPcsHeartBeat signature=" + result + " value=" + text);
                } catch (Exception e) {
                    SLog.w(TAG, "signPcsHeartBeat error!", e);
                    result = "";
                }
                return result;
            }

            @Override
            public int getSavedDefinition() {
                // A negative saved index falls back to 2. For example, getLastIndex() returning -1
                // gives 2, while 3 is returned as is.
                int saveId = VideoRateUtils.getLastIndex();
                if (saveId < 0) {
                    saveId = 2;
                }
                return saveId;
            }
        });

        OTTPlayerProxy.getInstance().addCommonBizCallback(0,
                new LiveUrlCallback());

        String ccode = DeviceInfo.getCcode();

        String openP2P = DeviceInfo.getProperty("yingshi_open_p2p", "false");

        String p2pMemorySize = DeviceInfo.getProperty("yingshi_open_p2p_mem_size", "805306368");
        // Stays false when the property is empty or not a valid long, which turns P2P off no
        // matter what the flags say.
        boolean hasSysMem = false;
        if(!TextUtils.isEmpty(p2pMemorySize)) {
            try {
                long sysMem = Long.parseLong(p2pMemorySize);
                if(NetworkUtil.getTotalMemory() >= sysMem) {
                    hasSysMem = true;
                }else{
                    hasSysMem = false;
                }
            }catch(Exception e){

            }
        }
        String pcdnStr = DeviceInfo.getProperty("yingshi_open_pcdn", "false");
        // P2P needs either flag set to "true" (case-insensitive) plus enough memory. For example,
        // yingshi_open_p2p="TRUE", pcdn="false" and total memory at or above the threshold gives
        // true; the same flags with too little memory give false.
        boolean isOpenP2P = ("true".equalsIgnoreCase(openP2P) || "true".equalsIgnoreCase(pcdnStr)) && hasSysMem;
        // 此处保留原有系统Property，调试使用
        BusinessConfig.getP2pFlag();
        // The debug.ottsdk.p2p property, when present, overrides the computed value in either
        // direction.
        isOpenP2P = DebugUtils.getBooleanProperty("debug.ottsdk.p2p", isOpenP2P);
        int license = 1;
        // Falls back to 1 when the device license is missing or not a number.
        try {
            license = Integer.parseInt(DeviceInfo.getLicense());
        } catch (Exception e) {
        }
        final OTTPlayerConfig config = new OTTPlayerConfig();
        config.isDebug = SystemPropertyUtil.isDebug();
        config.serverType = BusinessConfig.serverType;
        config.license = license;
        config.ccode = ccode;
        // D mode uses the account app key and asks for smooth definition switching off; other
        // modes ask for it on. setDefinitionSmoothSwitch forces false in either case when boutique
        // mode is enabled.
        if (AccountManager.getInstance().isDMode()) {
            config.accsAppKey = AccountManager.getInstance().getAppKey();
            config.isDefinitionSmoothSwitch = setDefinitionSmoothSwitch(false);
        } else {
            config.isDefinitionSmoothSwitch = setDefinitionSmoothSwitch(true);
            config.accsAppKey = "YOUR_APP_KEY_1";
        }
        config.appId = BusinessConfig.getAndroidAppKey();
        // For this one package name, smooth switching is requested again regardless of mode, but
        // still returns false when boutique mode is on.
        if ("com.youku.taitan.tv".equalsIgnoreCase(application.getPackageName())) {
            config.isDefinitionSmoothSwitch = setDefinitionSmoothSwitch(true);
        }
        config.isOpenP2P = isOpenP2P;
        config.authCode = BusinessConfig.getSecurityToken();
        config.drmAuthCode = BusinessConfig.getAppSecret();
        config.pid = BusinessConfig.getYkPid();
        config.isNeedWsg = false;
        config.isNeedConfigCenter = false;

        // After the checks below, async stop ends enabled only when yingshi_enable_async_stop is
        // "true" and the device is not YunOS outside D mode. For example, a property of "false",
        // an empty one, or YunOS in non-D mode all leave it disabled.
        boolean enableAsyncStop = true;
        String stAsyncStop = DeviceInfo.getProperty("yingshi_enable_async_stop", "");
        if(TextUtils.isEmpty(stAsyncStop)) {
            if(isYunOS() && !AccountManager.getInstance().isDMode()) {
                enableAsyncStop = false;
            }
        }else{
            if("true".equalsIgnoreCase(stAsyncStop)) {
                enableAsyncStop = true;
            }else if("false".equalsIgnoreCase(stAsyncStop)) {
                enableAsyncStop = false;
            }
        }
        if( (isYunOS() && !AccountManager.getInstance().isDMode()) || !"true".equalsIgnoreCase(stAsyncStop) ) {
            enableAsyncStop = false;
        }
        if( Logger2.isLoggable( 3 ) ) {
            Logger2.debug("PlayerSDKInitJob", "enableAsyncStop " + enableAsyncStop + " stAsyncStop=" + stAsyncStop );
        }
        if( enableAsyncStop ) {
            config.asyncStopRetryTime = 8000;
            config.enableAsyncStop = true;
        }

        // Merged URLs are disabled only when the config value is "1" (the default) and the device
        // level is 1 or lower.
        String disableMergeUrl = ConfigManager.getInstance().getValue("disable_merge_url", "1");
        if ("1".equalsIgnoreCase(disableMergeUrl) && MiscUtils.getDeviceLevel() <= 1) {
            config.isDisableMergeUrl = true;
        }
        config.liveCcode = "live01040101";
        
        if (BusinessConfig.optionalFlag) {//shortMode
            config.isDisableSurfaceBlack = true;
            if (Logger2.isLoggable(Log.INFO)) {
                Logger2.info("PlayerSDKInitJob", "shortMode keep player proxy");
            }
        }
        
        // Any net speed mode other than 0 turns off the TS proxy.
        if( BusinessConfig.getNetSpeedMode() != 0 ) {
            config.enableTsProxy = false;
        }

        config.mtopAuthCode = BusinessMTopDao.getMtopAuthCode();
        // The mtop object, app key and auth code are handed to the proxy before init is called.
        OTTPlayerProxy.getInstance().setMTopInstance( BusinessMTopDao.getMtopObj(), BusinessMTopDao.getAppkey(), BusinessMTopDao.getMtopAuthCode() );

        // The listener only logs the result, so nothing here waits for or reacts to a failed init.
        OTTPlayerProxy.getInstance().init(application, config, false, new InitListener() {
            @Override
            public void onInitComplete(boolean complete) {
                if (Logger2.isLoggable(Log.INFO)) {
                    Logger2.info("PlayerSDKInitJob", "OTTPlayer init finish. " + complete);
                }
            }
        });

        OTTPlayerProxy.getInstance().setTokenCallback(new ITokenCallback() {
            @Override
            public String getSToken() {
                String token = null;
                try {
                    token = PassportManager.getInstance().getSToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return token;
            }
        });

        OTTPlayerProxy.getInstance().setUserSettingCallback(new UserSettingCallback() {
            @Override
            public void setPayerType(PlayerType type) {
                // A null type is ignored. Otherwise the type is applied to the proxy and its index
                // is saved in BusinessConfig, which is where the startup code below reads it back.
                if (type != null) {
                    OTTPlayerProxy.getInstance().setPlayerType(type);
                    BusinessConfig.setDnaPlayerType(type.getIndex());
                    if (Logger2.isLoggable(Log.INFO)) {
                        Logger2.info("PlayerSDKInitJob","setDNAPlayerType:" + type.getIndex());
                    }
                }
            }
        });

        // Restores the player type saved by the user-setting callback above.
        PlayerType playerType = PlayerType.getPlayerType(BusinessConfig.getDnaPlayerType());
        OTTPlayerProxy.getInstance().setPlayerType(playerType);

        // Failures while copying config properties into CloudConfigProxy are ignored.
        try {
            //cloudConfig注册.
            CloudConfigProxy.getInstance().addPropertys(ConfigManager.getInstance().getAllProperties());
        } catch (Throwable e) {
        }
        String vt;
        String pkgId = AppConfig.appId;
        //主要对appid查看
        if ("YOUR_APP_KEY_2".equals(pkgId) || "YOUR_APP_KEY_1".equals(pkgId)) {
            vt= "魔盒";
        } else if ("YOUR_APP_KEY_3".equals(pkgId) || "YOUR_APP_KEY_4".equals(pkgId)) {
            vt= "联盟";
        } else if ("YOUR_APP_KEY_5".equals(pkgId)) {
            vt= "一体机";
        } else {
            vt = "ott app";
        }
        HashMap<String, String> utProperty = new HashMap<String, String>();
        utProperty.put("dvc_type", vt);
        OTTPlayerProxy.getInstance().addPublicUTProp(utProperty);

        // In debug builds, TS logging is switched off unless tsLogEnabled is set.
        if (BusinessConfig.debugEnabled && !BusinessConfig.tsLogEnabled) {
            PLg.ENABLE_TS_LOG = false;
        }
        // The UT handler is only set when an AnalyticsManager instance exists.
        if (AnalyticsManager.getInstance() != null) {
            OTTPlayerProxy.getInstance().setUtHandler(AnalyticsManager.getInstance().getHandler());
        }
    }

    /**
     * Returns true if any one of three system properties matches. The chip clause only counts when
     * ro.yunos.product.chip is set, because a missing property returns the default sentinel, which
     * equals itself.
     */
    private static boolean isYunOS() {
        if ("1".equals(CommonUtils.getSystemProperty("persist.sys.yunosflag", ""))
                || "yunos".equals(CommonUtils.getSystemProperty("ro.yunos.hardware", ""))
                || !"tvtaobaonochip".equals(CommonUtils.getSystemProperty("ro.yunos.product.chip", "tvtaobaonochip"))) {
            return true;
        }
        return false;
    }

    /**
     * Boutique mode overrides the requested flag to false; otherwise the flag passes through
     * unchanged.
     */
    private static boolean setDefinitionSmoothSwitch(boolean flag) {
        if (BoutiqueConfig.boutiqueEnabled) {
            return false;
        }
        return flag;
    }

}
