/*
 * Loads the native player libraries once and hands out player and config objects according to
 * whether that load succeeded. initNative sets the static sIsCoreLoaded flag; createAliPlayerCore,
 * getNativeVersion and addNetcachePreloadTask read it and return null or do nothing while it is
 * false, so initNative has to run first. createAndroidPlayer and getLastDownloadSpeed do not read
 * it. Both config methods share one cached ConfigManager, so whichever runs first fixes its type
 * for the rest of the process.
 */
package com.youku.aliplayercore;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.youku.aliplayercommon.utils.SystemPropGetter;
import com.youku.aliplayercore.config.ConfigManager;
import com.youku.aliplayercore.config.impl.ConfigManagerImpl;
import com.youku.aliplayercore.config.impl.MockConfigManager;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.moduletype.ApcModuleType;
import com.youku.aliplayercore.player.AliPlayerCoreImpl;
import com.youku.aliplayercore.player.AndroidPlayer;
import com.youku.aliplayercore.ut.UtReporter;
import com.youku.aliplayercore.utils.CoreLog;
import com.youku.aliplayercore.utils.FileUtils;

import java.io.File;

public class AliPlayerCoreFactory {
    private static final String TAG = "Ap_Core_" + AliPlayerCoreFactory.class.getSimpleName();

    /**
     * Becomes true only after a load call returns without throwing; nothing here resets it, so
     * later initNative calls skip loading and return true.
     */
    private static boolean sIsCoreLoaded = false;

    private static final String sLibfirekylinSdcardSo = "libfirekylin_sdcard.so";
    private static final String sLibfirekylinso = "libfirekylin.so";
    private static final String sLibfirekylin = "firekylin";
    private static final String sLibirdetodrm = "irdetodrm";

    private static ConfigManager configManager = null;


    public static boolean initNative(Context context, String targetLibDir) {
        CoreLog.info(TAG, "AliPlayerCore Version: 1.12.3.03");
        CoreLog.info(TAG, "mRunApiVersion: " + Build.VERSION.SDK_INT);

        // On SDK below 16 nothing is loaded and the method returns false.
        if (!sIsCoreLoaded) {
            if (Build.VERSION.SDK_INT >= 16/* JELLY_BEAN */) {
                try {
                    // If this throws, the catch below still tries firekylin, without this library
                    // loaded.
                    System.loadLibrary(sLibirdetodrm);//先加载依赖库
                    boolean success = true;
                    // Only "1" or "true", in any letter case, turns on the alternate path; any
                    // other value goes straight to the regular load.
                    String isDebugable = SystemPropGetter.get("debug.aliplayer.sdcard_so");
                    if (isDebugable.equalsIgnoreCase("1") || isDebugable.equalsIgnoreCase("true")) {
                        // do/while(false) lets each failed check break out to the regular
                        // loadLibrary below instead of returning.
                        do {
                            CoreLog.info(TAG, "trying to load lib from sdcard");
                            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                break;
                            }

                            File sdcardDir = Environment.getExternalStorageDirectory();
                            if (sdcardDir == null) {
                                break;
                            }

                            // The source file sits in the app's files directory, while the
                            // external-storage checks above only gate the attempt; it is copied
                            // into the private "libs" directory as libfirekylin_sdcard.so and
                            // loaded by absolute path.
                            String libSdcardPath = new File(context.getFilesDir(), sLibfirekylinso).getAbsolutePath();
                            File sdcardSoFile = context.getDir("libs", Context.MODE_PRIVATE);
                            File targetLib = new File(sdcardSoFile, sLibfirekylinSdcardSo);

                            if (!FileUtils.isFileExist(libSdcardPath)) {
                                break;
                            }

                            int retCopy = FileUtils.copyFile(targetLib.getAbsolutePath(), libSdcardPath);
                            if (retCopy != 0) {
                                break;
                            }

                            System.load(targetLib.getAbsolutePath());
                            // success is always true here, so the flag is set exactly when
                            // System.load returns.
                            sIsCoreLoaded = success;
                            CoreLog.info(TAG, "load lib from sdcard successfully: " + libSdcardPath);
                        } while (false);
                    }
                    if (!sIsCoreLoaded) {
                        CoreLog.info(TAG, "loadLibrary: " + sLibfirekylin + " from app");
                        System.loadLibrary(sLibfirekylin);//加载aliplayer内部core库
                        sIsCoreLoaded = success;
                    }
                } catch (Throwable e) {
                    // Any Throwable above, a failed irdetodrm load included, lands here for one
                    // more attempt at the same firekylin library; a second failure is printed and
                    // reported, and the flag stays false.
                    boolean success = true;
                    try {
                        CoreLog.info(TAG, "so load failed, try to loadLibrary: " + "firekylin" + "from app");
                        System.loadLibrary("firekylin");
                        sIsCoreLoaded = success;
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                        UtReporter.report(ApcModuleType.ModuleType_Ali_Player.getModuleId(), "AliPlayer_So_Load_Fail");
                    }
                }
            }

            CoreLog.info(TAG, "load so: " + sIsCoreLoaded);
        }

        return sIsCoreLoaded;
    }


    /**
     * A null result means initNative has not yet succeeded.
     */
    public static AliPlayer2 createAliPlayerCore(Context context) {
        if(sIsCoreLoaded) {
            return new AliPlayerCoreImpl(context);
        }

        return null;
    }

    public static AliPlayer2 createAliPlayerCore(Context context, boolean lowLatencyHls) {
        if(sIsCoreLoaded) {
            return new AliPlayerCoreImpl(context, lowLatencyHls);
        }

        return null;
    }

    public static AliPlayer2 createAndroidPlayer() {
        return new AndroidPlayer();
    }

    /**
     * Example: called before initNative succeeds, it caches a MockConfigManager, and later calls
     * keep returning that mock even after the core loads.
     */
    public static ConfigManager createConfigManager() {

        synchronized (AliPlayerCoreFactory.class) {
            if(configManager == null) {
                if(sIsCoreLoaded && Build.VERSION.SDK_INT >= 16) {
                    configManager = new ConfigManagerImpl();
                } else {
                    CoreLog.error(TAG, "use mockconfig:" + sIsCoreLoaded);
                    configManager = new MockConfigManager();
                }
            }

            return configManager;
        }
    }

    /**
     * Shares configManager with createConfigManager, so if a ConfigManagerImpl is already cached
     * this returns it, not a mock.
     */
    public static ConfigManager createMockConfigManager() {
        synchronized (AliPlayerCoreFactory.class) {
            if(configManager == null) {
                configManager = new MockConfigManager();
            }

            return configManager;
        }
    }


    public static String getNativeVersion() {
        if(sIsCoreLoaded)
            return AliPlayerCoreNative.getVersion();
        else
            return null;
    }
    /**
     * Returns the same version text that initNative logs; getNativeVersion asks the loaded library
     * instead.
     */
    public static String getVersion() {
        return "1.12.3.03";
    }

    public static long getLastDownloadSpeed() {
        return InfoExtend.getLastDownloadSpeed();
    }

    /**
     * Hands a netcache preload (url, "preload_size=...&start_time=...") to the loaded core.
     */
    public static void addNetcachePreloadTask(String url, String params) {
        // While the core is not loaded the task is dropped with no log or error.
        if (sIsCoreLoaded) {
            AliPlayerCoreNative.addNetcachePreloadTask(url, params);
        }
    }
}
