/*
 * Sorts the device into a performance level, publishes it to the shared device-info readers, and
 * later refines it from a server lookup. run() sets up logging and lite mode and calls
 * initDeviceInfo() directly. Outside lite mode it then schedules updateDeviceLevel() after a delay
 * that gets shorter on stronger devices. initDeviceInfo() works out a level from memory, API level
 * and CPU cores, merges it with the level saved in preferences, and lets a debug property override
 * it. It then installs readers that read the static stDevicePerformance live. saveDeviceLevel()
 * applies a stored or server level only within its limits and writes changes back to preferences.
 */
package com.calbetra.boottask;

import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tmalltv.tv.lib.ali_tvsharelib.all.env.AppEnv;
import com.yunos.tv.common.log.Logger2;
import com.youku.android.mws.provider.mtop.MtopProvider;
import com.youku.android.mws.provider.mtop.MtopRequest2;
import com.youku.android.mws.provider.prefs.PrefsProvider;
import com.youku.android.mws.provider.threadpool.ThreadPoolProvider;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.uikit.UIKitConfig;
import com.yunos.lego.LegoApp;
import com.yunos.tv.common.device.DevicePerformance;
import com.yunos.tv.common.utils.DeviceInfoUtils;
import com.yunos.tv.common.utils.MemoryUtils;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.image.ImageFeatureCallback;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.SystemPropertyUtil;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;
import com.yunos.tv.yingshi.boutique.HECinemaApplication;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 设备信息
 */
public class DeviceInfoInitJob extends BooterPublic.BootJob {

    /**
     * The level all installed readers report. The local rules give -2 to 2, saveDeviceLevel()
     * accepts -2 to 3, and the debug property can set any int.
     */
    public static int stDevicePerformance;
    private static String TAG = "DeviceInfoInitJob";

    private static final String TAG_DEVICE_LEVEL = "device_level";
    private static final int DEVICE_LEVEL_UNDEFINED = -99;
    /**
     * Copy of the level last loaded from or written to preferences, so saveDeviceLevel() writes
     * only when the level changes; -99 means no stored value.
     */
    private static int stSpDeviceLevel = DEVICE_LEVEL_UNDEFINED;

    /**
     * Devices whose Build.MODEL is in this set get BusinessConfig.optionalFlag set, whatever
     * memory and core count they have.
     */
    private static final Set<String> mShortModeSet = new HashSet<String>() {
        {
            add("HRA920_512_MT");
            add("HRA920_512_ALI2G");
        }
    };

    /**
     * The cast runs when the job is constructed, so the application object must be a
     * HECinemaApplication or construction throws ClassCastException.
     */
    private final HECinemaApplication mApplication = (HECinemaApplication) LegoApp.getApplication();

