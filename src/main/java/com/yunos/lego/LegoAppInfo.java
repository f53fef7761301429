/*
 * Plain data holder describing the application, filled in by the caller and handed to
 * LegoApp.setAppInfo, which rejects it unless isValid passes. toString serialises the public
 * fields to JSON with fastjson, leaving out application through its JSONField annotation.
 */
package com.yunos.lego;

import android.app.Application;
import android.support.annotation.DrawableRes;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 应用的信息
 */

public class LegoAppInfo {

    private String getTag() {
        return LogEx.tag(this);
    }

    @NotNull
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * 应用包含的{@link LegoModule} 及 其状态{@link LegoPublic.LegoModStat} 的哈希表
     */
    public Map<String,LegoPublic.LegoModStat> modStats = new HashMap<>();
    /**
     * 应用的{@link Application}
     */
    @JSONField(serialize = false)
    public Application application;
    /**
     * 应用名
     */
    public String appName;
    /**
     * 应用简称
     */
    public String shortName;
    /**
     * 应用图标资源id
     */
    @DrawableRes
    public int appIcon = -1;
    /**
     * 版本号
     */
    public int versionCode = -1;
    /**
     * 版本名
     */
    public String versionName;

    /**
     * 环境
     */
    public LegoPublic.LegoAppEnv env;
    /**
     * 渠道id
     */
    public String channel;
    /**
     * 扩展信息
     */
    public String extraInfo;
    /**
     * When set to a valid string, LegoApp.getUserAgent returns it verbatim instead of building
     * one.
     */
    public String userAgent;
    /**
     * 额外的{@link Serializable}对象的哈希表
     */
    public Map<String,Serializable> extras = new HashMap<>();

    /**
     * 合法性检查
     * @return 合法性
     */
    boolean isValid() {
        // Checks fields in a fixed order and logs only the first failure. appIcon and versionCode
        // start at -1, so both must be assigned. modStats, channel, extraInfo, userAgent and
        // extras are never checked.
        boolean valid = false;

        if (null == application) {
            LogEx.e(getTag(), "invalid context");
        } else if (!StrUtil.isValidStr(appName)) {
            LogEx.e(getTag(), "invalid app name");
        } else if (!StrUtil.isValidStr(shortName)) {
            LogEx.e(getTag(), "invalid short name");
        } else if (-1 == appIcon) {
            LogEx.e(getTag(), "invalid app icon");
        } else if (versionCode < 0) {
            LogEx.e(getTag(), "invalid ver code");
        } else if (!StrUtil.isValidStr(versionName)) {
            LogEx.e(getTag(), "invalid ver name");
        } else if (null == env) {
            LogEx.e(getTag(), "invalid env");
        } else {
            valid = true;
        }

        return valid;
    }
}
