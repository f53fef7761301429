package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * An app whose sync failed, as stored.
 */
public class AppSyncFailureItemdb implements Serializable {
    public String packageName;
    public String versionCode;
    public String versionName;
    public String curStatus;
    public String isFromAppStore;
}
