/*
 * Holds one installed app's package, name, version, size and install data as read-only values for
 * a stored app list.
 */
package com.yunos.tv.bean;

import java.io.Serializable;

/**
 * An installed app as a backup of the app list holds it.
 */
public class AppInstalledInfo implements Serializable {
    /**
     * The class has no setters and no constructor that takes values. With no serialVersionUID
     * declared, Java derives one from the class shape, so adding or changing a field stops older
     * serialized copies from reading back.
     */
    private String packageName;
    private String appName;
    private long installTime;
    private int versionCode;
    private String versionName;
    private long size;
    private boolean system;
    private String recommendDesc;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public long getInstallTime() {
        return installTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getSize() {
        return size;
    }

    public boolean isSystem() {
        return system;
    }

    public String getRecommendDesc() {
        return recommendDesc;
    }
}
