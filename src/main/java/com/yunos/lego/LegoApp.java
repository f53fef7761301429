/*
 * Holds the app-wide LegoAppInfo and a main-thread Handler as static state and exposes them
 * through static getters. setAppInfo must run first: it validates and stores the info, then
 * creates the LegoBundles singleton, after which loadAsset can pull bundles in. Every getter
 * except getMainHandler dereferences appInfo and fails if it has not been set.
 */
package com.yunos.lego;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogExDef;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.util.Locale;

/**
 * 应用信息类
 */

public class LegoApp {
    /**
     * 主线程handler
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 应用信息
     */
    private static LegoAppInfo appInfo;

    /**
     * 设置应用信息
     * @param info 应用信息{@link LegoAppInfo}
     */
    public static void setAppInfo(LegoAppInfo info) {
        // The info must be non-null and pass isValid, which checks application, names, icon,
        // version and env.
        AssertEx.check(null != info && info.isValid());
        if (LogEx.isLoggable(LogExDef.LogLvl.INFO)) {
            LogEx.i("", "hit, app info: " + info.toString());
        }

        appInfo = info;

        // LegoBundles.init asserts that no instance exists yet, so setAppInfo is meant to run only
        // once per process.
        LegoBundles.init();
    }

    /**
     * 获取application
     * @return application
     */
    @NonNull
    public static Application getApplication() {
        return appInfo.application;
    }

    /**
     * 获取{@link Application#getResources()}
     * @return application提供的{@link Resources}
     */
    @NonNull
    public static Resources getResources() {
        return appInfo.application.getResources();
    }

    /**
     * 获取应用名
     * @return 应用名
     */
    public static String getAppName() {
        return appInfo.appName;
    }

    /**
     * 获取应用的简称
     * @return 应用简称
     */
    public static String getShortName() {
        return appInfo.shortName;
    }

    /**
     * 获取应用的图标
     * @return 应用的图标
     */
    @DrawableRes
    public static int getAppIcon() {
        return appInfo.appIcon;
    }

    /**
     * 获取版本号
     * @return 版本号
     */
    public static int getVersionCode() {
        return appInfo.versionCode;
    }

    /**
     * 获取版本名
     * @return 版本名
     */
    public static String getVersionName() {
        return appInfo.versionName;
    }

    /**
     * 获取主线程handler {@link LegoApp#mainHandler}
     * @return 主线程handler
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 获取环境{@link LegoPublic.LegoAppEnv}
     * @return 获取环境{@link LegoPublic.LegoAppEnv}
     */
    public static LegoPublic.LegoAppEnv getEnv() {
        return appInfo.env;
    }

    /**
     * 获取渠道名
     * @return 渠道名字
     */
    public static String getChannel() {
        // Falls back to "unknown" when the channel is not a valid string as judged by StrUtil.
        return (StrUtil.isValidStr(appInfo.channel)) ? appInfo.channel : "unknown";
    }

    /**
     * 获取器件UA
     * @return UA字符串
     */
    public static String getUserAgent() {
        return (StrUtil.isValidStr(appInfo.userAgent)) ? appInfo.userAgent : String.format(Locale.getDefault(), "%1$s@%2$s_android_%3$s", getChannel(), getShortName(), getVersionName());
    }

    /**
     * 从asset文件夹中读取bundle并创建
     * @param assetName asset文件名
     */
    public static void loadAsset(String assetName) {
        // Delegates to the LegoBundles singleton, which asserts that setAppInfo has created it.
        LegoBundles.getInstance().loadAsset(assetName);
    }
}
