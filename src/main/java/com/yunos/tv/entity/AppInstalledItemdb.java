package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * An installed app, as stored: its package, version, size, use counts and recommendation.
 */
public class AppInstalledItemdb implements Serializable {
    public String packageName;
    public String appName;
    public long lastOpenTime;
    public int openCount;
    public long installTime;
    public int versionCode;
    public String versionName;
    public long size;
    public int isSystem;
    public String recommendDesc;
    public String iconUrl;
    public int appType;
}
