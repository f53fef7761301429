/*
 * Holds the UI kit's process-wide settings as static fields and sets them up once per process.
 * init stores the application context, derives debug mode from the logger's verbose level, sets
 * the log prefix, runs the data, item and component registrations and the video config, then
 * resolves the feature switches in loadProperties and starts a background read of the stored
 * pop-animation time. Each switch starts from its field default, which the device level, SDK
 * version, device model or lite mode may change, and an ability property and, for many switches, a
 * debug system property can then override it. Other code reads the public fields directly, while
 * the last-show time is shared between a background loader and saveLastShowTime under the class
 * lock.
 */
package com.youku.uikit;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.utils.ThreadPool;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.light.params.LightingParams;
import com.youku.uikit.item.impl.video.config.VideoConfig;
import com.youku.uikit.pool.RecyclableAdapter;
import com.youku.uikit.register.ComponentRegister;
import com.youku.uikit.register.DataRegister;
import com.youku.uikit.register.ItemRegister;
import com.youku.uikit.utils.ExceptionUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class UIKitConfig { // 配置信息
    public static final String DEBUG_PROPERTY_ENABLE_FOCUS_ANIM = "debug.enable.focus.anim";
    public static final String DEBUG_PROPERTY_ENABLE_FOCUS_LIGHTING = "debug.enable.focus.lighting";
    public static final String DEBUG_PROPERTY_ENABLE_BIND_DATA_SCROLL = "debug.enable.bind.data.scroll";
    public static final String ABILITY_PROPERTY_ENABLE_FOCUS_ANIM = "home_enable_focus_anim";
    public static final String ABILITY_PROPERTY_ENABLE_FOCUS_LIGHTING = "home_enable_focus_lighting";
    public static final String DEBUG_PROPERTY_ENABLE_SHOW_TITLE_FIRST = "debug.enable.show.title.first";
    public static final String ABILITY_PROPERTY_ENABLE_SHOW_TITLE_FIRST = "home_enable_show_title_first";
    public static final String ABILITY_PROPERTY_ENABLE_BIND_DATA_SCROLL = "home_enable_bind_data_scroll";
    public static final String ABILITY_PROPERTY_ENABLE_4K_HEAD_ANIM = "enable_4k_head_anim";
    public static final String ABILITY_PROPERTY_ENABLE_VIP_HEAD_ANIM = "enable_vip_head_anim";
    public static final String DEBUG_PROPERTY_VALUE_CORNER_RADIUS = "debug.value.corner.radius";
    public static final String ABILITY_PROPERTY_VALUE_CORNER_RADIUS = "home_value_corner_radius";
    public static final String ORANGE_PROPERTY_4K_HEAD_ANIM_CONFIG = "home_4k_head_anim_config";
    public  static final String ORANGE_PROPERTY_COMPONENT_VIDEO_START_DELAY = "component_video_start_delay";
    public  static final String ORANGE_PROPERTY_MOVIE_HEAD_VIDEO_START_DELAY = "movie_head_video_start_delay";
    public  static final String ORANGE_PROPERTY_KEEP_SCREEN_ON = "item_video_keep_screen_on";
    public static final String DEBUG_PROPERTY_ENABLE_ITEM_TITLE_MARQUEE = "debug.enable.title.marquee";
    public static final String ABILITY_PROPERTY_ENABLE_ITEM_TITLE_MARQUEE = "enable_item_title_marquee";
    public static final String DEBUG_PROPERTY_ENABLE_IGNORE_DESTROY = "debug.enable.ignore.destroy";
    public static final String ABILITY_PROPERTY_ENABLE_IGNORE_DESTROY = "home_enable_ignore_destroy";
    public static final String DEBUG_PROPERTY_ENABLE_DRAW_OUT_VIEW = "debug.enable.draw.out.view";
    public static final String ABILITY_PROPERTY_ENABLE_DRAW_OUT_VIEW = "home_enable_draw_out_view";
    public static final String DEBUG_PROPERTY_ENABLE_CORNER_EFFECT = "debug.enable.corner.effect";
    public static final String ABILITY_PROPERTY_ENABLE_CORNER_EFFECT = "home_enable_corner_effect";
    public static final String DEBUG_PROPERTY_ENABLE_CLOUD_CONVERT_ROUND = "debug.enable.cloud.convert";
    public static final String ABILITY_PROPERTY_ENABLE_CLOUD_CONVERT_ROUND = "home_enable_cloud_convert";
    public static final String DEBUG_PROPERTY_ENABLE_CLOUD_CONVERT_SIZE = "debug.enable.cloud.convert.size";
    public static final String ABILITY_PROPERTY_ENABLE_CLOUD_CONVERT_SIZE = "home_enable_cloud_convert_size";
    public static final String DEBUG_PROPERTY_ENABLE_BACKGROUND_XML = "debug.enable.bg.xml";
    public static final String ABILITY_PROPERTY_ENABLE_BACKGROUND_XML = "home_enable_bg_xml";
    public static final String DEBUG_PROPERTY_ENABLE_GENERAL_ITEM_POOL = "debug.enable.general.item.pool";
    public static final String DEBUG_PROPERTY_ENABLE_PRELOAD_ITEM_VIEWS = "debug.enable.preload.item.views";
    public static final String ABILITY_PROPERTY_ENABLE_GENERAL_ITEM_POOL = "enable_general_item_pool";
    public static final String ABILITY_PROPERTY_ENABLE_PRELOAD_ITEM_VIEWS = "enable_preload_item_views";

    /**
     * Set only by init, and its being non-null is what makes later init calls return at once; the
     * background preference tasks do nothing while it is still null.
     */
    private static Context appContext = null;
    /**
     * True when Logger2 reports VERBOSE as loggable at init time; several switches in
     * loadProperties read their debug system property only while this is true.
     */
    private static boolean debugMode = false;
    private static int serverType = 0;
    /**
     * Cache for isTitanPackage: null until the first call, then fixed for the life of the process.
     */
    private static Boolean isTitanCache = null;

    /**
     * Set only as the last step of init, after registrations and properties, whereas appContext is
     * set near the start.
     */
    public static boolean initialized = false;
    public static String uiKitVersion = "7.0";
    public static final int DURATION_DELAY_START_VIDEO_WINDOW = 2000;

    /**
     * Synchronized and idempotent: a second call returns before the context is checked, so a null
     * context throws only on the first call.
     */
    public static synchronized void init(Context context) {
        if (null != appContext) return;
        if (null == context) {
            throw new IllegalArgumentException("Fail to init UIKit with appCxt is null");
        }
        // The logger is set up before anything below logs or changes its levels.
        Logger2.init();
        appContext = context.getApplicationContext();
        debugMode = com.yunos.tv.common.log.Logger2.isLoggable(Log.VERBOSE);
        serverType = BusinessConfig.serverType;
        if (ExceptionUtils.isCibnApp()) {
            Logger2.setPrefix("CIBN");
        } else if (ExceptionUtils.isYingshiApp()) {
            if (isTitanPackage()) {
                Logger2.setPrefix("Titan");
            } else {
                Logger2.setPrefix("YS");
            }
        }
        // Outside debug mode the verbose, debug and info levels are switched off before any
        // registration runs.
        if (!debugMode) {
            Logger2.setVerboseEnable(false, false);
            Logger2.setDebugEnable(false, false);
            Logger2.setInfoEnable(false, false);
        }
        if (debugMode) {
            Logger2.debug("UIKitConfig", "init" + ", isDebugMode: " + debugMode + ", serverType: " + serverType);
        }
        // The registrations and VideoConfig run before loadProperties, so any of these fields they
        // read still holds its declared default.
        DataRegister.register();
        ItemRegister.register();
        ComponentRegister.register();
        VideoConfig.init();
        loadProperties();
        // The stored time is read on a worker thread and may arrive after init has returned.
        loadLastShowTime();
        // Logged after loadProperties, so the dump shows the resolved switch values rather than
        // the defaults.
        if (debugMode) {
            logStaticFields(UIKitConfig.class, "UIKitConfig");
        }
        Logger2.info("UIKitConfig", "UIKit init");
        initialized = true;
    }

    /** The kit's init for a screen that starts before it (run when the main thread is idle). */
    public static void initOnIdle(com.youku.raptor.framework.RaptorContext raptorContext) {
        // raptorContext must not be null; on the first call its getContext result must not be null
        // either, or init throws.
        init(raptorContext.getContext());
    }

    /** The home's benefits pop-up: on unless the ability or the debug property turns it off. */
    public static boolean isBenefitsEnabled() {
        // Precedence is the debug system property, then the ability property, then "true";
        // Boolean.valueOf turns any value other than "true", ignoring case, into false.
        return Boolean.valueOf(ExceptionUtils.getSystemProperty("debug.enable.benefits",
                DeviceInfo.getAbilityProperty("home_enable_benefits", "true")));
    }

    /**
     * Each switch sits in its own try block, so a failure while reading one leaves that field at
     * its current value and the rest still load. Where both are consulted, the debug system
     * property wins over the ability property, which wins over the default computed here.
     */
    private static void loadProperties() {
        try {
            // The ability value is the fallback for the debug property, and the current radius is
            // the fallback for both. Example: ability "6" with no debug property gives 6; "-3" is
            // clamped to 0 below; a non-integer text such as "4.5" throws, and the catch keeps the
            // previous radius.
            cornerRadius = Integer.valueOf(ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_VALUE_CORNER_RADIUS,
                    DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_VALUE_CORNER_RADIUS, String.valueOf(cornerRadius)))).intValue();
            if (cornerRadius < 0) {
                cornerRadius = 0;
            }
        } catch (Exception e) {}
        try {
            // A device level of 1 or more raises the default to true before the properties are
            // read; a property set to anything but "true" can still turn it off.
            if (MiscUtils.getDeviceLevel() >= 1) {
                enableBindDataScroll = true;
            }
            String val = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_BIND_DATA_SCROLL, String.valueOf(enableBindDataScroll));
            // This debug property is read whether or not debug mode is on, unlike the marquee,
            // draw-out, ignore-destroy and pool switches below.
            enableBindDataScroll = Boolean.valueOf(ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_ENABLE_BIND_DATA_SCROLL, val));
        } catch (Exception e) {}
        try {
            if (MiscUtils.getDeviceLevel() >= 1) {
                enableShowTitleFirst = true;
            }
            String val = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_SHOW_TITLE_FIRST, String.valueOf(enableShowTitleFirst));
            enableShowTitleFirst = Boolean.valueOf(ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_ENABLE_SHOW_TITLE_FIRST, val));
        } catch (Exception e) {}
        try {
            if (MiscUtils.getDeviceLevel() >= 1) {
                enableFocusAnim = true;
            }
            String val = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_FOCUS_ANIM, String.valueOf(enableFocusAnim));
            enableFocusAnim = Boolean.valueOf(ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_ENABLE_FOCUS_ANIM, val));
        } catch (Exception e) {}
        try {
            if (MiscUtils.getDeviceLevel() >= 1) {
                enableFocusLighting = true;
            }
            String val = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_FOCUS_LIGHTING, String.valueOf(enableFocusLighting));
            enableFocusLighting = Boolean.valueOf(ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_ENABLE_FOCUS_LIGHTING, val));
            // Copied into LightingParams so the lighting code sees the same resolved value.
            LightingParams.enabled = enableFocusLighting;
        } catch (Exception e) {}
        try {
            // SDK levels below JELLY_BEAN and one named device model drop the default to false; an
            // ability or debug property set to "true" can still enable it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || TextUtils.equals(Build.DEVICE, "MagicBox1s_Pro")) {
                enableItemTitleMarquee = false; // Android 4.1 以下不显示跑马灯
            }
            String val = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_ITEM_TITLE_MARQUEE, String.valueOf(enableItemTitleMarquee));
            // The debug system property is consulted only in debug mode; otherwise the ability
            // property or the default decides.
            if (debugMode) {
                val = ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_ENABLE_ITEM_TITLE_MARQUEE, val);
            }
            enableItemTitleMarquee = Boolean.valueOf(val);
        } catch (Exception e) {}
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                enableDrawOutView = false; // Android 4.1 以下不画溢出
            }
            String val = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_DRAW_OUT_VIEW, String.valueOf(enableDrawOutView));
            if (debugMode) {
                val = ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_ENABLE_DRAW_OUT_VIEW, val);
            }
            enableDrawOutView = Boolean.valueOf(val);
        } catch (Exception e) {}
        try {
            String val = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_IGNORE_DESTROY, String.valueOf(enableIgnoreDestroy));
            if (debugMode) {
                val = ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_ENABLE_IGNORE_DESTROY, val);
            }
            enableIgnoreDestroy = Boolean.valueOf(val);
        } catch (Exception e) {}
        try {
            // A device level of 0 or lite mode forces this off with no property able to override
            // it; otherwise the ability property decides, defaulting to the field's true. No debug
            // property applies.
            if (MiscUtils.getDeviceLevel() > 0 && !BoutiqueConfig.liteMode) {
                enableVipHeadAnim = Boolean.valueOf(DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_VIP_HEAD_ANIM, String.valueOf(enableVipHeadAnim)));
            } else {
                enableVipHeadAnim = false;
            }
        } catch (Exception e) {}
        try {
            // Same shape as the VIP switch but without the lite-mode check and starting from a
            // false default, so only the ability property can enable it on devices above level 0.
            if (MiscUtils.getDeviceLevel() > 0) {
                enable4kHeadAnim = Boolean.valueOf(DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_4K_HEAD_ANIM, String.valueOf(enable4kHeadAnim)));
            } else {
                enable4kHeadAnim = false;
            }
        } catch (Exception e) {}
        try {
            // One named device model gets a true default here; the same model check also applies
            // to the cloud-convert round and background XML switches below.
            if ("MagicBox_M19".equals(Build.DEVICE)) {
                enableCornerEffect = true;
            }
            String val = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_CORNER_EFFECT, String.valueOf(enableCornerEffect));
            enableCornerEffect = Boolean.valueOf(ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_ENABLE_CORNER_EFFECT, val));
        } catch (Exception e) {}
        try {
            if ("MagicBox_M19".equals(Build.DEVICE)) {
                enableCloudConvertRound = true;
            }
            String val = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_CLOUD_CONVERT_ROUND, String.valueOf(enableCloudConvertRound));
            enableCloudConvertRound = Boolean.valueOf(ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_ENABLE_CLOUD_CONVERT_ROUND, val));
        } catch (Exception e) {}
        try {
            String val = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_CLOUD_CONVERT_SIZE, String.valueOf(enableCloudConvertSize));
            enableCloudConvertSize = Boolean.valueOf(ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_ENABLE_CLOUD_CONVERT_SIZE, val));
        } catch (Exception e) {}
        try {
            if ("MagicBox_M19".equals(Build.DEVICE)) {
                enableBackgroundXml = true;
            }
            String val = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_BACKGROUND_XML, String.valueOf(enableBackgroundXml));
            enableBackgroundXml = Boolean.valueOf(ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_ENABLE_BACKGROUND_XML, val));
        } catch (Exception e) {}
        try {
            String val = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_GENERAL_ITEM_POOL, String.valueOf(enableGeneralItemPool));
            if (debugMode) {
                val = ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_ENABLE_GENERAL_ITEM_POOL, val);
            }
            enableGeneralItemPool = Boolean.valueOf(val);
        } catch (Exception e) {}
        try {
            // Lite mode drops the default to false, but the ability property or, in debug mode,
            // the debug property can turn it back on.
            if (BoutiqueConfig.liteMode)
                enablePreloadItemViews = false;

            String val = DeviceInfo.getAbilityProperty(ABILITY_PROPERTY_ENABLE_PRELOAD_ITEM_VIEWS, String.valueOf(enablePreloadItemViews));
            if (debugMode) {
                val = ExceptionUtils.getSystemProperty(DEBUG_PROPERTY_ENABLE_PRELOAD_ITEM_VIEWS, val);
            }
            enablePreloadItemViews = Boolean.valueOf(val);
        } catch (Exception e) {}

    }

    /**
     * Before init has run this falls back to BusinessConfig's context.
     */
    public static Context getContext() {
        return null != appContext ? appContext : BusinessConfig.getAppContext();
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static int getServerType() {
        return serverType;
    }

    /**
     * Computed once and cached: true only for two exact package names. Before init it uses
     * BusinessConfig's context, which must then be non-null.
     */
    public static boolean isTitanPackage() {
        if (null == isTitanCache) {
            final Context appCxt = null == appContext ? BusinessConfig.getAppContext() : appContext;
            final String packageName = appCxt.getPackageName();
            isTitanCache = ("com.youku.taitan.tv".equals(packageName) || "com.yunos.tv.homeshell"
                    .equals(packageName));
        }
        return isTitanCache;
    }

    /**
     * Applied to the focused item; secondaryFocusScale below is the smaller alternative.
     */
    public static float focusScale = 1.14f; // 焦点缩放系数
    public static float secondaryFocusScale = 1.1f; // 焦点缩放系数
    public static float cornerRadius = 4f; // 默认圆角大小
    public static float cornerRadiusOffset = 0f; // 圆角偏移值
    public static final int DEFAULT_TAB_POSITION = 0; // the tab selected at first
    public static final long TAB_CHANGE_DELAY = 300; // ms between a tab's selection and its page's change
    public static final float ITEM_SPACING = 16f; // dp between items of a row
    public static float sDefaultItemMargin = 16f; // dp between the items of a list item
    public static float reductionRatio = 1f; // scale of full-screen pictures (0.75 to 1 reduces them)
    public static int titleLayoutCount = 3;
    public static boolean enableDefaultLayout = true;
    public static int preloadCount = 5;
    public static int poolSize = 8;
    public static int itemPoolCount = 0;
    public static float defaultCornerRadius = 32f;
    public static int logLevel = 0x00000; // 调试级别
    public static int unsetValue = -1;
    public static boolean enableFocusAnim = false;    //焦点动画开关
    public static boolean enableFocusLighting = false;    //焦点动画是否显示扫光
    public static boolean enableBindDataScroll = false;    //绑定数据时是否滚动数据
    public static boolean enableShowTitleFirst = false;    //是否先显示标题
    public static boolean enable4kHeadAnim = false;
    /**
     * Starts true, but loadProperties forces it false on level-0 devices or in lite mode.
     */
    public static boolean enableVipHeadAnim = true;       //大会员头部动画开关
    public static boolean enableItemTitleMarquee = true;       //文字跑马灯开关
    public static boolean enableIgnoreDestroy = true;         //是否开启忽略销毁的开关
    public static boolean enableDrawOutView = true;           //是否开启绘制溢出的开关
    public static boolean enableBoutiqueMode = false;
    public static boolean enableCornerEffect = false;          //圆角效果开关
    public static boolean enableCloudConvertRound = false;      //cloud-convert接口是否带圆角的开关
    public static boolean enableCloudConvertSize = false;      //cloud-convert接口是否带图片大小的开关
    public static boolean enableBackgroundXml = false;          //用xml画背景的开关
    public static boolean enableDefault = true;

    /**
     * Written under the class lock and read by other code without it, hence volatile. It stays 0
     * until the background load finishes and becomes -1 if nothing has been stored yet.
     */
    public static volatile long lastShowTimeTopVipPopAnim = 0;
    /**
     * Once saveLastShowTime has run, this stops the background loader from replacing the newer
     * in-memory time with the older stored one.
     */
    private static boolean lastShowTimeSaved = false;
    public static final String LAST_SHOW_TIME_TOP_VIP_POP_ANIM_KEY = "last_show_time_top_vip_pop_anim_key";

    public static boolean enableGeneralItemPool = true; // 默认开启item缓存
    public static boolean enablePreloadItemViews = true; // 默认开启View缓存

    /**
     * Does nothing when view preloading is off or the context is null.
     */
    public static void recycleViews(RaptorContext context) {
        if (!enablePreloadItemViews) return;
        if (context != null) {
            if (context.getAdapter() instanceof RecyclableAdapter) {
                RecyclableAdapter adapter = (RecyclableAdapter) context.getAdapter();
                adapter.recycleItemViews();
            }
            // Runs for any non-null context, even when the adapter is not a RecyclableAdapter.
            com.youku.cloudview.view.element.recycler.ElementRecycler.getInstance().recycle(); //回收池化的View资源
        }
    }

    private static void loadLastShowTime() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Skipped when init never ran, so lastShowTimeTopVipPopAnim keeps its 0.
                if (appContext == null) return;
                try {
                    SharedPreferences prefs = appContext.getSharedPreferences(LAST_SHOW_TIME_TOP_VIP_POP_ANIM_KEY, Context
                            .MODE_PRIVATE);
                    final long stored = prefs.getLong(LAST_SHOW_TIME_TOP_VIP_POP_ANIM_KEY, -1);
                    // Shares the lock with saveLastShowTime. Example: stored 1000, then
                    // saveLastShowTime(5000) runs before this block; the flag is now true, so 5000
                    // is kept.
                    synchronized (UIKitConfig.class) {
                        if (!lastShowTimeSaved) {
                            lastShowTimeTopVipPopAnim = stored;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Updates memory at once under the lock, then persists on a worker thread. Before init only
     * memory changes, and nothing is written.
     */
    public static void saveLastShowTime(final long time) {
        synchronized (UIKitConfig.class) {
            lastShowTimeSaved = true;
            lastShowTimeTopVipPopAnim = time;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (appContext == null) return;
                try {
                    SharedPreferences.Editor editor = appContext.getSharedPreferences(LAST_SHOW_TIME_TOP_VIP_POP_ANIM_KEY, Context
                            .MODE_PRIVATE).edit();
                    editor.putLong(LAST_SHOW_TIME_TOP_VIP_POP_ANIM_KEY, time);
                    // commit writes synchronously, which is acceptable here because it runs on the
                    // worker thread.
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one log message of name and value pairs for every static primitive field of cls; a
     * null class or one with no fields logs nothing.
     */
    public static void logStaticFields(final Class<?> cls, final String tag) {
        if (null == cls) return;
        final Field[] fields = cls.getDeclaredFields();
        if (null == fields) return;
        final int count = fields.length;
        if (count <= 0) return;
        final StringBuilder sb = new StringBuilder();
        sb.append("\n");
        for (int i = 0; i < count; ++i) {
            final Field field = fields[i];
            final boolean isStatic = Modifier.isStatic(field.getModifiers());
            final Class<?> type = field.getType();
            // Only static primitive fields are logged. For this class, focusScale, cornerRadius
            // and debugMode appear, while uiKitVersion (a String) and isTitanCache (a Boolean) are
            // skipped.
            if (!isStatic || null == type || !type.isPrimitive()) continue;
            final String name = field.getName();
            Object value = null;
            try {
                if (!field.isAccessible()) {
                    // Needed for private fields such as debugMode and serverType; get(null) works
                    // because the fields are static.
                    field.setAccessible(true);
                }
                // A field that still cannot be read is left out silently, and the loop goes on.
                value = field.get(null);
                sb.append("\n").append(name).append(": ").append(value);
            } catch (IllegalAccessException e) {}
        }
        Logger2.log(tag, sb.toString());
    }
}
