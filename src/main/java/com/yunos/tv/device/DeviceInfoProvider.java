package com.yunos.tv.device;

/**
 * What the start tells the app about the device. Each answer has the value of a capable device
 * unless the provider set (MiscUtils.setDeviceInfo) says otherwise.
 */
public interface DeviceInfoProvider {

    default boolean isLowEndDevice() {
        return false;
    }

    default boolean isSupported() {
        return true;
    }

    default boolean isHighEnd() {
        return true;
    }

    default boolean isHighPerformance() {
        return true;
    }

    default boolean isLowMemoryDevice() {
        return false;
    }

    default boolean isSupportGif() {
        return true;
    }

    /** Whether images are decoded as RGB_565 (half the memory of ARGB_8888). */
    default boolean useRgb565() {
        return false;
    }
}
