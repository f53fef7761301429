/*
 * Sets up TLog logging and upload for the app, and can clear a static boolean field in
 * com.taobao.c.a.a when the device model or stored TTID is in a configured close list. initTlog
 * applies that close-list check first. It then configures the uploader globals, picks an RSA
 * public key by app id, and builds TLogInitializer with a per-process file prefix. After applying
 * the check again, it hands TlogLogAdapter and TlogUploadAdapter to com.taobao.c.a.a and
 * com.taobao.c.a.b. CurrentProcessName caches the current process name in a static field shared by
 * every caller.
 */
package com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.tlog;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogController;
import com.taobao.tao.log.TLogInitializer;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;
import com.ut.device.UTDevice;
import com.yunos.tv.app.config.AppConfig;
import com.yunos.tv.common.utils.CommonUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.account.AccountFlags;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.channel.AuthCodeEncoder;
import com.yunos.tv.channel.ChannelIdResolver;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class TlogInitJob {
    private final Context context;

    public TlogInitJob(Context context) {
        this.context = context;
    }

    /**
     * Runs in a fixed sequence: uploader globals, key choice, the TLogInitializer build, then the
     * adapter hand-off. Anything thrown inside the TLog setup block is printed and swallowed, so
     * the probe and hand-off further down still run after a failed init.
     */
    public void initTlog() {
        disableTLogOnYunOs(context);

        AccountFlags.tlogEnabled=true;
        
        String authCode;
        String securityKey = "YOUR_SECURITY_KEY";
        // The account's auth code is used when it has one; otherwise one is encoded from the
        // channel id resolved from the context. The same value goes to UploaderGlobal and to the
        // TLog builder.
        if (AccountManager.getInstance().hasAuthCode()) {
            authCode = AccountManager.getInstance().getAuthCode();
        } else {
            authCode = AuthCodeEncoder.encode(ChannelIdResolver.resolve(context));
        }
        
        UploaderGlobal.setContext(context);
        // This block only logs the external files path. If getExternalFilesDir returns null, the
        // resulting exception is swallowed here, and that case is handled below through
        // useDataStoreLog.
        try {
            String path = context.getExternalFilesDir(null).getAbsolutePath();
            if (Logger2.isLoggable(Log.INFO)) {
                Logger2.info("init.normal", "get extrnal sdcard path: " + path);
            }
        } catch (Throwable t) {
        }
        AppConfig appConfig = AppConfig.getInstance();
        // The app id and auth code are registered first, and environment 0 is set on the
        // environment object before the dependency is built from it.
        UploaderGlobal.putElement(0, 0, appConfig.getAppId(), authCode);
        UploaderEnvironmentImpl2 environment = new UploaderEnvironmentImpl2(context);
        environment.setEnvironment(0);
        UploaderGlobal.putDependency(new UploaderDependencyImpl(context, environment));

        TLogController.getInstance().setLogLevel("INFO");

        Map<String, LogLevel> logLevelMap = new HashMap<>();
        logLevelMap.put("init", LogLevel.D);
        logLevelMap.put("YKPaySDK", LogLevel.D);
        logLevelMap.put("YKVipSDK", LogLevel.D);
        logLevelMap.put("YKLogin", LogLevel.D);
        logLevelMap.put("YKDownload", LogLevel.D);

        logLevelMap.put("mtopsdk", LogLevel.D);
        logLevelMap.put("awcn", LogLevel.D);
        logLevelMap.put("anet", LogLevel.D);
        logLevelMap.put("accs", LogLevel.D);

        logLevelMap.put("HomePage", LogLevel.D);

        // True only when there is no external files directory, so TLog is told to use its
        // data-store log instead.
        boolean useDataStoreLog = (context.getExternalFilesDir(null)==null)?true:false;
        
        LogLevel level = LogLevel.I;
        // The upload prefix is the part of the process name after the package name, with one
        // leading colon removed. The main process, or a null process name, keeps "TAOBAO".
        // Example: package com.example.tv with process com.example.tv:channel gives the suffix
        // ":channel", then "channel".
        String uploadPrefix = "TAOBAO";
        String processName = CurrentProcessName.getProcessName(context.getApplicationContext());
        if (processName != null && processName.compareTo(context.getPackageName()) != 0) {
            uploadPrefix = processName.substring(processName.indexOf(context.getPackageName())
                    + context.getPackageName().length());
            if (uploadPrefix.startsWith(":")) {
                uploadPrefix = uploadPrefix.substring(1);
            }
        }
        String SECRET_KEY =null;
        try {
            if(Logger2.isLoggable(Log.DEBUG)){
                Logger2.debug("init.init","Tlog choose prefix: "+uploadPrefix);
            }
            // The RSA public key is chosen by an exact app id match against the listed ids, then
            // by the account's custom-key flag. Any other app id logs an error and falls back to
            // the last key, so SECRET_KEY is never null when it reaches changeRsaPublishKey.
            if ("YOUR_APP_KEY_1".equals(appConfig.getAppId())) {
                SECRET_KEY = "MIGfMA0GCSsQNNy4EZAZYZRHT6VEDPZEtSSIwGTc2SpXvyOiSrBVAKFV+UOPURitwM63ue8g6kgbKmyiiBKeqB4JK8jIEC2sk7nXXqwBQETXI++vK00rniCtoM6aGSTd04Kod32+Fl8MqXbol+xST6Hz0O0uzc/IQ2WC8xF9VgWhjWYn1fm7mh45eb40pyJA6Zuw6QHlGy2hTBN0pyLSDFOY";
            }else if ("YOUR_APP_KEY_2".equals(appConfig.getAppId())) {
                SECRET_KEY = "MIGfMA0GCSbINJx2IQJQUKFWU6JZZABHyOKWjCFu2jIEMxmhigeDNQZ1hKBwqRi9Gf3qvKXzHoqfPTEnw0aRU7FUVjYFEKITonZYso7cSi+N1ScGJyGntnqRboXBcc88Bg9ZHBKnTFTfQ+cn24VS+xdfU5LQhTEm2pi0xGEj0Awf8NGAgmJ6KGQrmInVsPa77zv7amb2ILySvacxeQIYMOWE";
            } else if ("YOUR_APP_KEY_3".equals(appConfig.getAppId())) {
                SECRET_KEY = "MIGfMA0GCSnYEQw8BGHSGJVGS8QTISJFtHTBeZWOmb3wCzhsKj37uU4UOqF/L5BG5XmKewHLHvk0Fhxkw3XoDAo0s0WXhFIv7Xpzs8mBulCJsh0l4410a8Kz+dCZVttCf+LrCfZT1JTUwegXnqlFwppPWd3NzRP26RefXYkDTprilBov4jTZ1d5d9mrCojlCwROSxgdOBc40L6q7MJBWWZFT";
            } else if ("YOUR_APP_KEY_4".equals(appConfig.getAppId())) {
                SECRET_KEY = "MIGfMA0GCSqVBWd0XHIMPMEZE6KCOYTXjKDQyAOsRxpHeSUdp9qAkSTmXa4WJwT57eGMlTjbDRaHIyRzKOYdkiybDvLY0OHehsFLtnY91aDHKejaW7VM3AZNPe/YCMuuK3A6pyfziwzzs9dcb1uzWDdTak8nd/+Yl14XhF5814Kb+DHmv2Z7efuTEVsBC75VdmTI1lNneUKA3tCFTZIDQONP";
            } else if ("YOUR_APP_KEY_5".equals(appConfig.getAppId())) {
                SECRET_KEY = "MIGfMA0GCSnPMXt8XGDAEZKXU9GTTTNEuBFEtAQh4ymRf3++6rxhkJ+DuJvje+AzENKjZCO8gSCevq2r8GhmWV43Nh+8Orr1lEUdifn5N6AKxCEduj3ahuon5f6SEQyiIcwz4WdNg7UgSBiDBgFhdp7ZpLiqgvhl+6Uz6VimDL+IiaSynYaHFlqCPnUOARcZCchPLjSu2VbbCSYC/APHJETT";
            } else if(AccountManager.getInstance().usesCustomRsaKey()){
                SECRET_KEY = "MIGfMA0GCSnZNYb2MXQDCZXZS3NJRSZKcGNCuHH4FRBNXVr54KgHX8y76RHEoywgeAtiQe39Kd4tdfbGQUoTjW/8i2v2D8Hj671LgJ3KLa+wWKUY5+iPPckHUZccovEYapgnj9HWZsOLh5P574SdJq5xUMpk5ool90jVxfzvchLT4zmfBv6jQXwKVoTvxreZAH5wlQM/UQJ/gHX9CTNNHOBI";
            }else {
                if (Logger2.isLoggable(Log.ERROR)) {
                    Logger2.error("init.init", "init TlogInit appkey not found******************************************************. need add it .");
                }
                SECRET_KEY = "MIGfMA0GCSwOAVz8NVBXIVNLK1CWRMZMqEYXrOHfEFiFrrWNcO5yf0ArhftK4ypd3puQODuz2pweLaeMLZjYA5+Zhgp+xbqpgVpYcfJj8lAWHOgC3o1CJgF8QwX9LRpZm9vWqMFylR4nRo0C36/UMGiO2dPhjhf78bak3xH2deR1ekZeAQE6L5bK5A4o0nErFeCXZXRv25sMsqpBGwMAPEPD";
            }
            // Service id, bucket name, tag and key are all set on the singleton before
            // builder(...).init() runs below.
            TLogInitializer.getInstance().accsServiceId = "ha-remote-debug";
            TLogInitializer.getInstance().ossBucketName = "ott-gaia-admin";
            TLogInitializer.getInstance().accsTag = "default";
            TLogInitializer.getInstance().changeRsaPublishKey(SECRET_KEY);
            if(Logger2.isLoggable(Log.DEBUG)){
                Logger2.debug("init.init","Tlog choose prefix: "+uploadPrefix);
            }
            // Builds with INFO level, the "logs" directory name, the process prefix, the app id
            // and the version name. It then adds the auth code, debug flag, security key and
            // device utdid, and calls init() last.
            TLogInitializer.getInstance().useDataStoreLog(useDataStoreLog).builder(context, level, "logs", uploadPrefix, appConfig.getAppId(),BusinessConfig.getAppVersionName())
                    .setAuthCode(authCode)
                    .setDebugMode(BusinessConfig.debugEnabled)
                    .setSecurityKey(securityKey)
                    .setUtdid(UTDevice.getUtdid(context.getApplicationContext())).init();
            // Applies the close-list check again now that init has run, so the field is cleared at
            // this point as well as at the start.
            disableTLogOnYunOs(context);

            if(Logger2.isLoggable(Log.DEBUG)){
                Logger2.debug("init.init","TLogInit appkey:" + appConfig.getAppId());
            }

            // The uploader and message sender are attached only after init, and logging is opened
            // last.
            TLogUploader alinUploader = new TLogUploader();
            TLogInitializer.getInstance().setLogUploader(alinUploader);

            TLogMessage tlogMessage = new TLogMessage();
            TLogInitializer.getInstance().setMessageSender(tlogMessage);

            TLogController.getInstance().openLog(true);

        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Sits outside the try above, so it is reached whether or not the TLog setup threw.
        com.taobao.c.a.a.b("init.normal", "tlog start");

        try {
            // Probes for the TLog class. If it is missing, ClassNotFoundException skips the path
            // log and both adapter hand-offs.
            Class.forName("com.taobao.tao.log.TLog");
            
            if(Logger2.isLoggable(Log.INFO)){
                Logger2.info("init.normal", "Tlog lib is valid");
            }
            if(Logger2.isLoggable(Log.INFO)){
                Logger2.info("init.normal", " tlog init external path: " + TLogInitializer.getInstance().getFileDir());
            }
            
            // Both getInstance calls create their adapter on first use, and the same instance is
            // returned on later calls.
            com.taobao.c.a.a.a(TlogLogAdapter.getInstance());
            
            com.taobao.c.a.b.a(TlogUploadAdapter.getInstance());
            
            
        } catch (ClassNotFoundException exp) {
            exp.printStackTrace();
        } catch (Throwable exp) {
            exp.printStackTrace();
        }
    }
   
    /**
     * 设备或TTID在tlog关闭列表中时，通过反射把tlog的开关字段置为false。
     */
    public static void disableTLogOnYunOs(Context context) {
        // switchField stays null unless the device or TTID is listed, and then the finally block
        // only logs. The YunOS result and the com.taobao.c.a.a.a() result are logged but do not
        // affect the choice.
        Field switchField = null;
        try {
            try {
                final boolean isYunOs = isYunOS();
                final boolean isValidF = com.taobao.c.a.a.a();
                final boolean isBlackListDevice = isBlackListDevice();
                final boolean isBlackListTTID = isBlackListTtid(context);
                Log.w("TlogInitJob", "disableTLogOnYunOS, isYunOS: " + isYunOs + ", isValid: " + isValidF + " ,isBlackListDevice : " + isBlackListDevice
                        + " ,isBlackListTtid : " + isBlackListTTID);
                // The field named "a" is looked up only for a listed device or TTID.
                if (isBlackListDevice || isBlackListTTID) {
                    // 先去获取指定的boolean类型字段
                    switchField = com.taobao.c.a.a.class.getDeclaredField("a");
                }
            } catch (Throwable e) {
                // Reached when any check above or getDeclaredField throws. It scans the declared
                // fields and takes the first whose type name is "boolean", which matches primitive
                // boolean but not java.lang.Boolean. This branch sets switchField without
                // consulting the close lists.
                Log.w("TlogInitJob", "disableTLogOnYunOS, fail to getDeclaredField: isValid");

                try {
                    // 看下列名已经混淆，尝试获取第一个boolean类型的字段
                    final Field[] fields = com.taobao.c.a.a.class.getDeclaredFields();
                    for (final Field f : fields) {
                        Log.w("TlogInitJob", "disableTLogOnYunOS, f: " + f);
                        if (f != null && null != f.getType() && "boolean".equalsIgnoreCase(f.getType().getName())) {
                            switchField = f;
                            break;
                        }
                    }
                } catch (Throwable e2) {
                    Log.w("TlogInitJob", "disableTLogOnYunOS", e2);
                }
            }
        } finally {
            // Runs in finally, so the write and the status log happen on both paths. set(null,
            // false) writes a static field. The log reports "failure" when com.taobao.c.a.a.a()
            // still returns true afterwards.
            try {
                if (null != switchField) {
                    switchField.setAccessible(true);
                    switchField.set(null, false);
                }
                Log.w("TlogInitJob", "disableTLogOnYunOS: " + (com.taobao.c.a.a.a() ? "failure" : "success") + " ,isValidF : " + switchField);
            } catch (Throwable e2) {
                Log.w("TlogInitJob", "disableTLogOnYunOS", e2);
            }
        }

    }

    /**
     * 是否是YunOS
     */
    public static boolean isYunOS() {
        // Any one of three system properties marks YunOS: persist.sys.yunosflag equal to "1",
        // ro.yunos.hardware equal to "yunos", or ro.yunos.product.chip set to anything other than
        // "tvtaobaonochip". With none of them set, the chip default equals "tvtaobaonochip" and
        // the result is false.
        final boolean isYunOS = "1".equals(CommonUtils.getSystemProperty("persist.sys.yunosflag", ""))
                || "yunos".equals(CommonUtils.getSystemProperty("ro.yunos.hardware", "")) || !"tvtaobaonochip".equals(
                CommonUtils.getSystemProperty("ro.yunos.product.chip", "tvtaobaonochip"));

        return isYunOS;

    }

    /**
     * 是否在tlog关闭列表设备中
     */
    public static boolean isBlackListDevice() {
        try {
            // An empty or missing config value gives false, and so does any exception while
            // reading or splitting it.
            String yingshi_tlog_close_list_device = ConfigManager.getInstance().getValue("yingshi_tlog_close_list_device", "");
            if (!TextUtils.isEmpty(yingshi_tlog_close_list_device)) {
                String model = Build.MODEL;
                // Each comma-separated entry of a list such as "A10,B20" must equal the whole model.
                for (String item : yingshi_tlog_close_list_device.split(",")) {
                    if (item.trim().equals(model)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            Log.w("TlogInitJob", "isBlackListDevice", e);
        }
        return false;
    }

    /**
     * 是否在TTID的列表中
     */
    public static boolean isBlackListTtid(Context context) {
        try {

            // The TTID comes from the default shared preferences. An empty TTID or an empty config
            // value returns false without using the pattern.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String ttid = sharedPreferences.getString("ttid", "");
            if (!TextUtils.isEmpty(ttid)) {
                String yingshi_tlog_close_list_ttid = ConfigManager.getInstance().getValue("yingshi_tlog_close_list_ttid", "");
                if (!TextUtils.isEmpty(yingshi_tlog_close_list_ttid)) {
                    // The config value is a regular expression that must match the whole TTID:
                    // "abc.*" matches "abc123", but "abc" does not. An invalid pattern throws, is
                    // caught, and gives false.
                    if (Pattern.matches(yingshi_tlog_close_list_ttid, ttid)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            Log.w("TlogInitJob", "isBlackListTTID", e);
        }
        return false;
    }

    /**
     * Caches the current process name in a static field, so the running-process lookup happens at
     * most once while it succeeds.
     */
    public static class CurrentProcessName {
        private static String processName;

        public static String getProcessName(Context context) {
            // Double-checked lookup: the lock is taken only while the cache is empty. If the
            // ActivityManager or its list is null, or no entry has this pid, the cache stays null
            // and the next call searches again.
            if (TextUtils.isEmpty(processName)) {
                synchronized (CurrentProcessName.class) {
                    if (TextUtils.isEmpty(processName)) {

                        int pid = android.os.Process.myPid();
                        ActivityManager mActivityManager = (ActivityManager) context
                                .getSystemService(Context.ACTIVITY_SERVICE);
                        List<RunningAppProcessInfo> appProcessList = mActivityManager != null ? mActivityManager
                                .getRunningAppProcesses() : null;
                        if (null != appProcessList) {
                            for (RunningAppProcessInfo appProcess : appProcessList) {
                                if (appProcess.pid == pid) {
                                    processName = appProcess.processName;
                                    break;
                                }
                            }
                        }
                    }
                }

            }
            return processName;
        }
    }
}
