package com.youku.live.sdk.config;

import android.text.TextUtils;

import com.youku.live.sdk.callback.base.BaseCallback;

/** The SDK's settings of the room it was started for: the room, the app key and the license. */
public class LiveSdkConfig {
    private static LiveSdkConfig current;

    public final String roomId;
    public final String appKey;
    public final String license;
    private BaseCallback callback;

    private LiveSdkConfig(String roomId, String appKey, String license) {
        this.roomId = roomId;
        this.appKey = appKey;
        this.license = license;
    }

    /** The new settings, which become the current ones; null without an app key. */
    public static LiveSdkConfig create(String roomId, String appKey, String license) {
        if (TextUtils.isEmpty(appKey)) {
            return null;
        }
        current = new LiveSdkConfig(roomId, appKey, license);
        return current;
    }

    public static LiveSdkConfig getCurrent() {
        return current;
    }

    public void setCallback(BaseCallback callback) {
        this.callback = callback;
    }
}