    @Override
    public void run() {
        com.yunos.tv.common.log.Logger2.setDebugEnable(BusinessConfig.debugEnabled || AppEnv.getInstance().isDebug(), false);

        DeviceInfoUtils.setLiteMode(BoutiqueConfig.liteMode);

        initDeviceInfo();

        if (!BoutiqueConfig.liteMode) {
            // Uses the final level, including any debug override: 2 or more waits 8 s, 1 waits 10
            // s, and 0 or below waits 35 s.
            long delay;// 更新低配识别机型
            if (stDevicePerformance >= 2) {
                delay = 8000L;
            } else if (stDevicePerformance >= 1) {
                delay = 10000L;
            } else {
                delay = 35000L;
            }

            ThreadPoolProvider.getInstance().schedule(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    updateDeviceLevel();
                    return null;
                }
            }, delay, TimeUnit.MILLISECONDS);
        }
    }

    private void initDeviceInfo() {
        if (!BoutiqueConfig.liteMode) {
            try {
                String ttid = mApplication.getString(R.string.ttid);
                int performance = 0;

                long totalMem = 0;
                long cpuCoreNum = 0;
                try {
                    // totalMem is in MB after the two divisions by 1024; a null result or any
                    // Throwable leaves it at 0.
                    ActivityManager.MemoryInfo memInfo = MemoryUtils.getMemoryInfo(mApplication);
                    if (memInfo != null) {
                        totalMem = memInfo.totalMem / 1024 / 1024;
                    } else {
                        if (Logger2.isLoggable(Log.DEBUG)) {
                            Logger2.debug(TAG, "getMemInfo null");
                        }
                    }
                } catch (Throwable e) {
                }

                // Falls back to NetworkUtil's total, also reduced to MB; if that is still 0 or
                // less, memory counts as unknown below.
                if (totalMem <= 0) {
                    totalMem = NetworkUtil.getTotalMemory() / 1024 / 1024;
                }

                cpuCoreNum = Runtime.getRuntime().availableProcessors();
                if (Logger2.isLoggable(Log.INFO)) {
                    Logger2.info(TAG, "totalMem=" + totalMem + " cpuCoreNum=" + cpuCoreNum);
                }

                String device = Build.MODEL;
                if (Logger2.isLoggable(Log.INFO)) {
                    Logger2.info(TAG, "initDeviceAbility, totalMem: " + totalMem + ", deviceName: " + device);
                }

                // Only API 17 (JELLY_BEAN_MR1) and above can score above 0: e.g. 2048 MB gives 2,
                // 900 MB gives 1, and 768 MB or less stays 0.
                if (totalMem > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (totalMem > 768 && totalMem <= 1024) {
                            performance = 1;
                        } else if (totalMem > 1024) {
                            performance = 2;
                        }
                    }
                } else {
                    // With memory unknown, the only upgrade is to 1, for API 17+ devices with more
                    // than two cores.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && cpuCoreNum > 2) {
                        performance = 1;// 内存没获取到但CPU多于2核，设为普通
                    }
                }

                if (!TextUtils.isEmpty(device) && mShortModeSet.contains(device)) {
                    BusinessConfig.optionalFlag = true;
                }

                // CPU低于2核，极低配
                if (cpuCoreNum < 2) {
                    // The local level is never below 0 at this point, so a single-core device
                    // always ends at -2.
                    if (performance > -2) {
                        performance = -2;
                    }
                    BusinessConfig.optionalFlag = true;
                } else if (cpuCoreNum < 4 && performance > 1) {
                    // Two or three cores cap a level of 2 at 1: e.g. 2048 MB on two cores gives 1.
                    performance = 1;
                }

                // Unknown memory alone does not disable the default layout; it needs a known size
                // of 768 MB or less, or a single core.
                if ((totalMem > 0 && totalMem <= 768) || cpuCoreNum < 2) {
                    UIKitConfig.enableDefaultLayout = false;
                }

                if (Logger2.isLoggable(Log.INFO)) {
                    Logger2.info(TAG, "isShortMode=" + BusinessConfig.optionalFlag);
                }
                stDevicePerformance = performance;
                // 降级特殊处理 从之前设备等级读取:
                SharedPreferences sharedPreferences = PrefsProvider.getInstance().getSharedPreferences();
                // The stored level goes through saveDeviceLevel(). With a computed 2 and a stored
                // 1 the level becomes 1. With a computed 1 and a stored 3 it stays 1 and 1 is
                // written back. A missing value (-99) is out of range, so the computed level is
                // written.
                stSpDeviceLevel = sharedPreferences.getInt(TAG_DEVICE_LEVEL, DEVICE_LEVEL_UNDEFINED);
                saveDeviceLevel(stSpDeviceLevel);

            } catch (Exception e) {
                if (Logger2.isLoggable(Log.WARN)) {
                    Logger2.error(TAG, "initDeviceAbility", e);
                }
            }
        } else {
            // Lite mode skips all measuring and never reads the stored level.
            stDevicePerformance = -2;
        }

        // Applied after the preferences step, so the override is not written to preferences here.
        stDevicePerformance = SystemPropertyUtil.getIntProperty("debug.device.level", stDevicePerformance);

        if (Logger2.isLoggable(Log.INFO)) {
            Logger2.info(TAG, "initDeviceAbility, devicePerformance: " + stDevicePerformance);
        }
        // Reads the static field on every call, so later changes from saveDeviceLevel() reach all
        // readers without registering again.
        DevicePerformance devicePerformance = new DevicePerformance() {
            @Override
            public int getPerformanceLevel() {
                return stDevicePerformance;
            }
        };

        DeviceInfoUtils.setDeviceInfoReader(devicePerformance);
        MiscUtils.setDeviceInfoReader(devicePerformance);
        MiscUtils.setDeviceInfo(new ImageFeatureSwitch());
    }

    private void updateDeviceLevel() {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(TAG, "updateDeviceLevel");
        }
        boolean succ = false;
        // A JSONException while building the parameters is only printed; the request still goes
        // out with whatever fields were added.
        JSONObject rootJson = new JSONObject();
        try {
            rootJson.put("deviceModel", DeviceInfo.getDeviceModel());
            rootJson.put("pid", BusinessConfig.getYkPid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            MtopRequest2 request = new MtopRequest2.Builder("mtop.yunos.tvpublic.client.level.get")
                    .version("1.0")
                    .params(rootJson).build();
            JSONObject jo = MtopProvider.getInstance().requestJson(request);
            String level = null;
            if (jo != null) {
                // optString gives "" for a missing key, so a response without a level changes
                // nothing. A non-numeric level throws from parseInt and is handled as a failure.
                level = jo.optString("level");
            }
            if (!TextUtils.isEmpty(level)) {
                final int _level = Integer.parseInt(level);
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.debug(TAG, "updateDeviceLevel success:" + _level);
                }
                saveDeviceLevel(_level);
            }
            // Reached when no exception was thrown, even if no level came back; only an exception
            // leads to a retry.
            succ = true;
        } catch (Exception e) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "updateDeviceLevel error!", e);
            }
        }

        // Up to five retries, each 300000 ms (5 minutes) after the last failure. The counter
        // belongs to this job instance, which every retry keeps using.
        if (!succ && mRetryTimes < 5) {
            mRetryTimes++;
            ThreadPoolProvider.getInstance().schedule(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    updateDeviceLevel();
                    return null;
                }
            }, 300000L, TimeUnit.MILLISECONDS);
        }
    }

    private int mRetryTimes = 0;

    /**
     * 仅当新等级在[-2, 3]内且不高于当前等级或不大于0时采用，等级变化时保存到sp。
     *
     * @param level 新的设备等级
     */
    public static void saveDeviceLevel(int level) {
        // Examples with a current level of 2: a server 3 is ignored, a 1 is taken, and a -5 is out
        // of range. With a current level of -2, a 0 is taken, because values of 0 or below always
        // pass.
        if (level >= -2 && level <= 3) {
            if (level <= stDevicePerformance || level <= 0) {
                // 设定 stDevicePerformance
                stDevicePerformance = level;
            }
        }

        // apply() writes to preferences in the background; the in-memory copy is updated first, so
        // repeated calls with the same level write nothing.
        if (stSpDeviceLevel != stDevicePerformance) {
            stSpDeviceLevel = stDevicePerformance;

            final SharedPreferences.Editor editor = PrefsProvider.getInstance().getSharedPreferences().edit();
            editor.putInt(TAG_DEVICE_LEVEL, stDevicePerformance);
            editor.apply();
        }
    }

    private class ImageFeatureSwitch implements ImageFeatureCallback {

        @Override
        public boolean useRgb565() {
            // In debug builds, debug.enable.rgb565 set to "true" forces RGB565 whatever the level.
            if (BusinessConfig.debugEnabled && "true".equalsIgnoreCase(DeviceInfo.getProperty("debug.enable.rgb565"))) {
                Log.d(TAG, "debug enable rgb565");
                return true;
            }
            // 小于1使用565
            String useRgb565 = DeviceInfo.getProperty("yingshi_bmp_565", "false");
            // Otherwise RGB565 is used when yingshi_bmp_565 is "true" or the level is below 1,
            // e.g. 0 or -2.
            return "true".equalsIgnoreCase(useRgb565) || stDevicePerformance < 1;
        }

        @Override
        public boolean allowGif() {
            String useGif = DeviceInfo.getProperty("yingshi_disable_gif", "false");
            // yingshi_disable_gif set to "true" turns GIFs off outright; otherwise they need
            // non-lite mode and a level of at least 1.
            return "true".equalsIgnoreCase(useGif) ? false : (!(BoutiqueConfig.liteMode) && stDevicePerformance >= 1);
        }

        @Override
        public boolean highPerformance() {
            return stDevicePerformance >= 1;
        }
    }
}
