package com.youku.android.mws.provider.env;

import com.yunos.tv.util.DeviceInfo;

/**
 * The environment requests are sent in: the device's id.
 */
public class EnvProvider {
    private static final EnvProvider INSTANCE = new EnvProvider();

    public static EnvProvider getInstance() {
        return INSTANCE;
    }

    public String getDeviceInfo() {
        return DeviceInfo.getDeviceId();
    }
}
